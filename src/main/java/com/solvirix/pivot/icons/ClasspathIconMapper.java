package com.solvirix.pivot.icons;

import java.net.URL;

/**
 * Maps an image name to an URL by attempting to load the image from the classpath (using the class loader of
 * PivotIcons).
 */

public class ClasspathIconMapper extends IconMapper {

  //====== CONSTRUCTORS ========================================================
  /**
   * @see IconMapper#IconMapper(boolean,boolean)
   */
  public ClasspathIconMapper(boolean waitForLoading, boolean enabled) {
    super(waitForLoading, enabled);
  }

  /**
   * @see IconMapper#IconMapper(boolean)
   */
  public ClasspathIconMapper(boolean waitsForLoading) {
    super(waitsForLoading);
  }

  //====== METHODS =============================================================

  @Override
  public URL resolveUrl(String name) {
    ClassLoader loader = PivotIcons.class.getClassLoader();
    URL url = loader.getResource(name + ".jpg");
    if (url == null) {
      url = loader.getResource(name + ".gif");
    }
    if (url == null) {
      url = loader.getResource(name + ".png");
    }
    return url;
  }

  @Override
  public String toString() {
    return "common images, waits [" + isTracking() + "] classLoader: [" + IconRegistry.class.getClassLoader() + "]";
  }
}
