package com.solvirix.pivot.view;

import java.awt.Color;
import java.awt.Point;

public interface TooltipHandler {

	void scheduleShow(Point p);

	void scheduleHide();

	void setCell(CellCoordinate cellCoordinate);

	CellCoordinate getCell();

	void reset(boolean columnsChanged);

	boolean isTipShown();

	Color getHighlightColor(Color background);

}
