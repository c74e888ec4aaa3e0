/*
 * Provides the hover cell, a row/column hit test and colour adjustment.
 */
package com.solvirix.pivot.view;

import java.awt.Color;

public interface Layoutable {
  CellCoordinate getHoverCell();

  boolean isHit(int row, int column);

  Color adjustColor(Color base);
}
