/*
 * Look-and-feel contract covering button styling, running tasks on the Swing event thread, a
 * highlight colour and a format helper.
 */
package com.solvirix.pivot;

import java.awt.Color;

import javax.swing.JButton;

import com.solvirix.pivot.util.FormatProvider;

public interface Theme {

  //====== FIELDS ==============================================================

  public static final Theme DEFAULT = new DefaultTheme();

  //====== METHODS =============================================================

  void styleButton(JButton button);

  void runOnEdt(Runnable runnable);

  Color getHighlightColor();

  FormatProvider getHelper();
}
