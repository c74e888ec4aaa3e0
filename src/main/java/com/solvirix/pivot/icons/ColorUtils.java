/*
 * Holds static RGB helpers for icon colors: lightening, darkening, blending, interpolation,
 * contrast and visibility tweaks, hex formatting and closeness tests. Most methods read the red,
 * green and blue channels, compute each new channel and build a new Color. Several are layered:
 * screen, tint and lighten go through screenChannel; blendByAlpha, blendByBrightness and
 * ensureContrast go through blend; the ensureVisibleOn methods go through adjustChannels. The only
 * shared state is the shade cache, filled lazily under a lock and never cleared.
 */
package com.solvirix.pivot.icons;

import java.awt.Color;
import java.util.concurrent.ConcurrentHashMap;

// Hilfsfunktionen fuer Farbberechnungen; nur shade() haelt einen Cache.
public class ColorUtils {

  /**
   * Private so the class is never instantiated; every member is static.
   */
  private ColorUtils() {

  }

  // Cache fuer shade()
  private static final transient ConcurrentHashMap<Color, Color> shadeCache = new ConcurrentHashMap<Color, Color>();

  /**
   * The result is opaque because the three-argument Color constructor sets alpha to 255, so the
   * input alpha is dropped.
   */
  public static Color screen(Color color, int alpha, int range) {
    int red = color.getRed();
    int green = color.getGreen();
    int blue = color.getBlue();
    int newRed = screenChannel(red, alpha, range);
    int newGreen = screenChannel(green, alpha, range);
    int newBlue = screenChannel(blue, alpha, range);
    return new Color(newRed, newGreen, newBlue);
  }

  /**
   * Gives the same result as lighten, that is screen with amount 120 and range 255.
   */
  public static Color tint(Color color) {
    int alpha = 120;
    int range = 255;
    int red = color.getRed();
    int green = color.getGreen();
    int blue = color.getBlue();
    red = screenChannel(red, alpha, range);
    green = screenChannel(green, alpha, range);
    blue = screenChannel(blue, alpha, range);
    return new Color(red, green, blue);
  }

  public static Color subtractBlend(Color color, int alpha, int range) {
    int red = color.getRed();
    int green = color.getGreen();
    int blue = color.getBlue();
    int newRed = subtractChannel(red, alpha, range);
    int newGreen = subtractChannel(green, alpha, range);
    int newBlue = subtractChannel(blue, alpha, range);
    return new Color(newRed, newGreen, newBlue);
  }

  public static Color invert(Color color) {
    int red = color.getRed();
    int green = color.getGreen();
    int blue = color.getBlue();
    return new Color(255 - red, 255 - green, 255 - blue);
  }

  public static Color withAlpha(Color color, int alpha) {
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
  }

  // ============
  // utility
  // ============

  private static int screenChannel(int channel, int amount, int range) {
    // Adds the amount scaled down by how bright the channel already is, so light channels move
    // less. For example, channel 100 with amount 120 and range 255 gives 100 + (120 - 47) = 173.
    // Range must be non-zero because it divides.
    channel = channel + (amount - (channel * amount / range));
    if (channel > 255)
      return 255;
    if (channel < 0)
      return 0;
    return channel;
  }

  private static int subtractChannel(int channel, int amount, int range) {
    // Mirrors screenChannel by subtracting. Channel 100 with amount 120 and range 255 gives 100 -
    // 73 = 27, while channel 255 with the same values stays 255.
    channel = channel - (amount - (channel * amount / range));
    if (channel > 255)
      return 255;
    if (channel < 0)
      return 0;
    return channel;
  }

  // 1) Farbe abdunkeln um 50%
  public static Color halve(Color color) {
    int red = (int) (color.getRed() * 0.5);
    int green = (int) (color.getGreen() * 0.5);
    int blue = (int) (color.getBlue() * 0.5);
    return new Color(red, green, blue);
  }

  // 2) Farbe aufhellen
  public static Color lighten(Color color) {
    int alpha = 120;
    int range = 255;
    return screen(color, alpha, range);
  }

  // 3) Mischung zweier farben
  public static Color average(Color color, Color color2) {
    // Integer division truncates, so channels 1 and 2 average to 1.
    int red = (color.getRed() + color2.getRed()) / 2;
    int green = (color.getGreen() + color2.getGreen()) / 2;
    int blue = (color.getBlue() + color2.getBlue()) / 2;
    return new Color(red, green, blue);
  }

  // 4) Farbe um prozentsatz dunkler oder heller
  public static Color scale(Color color, float percentage) {
    float scalar = percentage;
    // Above 1, the color brightens and each channel is capped at 255, so 200 × 1.5 becomes 255.
    // Otherwise the floor at 0 only matters for a negative percentage.
    if (percentage > 1) {
      return new Color(Math.min((int) (color.getRed() * scalar), 255), Math.min((int) (color.getGreen() * scalar), 255), Math.min((int) (color.getBlue() * scalar), 255));
    }
    else {
      return new Color(Math.max((int) (color.getRed() * scalar), 0), Math.max((int) (color.getGreen() * scalar), 0), Math.max((int) (color.getBlue() * scalar), 0));
    }
  }

