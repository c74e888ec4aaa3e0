/*
 * Supplies Swing ImageIcons for classpath image resources and caches each one by its path. The
 * public constants are resource paths that callers pass to loadIcon. On a cache miss, loadIcon
 * resolves the path through the class loader and builds an ImageIcon. It then stores the icon in a
 * static map shared by all callers, so later requests for the same path get back the same
 * instance.
 */
package com.solvirix.pivot.icons;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

// Icon-Katalog: Klassenpfade der Icons als Konstanten und ein Cache fuer die geladenen ImageIcons.
public class IconRegistry {
  private IconRegistry() {
    // no instances
  }

  /**
   * Keyed by the exact path string, so two different strings that name the same file get separate
   * entries. There is no eviction, so every loaded icon stays in the map for as long as the class
   * is loaded.
   */
  private static HashMap<String, ImageIcon> iconCache = new HashMap<String, ImageIcon>();

  // Named constants for icon paths
  public static final String DRILL_POSITION_EXPAND = "com/solvirix/pivot/icons/drill-position-expand.gif";
  public static final String DRILL_POSITION_COLLAPSE = "com/solvirix/pivot/icons/drill-position-collapse.gif";
  public static final String DRILL_THROUGH = "com/solvirix/pivot/icons/drill-through.gif";
  public static final String DRILL_MEMBER_EXPAND = "com/solvirix/pivot/icons/drill-member-expand.gif";
  public static final String DRILL_MEMBER_COLLAPSE = "com/solvirix/pivot/icons/drill-member-collapse.gif";
  public static final String DRILL_REPLACE_EXPAND = "com/solvirix/pivot/icons/drill-replace-expand.gif";
  public static final String DRILL_REPLACE_COLLAPSE = "com/solvirix/pivot/icons/drill-replace-collapse.gif";
  public static final String DRILL_TOGGLE = "com/solvirix/pivot/icons/drill-toggle.gif";
  public static final String EMPTY = "com/solvirix/pivot/icons/empty.gif";
  public static final String SORT_CURRENT_UP = "com/solvirix/pivot/icons/sort-current-up.gif";
  public static final String SORT_CURRENT_DOWN = "com/solvirix/pivot/icons/sort-current-down.gif";
  public static final String SORT_NATURAL = "com/solvirix/pivot/icons/sort-natural.gif";
  /**
   * The file extension is part of each path and part of the cache key; the .gif and .png files are
   * distinct resources.
   */
  public static final String CUBE = "com/solvirix/pivot/icons/cube.png";
  public static final String SCROLLABLE = "com/solvirix/pivot/icons/scrollable.png";
  public static final String SWAP_AXES = "com/solvirix/pivot/icons/swap-axes.png";
  public static final String HIDE_SPANS_UP = "com/solvirix/pivot/icons/hide-spans-up.png";
  public static final String HIDE_SPANS_DOWN = "com/solvirix/pivot/icons/hide-spans-down.png";
  public static final String NON_EMPTY_UP = "com/solvirix/pivot/icons/non-empty-up.png";
  public static final String NON_EMPTY_DOWN = "com/solvirix/pivot/icons/non-empty-down.png";
  public static final String SORT = "com/solvirix/pivot/icons/sort.png";
  public static final String DIGITS = "com/solvirix/pivot/icons/digits.png";
  public static final String PERCENT = "com/solvirix/pivot/icons/percent.png";
  public static final String EXCEL = "com/solvirix/pivot/icons/excel.png";
  public static final String CONFIDENCE = "com/solvirix/pivot/icons/confidence.png";
  public static final String NAVI_MEMBER_UP = "com/solvirix/pivot/icons/navi-member-up.png";
  public static final String NAVI_POSITION_UP = "com/solvirix/pivot/icons/navi-position-up.png";
  public static final String NAVI_REPLACE_UP = "com/solvirix/pivot/icons/navi-replace-up.png";
  public static final String NAVI_TOGGLE = "com/solvirix/pivot/icons/navi-toggle.png";
  public static final String NAVI_THROUGH = "com/solvirix/pivot/icons/navi-through.png";
  public static final String NAVI_TABLE_COLLAPSE = "com/solvirix/pivot/icons/navi-table-collapse.png";
  public static final String NAVI_TABLE_EXPAND = "com/solvirix/pivot/icons/navi-table-expand.png";
  public static final String MOVE_UP = "com/solvirix/pivot/icons/move-up.png";
  public static final String MOVE_DOWN = "com/solvirix/pivot/icons/move-down.png";
  public static final String COLUMN = "com/solvirix/pivot/icons/column.png";
  public static final String ROW = "com/solvirix/pivot/icons/row.png";
  public static final String FILTER = "com/solvirix/pivot/icons/filter.png";

  /**
   * A null result from the map counts as a miss, which is the only case that triggers loading.
   */
  public static ImageIcon loadIcon(String filename) {
    ImageIcon icon = iconCache.get(filename);
    if (icon == null) {
      // ClassLoader.getResource treats names as relative to the classpath root, which is why the
      // constants carry the full package directory and no leading slash.
      ClassLoader cl = IconRegistry.class.getClassLoader();
      final URL url = cl.getResource(filename);
      // If the path does not resolve, url is null, and the ImageIcon(URL) constructor throws
      // instead of caching anything.
      icon = new ImageIcon(url);
      // Caching here means a second call with, say, SORT returns this same ImageIcon without
      // reloading the image.
      iconCache.put(filename, icon);
      return icon;
    }
    // Cache hit: the stored instance is returned as is.
    return icon;
  }

}
