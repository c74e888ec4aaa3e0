package com.solvirix.pivot.model;

import java.awt.Color;

import javax.swing.table.TableModel;

/**
 * A table model without axis model that tells how its header cells look.
 */
public interface HeaderAwareTableModel extends TableModel {
	Color getHeaderBackground();

	/**
	 * True if the column's header shows a sort order.
	 */
	boolean isSorted(int column);

	String getHeaderCaption(int column);
}