  // 5) verschiebt jeden Kanal um 96 zur anderen Haelfte des Wertebereichs, gecacht
  public static Color shade(Color color) {
    // The first lookup takes no lock. On a miss, the lookup is repeated inside the lock so only
    // one thread computes and stores the entry. Keys match on Color equality, which covers RGB and
    // alpha.
    Color shade = shadeCache.get(color);
    if (shade == null) {
      synchronized (shadeCache) {
        shade = shadeCache.get(color);
        if (shade == null) {
          int red = color.getRed();
          int green = color.getGreen();
          int blue = color.getBlue();
          // Each channel stays within 0 to 255: values 0 to 127 map to 96 to 223, and values 128
          // to 255 map to 32 to 159. For example, 100 becomes 196 and 200 becomes 104.
          red = red < 128 ? red + 96 : red - 96;
          green = green < 128 ? green + 96 : green - 96;
          blue = blue < 128 ? blue + 96 : blue - 96;
          shade = new Color(red, green, blue, 255);
          shadeCache.put(color, shade);
        }
      }
    }
    return shade;
  }

  // 6) mischt zwei Farben im Verhaeltnis ratio
  public static Color blend(Color color1, Color color2, float ratio) {
    float r = ratio;
    float ir = 1.0f - r;
    // Components are floats from 0 to 1, and the alpha at index 3 is ignored. A ratio of 0 yields
    // color1 and 1 yields color2. The ratio must stay within 0 to 1, because the float Color
    // constructor rejects components outside that range.
    float rgb1[] = color1.getRGBComponents(null);
    float rgb2[] = color2.getRGBComponents(null);
    float red = rgb1[0] * ir + rgb2[0] * r;
    float green = rgb1[1] * ir + rgb2[1] * r;
    float blue = rgb1[2] * ir + rgb2[2] * r;
    return new Color(red, green, blue);
  }

  public static Color blendByAlpha(Color color1, Color color2) {
    // A fully opaque color2 gives ratio 1 and returns color2's RGB, while alpha 0 returns color1's
    // RGB.
    return blend(color1, color2, (float) color2.getAlpha() / 255);
  }

  public static Color blendByBrightness(Color color1, Color color2) {
    // The ratio is 1 minus color1's average channel over 255. A black color1 yields color2, a
    // white one yields itself, and an average of 51 gives ratio 0.8.
    return blend(color1, color2, ((float) 255 - (color1.getRed() + color1.getGreen() + color1.getBlue()) / 3.0f) / 255);
  }

  public static int maxChannel(Color color) {
    return Math.max(color.getRed(), Math.max(color.getBlue(), color.getGreen()));
  }

  // 7) helligkeitseinstellungen
  public static Color adjustChannels(Color color, int bright, int contrast) {
    // Each channel becomes bright + channel × contrast / 255 in integer math, and alpha is kept.
    // For example, red 100 with bright 40 and contrast 100 gives 40 + 39 = 79. Results must stay
    // within 0 to 255, or the Color constructor throws.
    return new Color(bright + (color.getRed() * contrast / 255), bright + (color.getGreen() * contrast / 255), bright + (color.getBlue() * contrast / 255), color.getAlpha());
  }

  public static Color interpolate(Color color1, Color color2, double ratio) {
    // Unlike blend, ratio 1 yields color1 and ratio 0 yields color2; alpha is interpolated too.
    // Red 200 against 100 at ratio 0.25 gives 25 + 100 = 125.
    int red = (int) ((color1.getRed() - color2.getRed()) * ratio) + color2.getRed();
    int green = (int) ((color1.getGreen() - color2.getGreen()) * ratio) + color2.getGreen();
    int blue = (int) ((color1.getBlue() - color2.getBlue()) * ratio) + color2.getBlue();
    int alpha = (int) ((color1.getAlpha() - color2.getAlpha()) * ratio) + color2.getAlpha();
    return new Color(red, green, blue, alpha);
  }

  public static Color ensureVisibleOnDark(Color color) {
    // A color whose channels are all under 65 is lifted: a channel of 64 becomes 65 + 50 = 115.
    // Brighter colors are scaled to about 39% plus 40, so 255 becomes 140.
    if (maxChannel(color) < 65) {
      return adjustChannels(color, 65, 200);
    }
    return adjustChannels(color, 40, 100);
  }

  public static Color ensureVisibleOnLight(Color color) {
    // Dark colors get 40 plus about 78% of each channel. Others are only scaled to about 39%, so
    // 255 becomes 100.
    if (maxChannel(color) < 65) {
      return adjustChannels(color, 40, 200);
    }
    return adjustChannels(color, 0, 100);
  }

