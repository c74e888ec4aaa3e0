package com.solvirix.pivot.model;

import com.solvirix.pivot.view.CellLayoutProvider;
import com.solvirix.pivot.view.CellStyle;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Default layout of the data grid: the frozen columns lead, as wide as their widest cell.
 */
class GridLayout implements CellLayoutProvider {
	private final PivotModel model;
	private final HashMap<Integer, Integer> widths = new HashMap<>();

	GridLayout(PivotModel model) {
		this.model = model;
	}

	/** A frozen column shows its full name as tooltip; the other cells look as by default. */
	@Override
	public CellStyle getCellBounds(int row, int column, boolean selected) {
		if (!model.isFixedColumn(column))
			return null;
		CellStyle style = new CellStyle();
		style.setTooltip(model.getColumnName(column));
		return style;
	}

	@Override
	public int getFirstDataColumn() {
		int column = 0;
		while (model.isFixedColumn(column))
			column++;
		return column;
	}

	/** Measures the widest cell of each frozen column. */
	@Override
	public void recalculateWidths() {
		JTable grid = model.getPivotTable().getDataTable();
		widths.clear();
		for (int c = 0; c < grid.getColumnCount() && model.isFixedColumn(c); c++) {
			int width = grid.getColumnModel().getColumn(c).getMinWidth();
			for (int r = 0; r < grid.getRowCount(); r++)
				width = Math.max(width, grid.prepareRenderer(grid.getCellRenderer(r, c), r, c).getPreferredSize().width + grid.getIntercellSpacing().width);
			widths.put(c, width);
		}
	}

	/** Keeps the frozen columns at least as wide as measured. */
	@Override
	public void applyLayout() {
		JTable grid = model.getPivotTable().getDataTable();
		for (Integer c : widths.keySet()) {
			TableColumn column = grid.getColumnModel().getColumn(c);
			column.setMinWidth(widths.get(c));
			column.setPreferredWidth(widths.get(c));
		}
	}
}
