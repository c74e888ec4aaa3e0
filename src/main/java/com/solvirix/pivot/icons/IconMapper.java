package com.solvirix.pivot.icons;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

import com.solvirix.pivot.util.AppLogger;

/**
 * Maps from an image name to an image. Loaded images are cached; they are not scaled. An ImageIcon/Image
 * mapping can be obtained by separate functions.
 */

public abstract class IconMapper {
  //====== FIELDS ==============================================================

  private final boolean tracking;
  private final boolean enabled;
  private final IconMapper fallback;
  /**
   * Images previously loaded.
   */
  private final HashMap<String, Image> images = new HashMap<String, Image>();

  boolean isTracking() {
    return tracking;
  }

  public boolean isEnabled() {
    return enabled;
  }

  IconMapper getFallback() {
    return fallback;
  }

  //====== CONSTRUCTORS ========================================================

  public IconMapper() {
    this(false, true);
  }

  protected IconMapper(boolean trackingOn) {
    this(trackingOn, true);
  }

  /**
   * A tracking mapper is its own fallback. Otherwise the fallback is a tracking
   * ResolvingIconMapper over this one. It shares URL resolution but keeps a separate image cache.
   */
  protected IconMapper(boolean trackingOn, boolean enabledOn) {
    tracking = trackingOn;
    enabled = enabledOn;
    fallback = trackingOn
       ? this
       : new ResolvingIconMapper(this, true, enabledOn);
  }

  //====== METHODS =============================================================
  /**
   * Resolves the name to a URL which contains the binary data required to load an image, or null if it can't be
   * resolved.
   */

  public abstract URL resolveUrl(String name);

  /**
   * Implements the mapping from name to icon for this mapper.
   */
  public ImageIcon getIcon(String name) {
    // Returns null when the image can't be resolved or loaded.
    Image image = getImage(name);
    return image != null
       ? new ImageIcon(image)
       : null;
  }

  /**
   * Implements the mapping from name to image (without wrapping icon) for this mapper. Images are cached according
   * to their key. If the specified name is null then the function will return null.
   */
  public Image getImage(String name) {
    return name != null ? loadImage(name) : null;
  }

  /**
   * Loads the named image and caches it; a previously loaded image is returned from the cache.
   */

  private Image loadImage(String name) {
    // Only successful loads are cached. An unresolvable name is looked up and warned about again
    // on every call.
    Image image = images.get(name);
    if (image != null) {
      return image;
    }

    try {
      URL url = resolveUrl(name);
      if (url != null) {
        // Toolkit.getImage may return before the pixel data is loaded. Tracking mappers pass the
        // image to the shared PivotIcons.tracker.
        image = Toolkit.getDefaultToolkit().getImage(url);
        if (tracking) {
          PivotIcons.tracker.loadImage(image);
        }
        images.put(name, image);
      } else {
        AppLogger.warn(this, " can't load image [" + name + "], mapper [" + this + "]");
      }
    } catch (Exception e) {
      AppLogger.error(this, e);
    }

    return image;
  }

}
