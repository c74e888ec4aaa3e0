package com.solvirix.pivot.model;

import java.awt.Point;

/**
 * The data behind the hover popup of the column header.
 */
public interface DataModel {
	boolean isTooltipEnabled();

	/** Inserts a column: offers at the point the measures not on the columns, and puts the chosen one after the measure titled so. */
	void drillDown(String title, String columnName, Point point);

	/** Deletes a column: removes the column member titled so. */
	void drillUp(String title, String columnName, Point point);
}
