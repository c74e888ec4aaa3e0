/*
 * Loads a named image and its rollover and disabled variants through an IconMapper, keeping each
 * result in its own field after the first request. With a width of -1 the mapper's images are
 * returned as loaded; with a set size they go through renderTinted, which draws them onto a new
 * image of that size, takes alpha from a separate "<name>_alpha" mask and can desaturate or tint
 * them. The emptyImage and emptyIcon sentinels mark a name that gave nothing, and getImage and the
 * icon getters turn them into null.
 */
package com.solvirix.pivot.icons;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PivotIcons {

  //====== FIELDS ==============================================================

  public static final IconMapper defaultMapper = new ClasspathIconMapper(false, false);
  public static final String greenCloseUpPath = "com/solvirix/pivot/icons/green_close_up";
  public static final String redCloseUpPath = "com/solvirix/pivot/icons/red_close_up";
  public static final String refreshPath = "com/solvirix/pivot/icons/refresh";
  public static final String redXPath = "com/solvirix/pivot/icons/red_x_10x10";
  public static final String infoToolsPath = "com/solvirix/riskNav/icons/information_tools";
  private final String name;
  private final String rolloverName;
  private final String disabledName;
  private final IconMapper mapper;
  /**
   * Resolves through the same mapper but keeps its own image cache, which holds the "_alpha"
   * masks; a non-tracking mapper's fallback is a tracking ResolvingIconMapper, so masks are passed
   * to the shared tracker.
   */
  private final IconMapper fallbackMapper;
  private Image image = null;
  private ImageIcon rolloverIcon = null;
  private ImageIcon icon = null;
  private ImageIcon disabledIcon = null;
  /**
   * -1 means unsized and is checked on width alone, so a loader with a set width also needs a
   * positive height, which BufferedImage requires.
   */
  private final int width;
  private final int height;
  private Image alphaImage;
  private Image largeImage;
  public static final Image emptyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
  public static final ImageIcon emptyIcon = new ImageIcon(new byte[0]);

  //====== CONSTRUCTORS ========================================================
  /**
   * Create a new loader for the image <param>name</param>, given without file extension.
   */

  public PivotIcons(String name) {
    this(name, -1);
  }

  public PivotIcons(String name, int size) {
    this(name, (String) null, size);
  }

  public PivotIcons(String name, int width, int height) {
    this(name, (String) null, width, height);
  }

  public PivotIcons(String name, IconMapper mapper, int width, int height) {
    this(name, null, null, mapper, width, height);
  }

  public PivotIcons(String name, IconMapper mapper, int scaledSize) {
    this(name, null, null, mapper, scaledSize, scaledSize);
  }

  public PivotIcons(String name, IconMapper mapper) {
    this(name, mapper, -1);
  }

  public PivotIcons(String name, String rolloverName, int width, int height) {
    this(name, rolloverName, null, defaultMapper, width, height);
  }

  public PivotIcons(String name, String rolloverName, IconMapper mapper, int width, int height) {
    this(name, rolloverName, null, mapper, width, height);
  }

  public PivotIcons(String name, String rolloverName, int scaledSize) {
    this(name, rolloverName, defaultMapper, scaledSize, scaledSize);
  }

  public PivotIcons(String name, String rolloverName, String disabledName, int width, int height) {
    this(name, rolloverName, disabledName, defaultMapper, width, height);
  }

  public PivotIcons(String name, String rolloverName, String disabledName, IconMapper mapper, int width, int height) {
    this.name = name;
    this.rolloverName = rolloverName;
    this.disabledName = disabledName;
    this.mapper = mapper;
    this.fallbackMapper = mapper.getFallback() == null ? mapper : mapper.getFallback();
    this.width = width;
    this.height = height;
  }

  //====== METHODS =============================================================

  /**
   * Load the image associated with this loader, scaled if a size was given.
   */

  public Image getImage() {
    if (image == null) {
      // An unresolved name leaves image null, so the mapper is asked again on the next call,
      // whereas the icon getters keep emptyIcon.
      image = loadImageResource(name);
    }
    return image == emptyImage
       ? null
       : image;
  }

  /**
   * Load the icon associated with this loader, scaled if a size was given.
   */

  public ImageIcon getIcon() {
    if (icon == null) {
      // Example: defaultMapper is not enabled, so a 16-pixel loader without a rollover name
      // renders its icon at saturation .25, while an unsized loader keeps full colour.
      if (rolloverName != null || width == -1 || mapper.isEnabled()) {
        icon = loadIcon(name, 1f);
      } else {
        // Without a rollover icon the normal icon is shown faded.
        icon = loadIcon(name, .25f);
      }
    }
    return icon == emptyIcon
       ? null
       : icon;
  }

  private ImageIcon loadIcon(String name, float saturation) {
    // The mapper wraps its cached Image in a new ImageIcon on each call; a null name or an
    // unresolved image becomes emptyIcon, which is never rendered.
    ImageIcon icondata = name != null ? mapper.getIcon(name) : emptyIcon;
    if (icondata == null) {
      icondata = emptyIcon;
    }
    if (icondata != emptyIcon && width != -1) {
      icondata = new ImageIcon(scaleImage(icondata.getImage(), saturation));
    }
    return icondata;
  }

  /**
   * Load the icon and tint it with the specified color.
   */

  public Icon getTintedIcon(Color color) {
    return getTintedIconSized(color, width);
  }

  /**
   * Tints the icon from getIcon, which a sized loader has already scaled and possibly faded; size
   * replaces only the width, so a 16x16 loader asked for 24 yields a 24x16 icon.
   */
  public Icon getTintedIconSized(Color color, int size) {
    ImageIcon base = getIcon();
    if (base == null) {
      return null;
    }
    Image img = base.getImage();
    // A loader without a size tints the icon at its own size.
    return new ImageIcon(renderTinted(img, size == -1 ? base.getIconWidth() : size, height == -1 ? base.getIconHeight() : height, false, 1f, color));
  }

  public Icon getRolloverIcon() {
    if (rolloverIcon == null) {
      // Where getIcon fades the normal image, the rollover is that same image at full colour;
      // otherwise a null rolloverName yields emptyIcon and the method returns null.
      if (rolloverName != null || width == -1 || mapper.isEnabled()) {
        rolloverIcon = loadIcon(rolloverName, 1f);
      } else {
        // Without a rollover icon the normal icon is used at full saturation.
        rolloverIcon = loadIcon(name, 1f);
      }
    }
    return rolloverIcon == emptyIcon
       ? null
       : rolloverIcon;
  }

  public Icon getDisabledIcon() {
    if (disabledIcon == null) {
      // The fallback branch borrows getRolloverIcon's result; if that is null, the field stays
      // null and is recomputed on the next call.
      if (disabledName != null || width == -1 || mapper.isEnabled()) {
        disabledIcon = loadIcon(disabledName, 1f);
      } else {
        // Without a disabled icon the rollover icon is used.
        disabledIcon = (ImageIcon) getRolloverIcon();
      }
    }
    return disabledIcon == emptyIcon
       ? null
       : disabledIcon;
  }

  private Image loadImageResource(String name) {
    Image image = name != null ? mapper.getImage(name) : emptyImage;
    return image == null || image == emptyImage || width == -1
       ? image
       : scaleImage(image, 1.0f);
  }

  public Image getLargeImage() {
    if (largeImage == null) {
      largeImage = createLargeImage();
    }
    return largeImage;
  }

  public Image createLargeImage() {
    return getScaledImage(36);
  }

  public Image getScaledImage(int size) {
    // An unsized loader ignores size and returns getImage; otherwise the mapper's unscaled image
    // is rendered at size by size with thresholded alpha.
    if (width == -1) {
      return getImage();
    }
    Image image = name == null ? emptyImage : mapper.getImage(name);
    return image == null ? null : renderImage(image, size, size, true, 1.f);
  }

  /**
   * Scales an image to the width and height of this loader with the given saturation.
   */

  private Image scaleImage(Image src, float saturation) {
    return renderImage(src, width, height, false, saturation);
  }

  private Image renderTinted(Image image, int width, int height, boolean smoothAlpha, float saturation, Color tint) {
    // Configure rendering hints.
    RenderingHints rerenderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    rerenderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    rerenderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    rerenderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    rerenderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    rerenderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    rerenderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Load alpha image.
    Image imageAlpha = getAlphaImage();

    // Hands the source to the shared tracker before drawing, because a Toolkit image loads
    // asynchronously and drawImage with a null observer draws only what has already arrived.
    tracker.loadImage(image);

    // Create image objects.
    BufferedImage imageTarget = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    // A new image starts all zero, so wherever the mask draws nothing the sample stays 0 and the
    // pixel ends fully opaque.
    BufferedImage alphaTarget = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);

    // Get graphics context.
    Graphics2D g1 = imageTarget.createGraphics();
    Graphics2D g2 = alphaTarget.createGraphics();

    // Set rendering hints.
    g1.setRenderingHints(rerenderingHints);
    g2.setRenderingHints(rerenderingHints);

    // Render scaled image data.
    g1.drawImage(image, 0, 0, width, height, null);
    g2.drawImage(imageAlpha, 0, 0, width, height, null);
    g1.dispose();
    g2.dispose();

    WritableRaster imageTargetRaster = imageTarget.getRaster();
    WritableRaster alphaTargetRaster = alphaTarget.getRaster();

    int[] colorData = new int[4];
    int[] alphaData = new int[4];

    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
        colorData = imageTargetRaster.getPixel(x, y, colorData);
        alphaData = alphaTargetRaster.getPixel(x, y, alphaData);

        // Dark mask pixels give opaque output: a gray of 40 gives alpha 215 and white gives 0; the
        // source image's own alpha is discarded.
        colorData[3] = 255 - alphaData[0];
        if (smoothAlpha) {
          // Thresholding used by getScaledImage: 215 becomes 255, while 200 or less becomes 0.
          colorData[3] = colorData[3] > 200
             ? 255
             : 0;
        }

        // Moves each channel toward the pixel's luma by the saturation factor: at .25 with luma
        // 100, a red of 200 becomes 100 + .25 × 100 = 125.
        if (saturation != 1.0f) {
          double luma = ColorUtils.weightedLuma(colorData);
          colorData[0] = (int) (luma + saturation * (colorData[0] - luma));
          colorData[1] = (int) (luma + saturation * (colorData[1] - luma));
          colorData[2] = (int) (luma + saturation * (colorData[2] - luma));
        }

        if (tint != null) {
          Color baseColor = new Color(colorData[0], colorData[1], colorData[2]);
          baseColor = ColorUtils.blendByBrightness(baseColor, tint);
          colorData[0] = baseColor.getRed();
          colorData[1] = baseColor.getGreen();
          colorData[2] = baseColor.getBlue();
        }

        imageTargetRaster.setPixel(x, y, colorData);
      }
    }
    return imageTarget;
  }

  private Image renderImage(Image image, int width, int height, boolean rebuildAlpha, float saturation) {
    return renderTinted(image, width, height, rebuildAlpha, saturation, null);
  }

  public Image getAlphaImage() {
    if (alphaImage == null) {
      // The mask name always comes from this loader's name, so rollover and disabled images
      // rendered from other names reuse the normal image's mask; a missing mask leaves the field
      // null and is looked up again on each call.
      alphaImage = fallbackMapper.getImage(name + "_alpha");
    }
    return alphaImage;
  }

  public void flushImages() {
    // Only the normal, rollover and large images are flushed; the fields keep their references, so
    // the getters return the same objects afterwards.
    if (icon != null) {
      icon.getImage().flush();
    }

    if (rolloverIcon != null) {
      rolloverIcon.getImage().flush();
    }

    if (largeImage == null) {
      return;
    }
    largeImage.flush();
  }

  //====== STATIC FIELDS =======================================================
  static final ImageLoader tracker = new ImageLoader();
  public static int guard;
}
