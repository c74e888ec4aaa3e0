package com.solvirix.pivot.model;

import java.awt.Point;

/**
 * Factory of fallback models.
 */
public class ModelFactory {
	/** @return the data model of a grid without pivot table: no tooltips, nothing to drill */
	public static DataModel emptyDataModel() {
		return new DataModel() {
			@Override
			public boolean isTooltipEnabled() {
				return false;
			}

			@Override
			public void drillDown(String title, String columnName, Point point) {
			}

			@Override
			public void drillUp(String title, String columnName, Point point) {
			}
		};
	}
}
