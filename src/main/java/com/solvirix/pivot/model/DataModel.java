package com.solvirix.pivot.model;

import java.awt.Point;

/**
 * The data behind the hover popup of the column header.
 */
public interface DataModel {
	boolean isTooltipEnabled();

	/** Inserts a column: drills the column member titled so down. */
	void drillDown(String title, String columnName, Point point);

	/** Deletes a column: removes the column member titled so. */
	void drillUp(String title, String columnName, Point point);
}
