/*
 * Process-wide holder for the current Theme. It starts as Theme.DEFAULT, and a setTheme call
 * becomes visible to later getTheme calls on any thread through the AtomicReference.
 */
package com.solvirix.pivot;

import java.util.concurrent.atomic.AtomicReference;

public class ThemeRegistry {

  //====== FIELDS ==============================================================

  private static AtomicReference<Theme> theme = new AtomicReference<>(Theme.DEFAULT);

  //====== METHODS =============================================================

  public static Theme getTheme() {
    return theme.get();
  }

  public static void setTheme(Theme th) {
    theme.set(th);
  }

}