  // 7) konvertiert farben zu hex codes
  /**
   * Converts the specified <code>Color</code> to the hex code expected by HTML.
   *
   * @param color
   * @return String representation of hex code.
   **/
  public static String toHexCode(Color color) {
    if (color != null) {
      // Shifting left 8 and then unsigned right 8 clears the alpha byte. The %06x format pads to
      // six lowercase digits, so pure blue gives #0000ff.
      return String.format("#%06x", color.getRGB() << 8 >>> 8);
    }
    return null;
  }

  // 8) prueft, ob farben ungefaehr gleich sind
  public static boolean isSimilar(Color color, Color color2) {
    // All three channel differences must be strictly under 64, so channels 100 and 164 already
    // fail.
    int maxDiff = 64;
    if (Math.abs(color.getRed() - color2.getRed()) < maxDiff) {
      if (Math.abs(color.getGreen() - color2.getGreen()) < maxDiff) {
        if (Math.abs(color.getBlue() - color2.getBlue()) < maxDiff) {
          return true;
        }
      }
    }
    return false;
  }

  // 9) prueft, ob farben nahe beisammen liegen
  public static boolean isNear(Color color, Color color2) {
    if (color == null) {
      return false;
    }
    if (color2 == null) {
      return false;
    }
    // These components exclude alpha and range from 0 to 1 in each color's own color space. A gap
    // above 0.3, about 77 of 255, in any compared component means the colors are not near.
    float[] color1Elements = color.getColorComponents(null);
    float[] color2Elements = color2.getColorComponents(null);
    for (int i = 0; i < color1Elements.length; i++) {
      if (i < color2Elements.length) {
        float diff = Math.abs(color1Elements[i] - color2Elements[i]);
        if (diff > 0.3f) {
          return false;
        }
      }
      else {
        // second color has fewer components; only the shared ones are compared
        break;
      }
    }
    return true;
  }

  // 10) luminanz
  public static double luminance(Color color) {
    return weightedLuma(new int[] { color.getRed(), color.getGreen(), color.getBlue() });
  }

  public static double weightedLuma(int[] vec) {
    // Reads the first three entries as red, green and blue. The weights sum to 1, so channel
    // values from 0 to 255 give a result in the same range, and pure green yields about 149.7.
    return 0.299 * vec[0] + 0.587 * vec[1] + 0.114 * vec[2];
  }

  public static Color ensureContrast(Color fg, Color bg) {
    double fgLum = luminance(fg);
    double bgLum = luminance(bg);
    // Returns the background, not the foreground. When the two luminances differ by under 90, the
    // background is blended 75% toward white if the foreground is dark (below 128), otherwise
    // toward black.
    if (Math.abs(fgLum - bgLum) < 90) {
      float blendRatio = 0.75f;
      return fgLum < 128 ? blend(bg, Color.WHITE, blendRatio) : blend(bg, Color.BLACK, blendRatio);
    }
    return bg;
  }

  public static Color washOut(Color fgColor) {
    float[] rgb = fgColor.getRGBColorComponents(null);
    return new Color(fade(rgb[0]), fade(rgb[1]), fade(rgb[2]));
  }

  public static float fade(float value) {
    float fadeFactor = 0.30f;
    // Moves the value 30% of the way toward 1: 0 becomes 0.3, 0.5 becomes 0.65 and 1 stays 1.
    return 1.0f - (1.0f - value) * (1.0f - fadeFactor);
  }

  public static Color lightenBy(Color color, double amount) {
    // The negated test also turns NaN into 0, which leaves the color unchanged. Each channel moves
    // by that share toward 255: 100 at 0.5 becomes 177. Amounts above 1 would push channels past
    // 255.
    if (!(amount > 0)) {
      amount = 0;
    }
    return new Color(color.getRed() + (int) (amount * (255 - color.getRed())), color.getGreen() + (int) (amount * (255 - color.getGreen())), color.getBlue() + (int) (amount * (255 - color.getBlue())));
  }

  public static Color darkenBy(Color color, double amount) {
    // An amount of 1 or more, or NaN, leaves the color unchanged. Otherwise the amount is the
    // share of each channel kept: 0.25 on 200 gives 200 - 150 = 50. Amounts below 0 would drive
    // channels negative.
    if (!(amount < 1)) {
      amount = 0;
    }
    else {
      amount = 1 - amount;
    }
    return new Color(color.getRed() - (int) (amount * color.getRed()), color.getGreen() - (int) (amount * color.getGreen()), color.getBlue() - (int) (amount * color.getBlue()));
  }

  public static int averageBrightness(Color color) {
    return (color.getRed() + color.getBlue() + color.getGreen()) / 3;
  }

  public static String toPaddedHex(Color c) {
    // Applies the same alpha masking as toHexCode, but toHexString does not pad, so the loop
    // prepends zeros. Pure blue gives FF, which becomes #0000FF.
    String hex = Integer.toHexString(c.getRGB() << 8 >>> 8).toUpperCase();
    while (hex.length() < 6) {
      hex = "0" + hex;
    }
    return "#" + hex;
  }

  public static int manhattanDistance(Color a, Color b) {
    // The sum ranges from 0 for equal RGB to 765 for black against white.
    return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue());
  }

}
