package com.solvirix.pivot.view;

import java.awt.Color;

/**
 * The display attributes of the pivot view.
 */
public interface PivotView {
	/** @return the background of the member in the column, or null for the default */
	Color getBackground(String member, int column);
}
