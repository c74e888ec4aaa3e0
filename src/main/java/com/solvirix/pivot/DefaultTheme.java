/*
 * Default Theme used as Theme.DEFAULT. It styles buttons with a pale highlight background, black
 * text, a small Verdana font and a thin empty border. It hands work to the Swing event thread and
 * exposes one shared format helper.
 */
package com.solvirix.pivot;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import com.solvirix.pivot.util.FormatProvider;

final class DefaultTheme implements Theme {

  //====== FIELDS ==============================================================

  private final Color highlightColor = new Color(0xff, 0xf8, 0xae);
  /**
   * One helper is created per theme instance, and getHelper returns that same object on every
   * call.
   */
  private final FormatProvider helper = new DefaultFormatFactory();

  //====== METHODS =============================================================

  @Override
  public void styleButton(JButton b) {
    b.setBackground(highlightColor);
    b.setForeground(Color.black);
    b.setOpaque(false);
    b.setBorder(new EmptyBorder(3, 4, 3, 4));
    b.setFont(Font.decode("Verdana-9"));
  }

  @Override
  public void runOnEdt(Runnable runnable) {
    // invokeLater only queues the task and returns at once, even when the caller is already on the
    // event thread.
    SwingUtilities.invokeLater(runnable);
  }

  @Override
  public Color getHighlightColor() {
    return highlightColor;
  }

  @Override
  public FormatProvider getHelper() {
    return helper;
  }
}
