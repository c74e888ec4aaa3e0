package com.solvirix.pivot.view;

import com.solvirix.pivot.olap.MyCell;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the data cells of a {@link PivotTable2}: the formatted value of a
 * cell, right aligned, in the cell colours or the table's selection colours.
 */
@SuppressWarnings("serial")
public class CellRenderer extends DefaultTableCellRenderer {
	private Color borderColor = null;

	public CellRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Object text = (value instanceof MyCell) ? ((MyCell) value).getFormattedValue() : value;
		super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);

		if (borderColor != null && !hasFocus)
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, borderColor));

		return this;
	}

	public void setCellBackground(Color background) {
		setBackground(background);
	}

	public void setCellForeground(Color foreground) {
		setForeground(foreground);
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
}
