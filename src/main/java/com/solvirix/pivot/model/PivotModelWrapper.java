/*
 * Presents the rows of another PivotModel2 through a row mapping: every per-row call sends its row
 * through sourceRow before delegating to the wrapped model, while column calls, the row count and
 * the spans go through unchanged. A subclass that shifts rows, as PivotModelCopy does, overrides
 * sourceRow, getRowCount and getSpans together so the three agree.
 */
package com.solvirix.pivot.model;

import com.solvirix.pivot.model.AxisModelIf.MS;

/**
 * A row header model that shows the rows of another one.
 */
public class PivotModelWrapper extends PivotModel2 {
	protected final PivotModel2 model;

	public PivotModelWrapper(PivotModel2 model) {
		// The superclass is built from what contextOf gives for the wrapped model; the field can
		// only be set after super returns.
		super(contextOf(model));
		this.model = model;
	}

	/** @return the row of the wrapped model shown at the row */
	protected int sourceRow(int row) {
		// Identity: row n here is row n of the wrapped model.
		return row;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return model.getValueAt(sourceRow(rowIndex), columnIndex);
	}

	@Override
	public int getRowCount() {
		return model.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public int indexOfColumn(String columnName) {
		return model.indexOfColumn(columnName);
	}

	@Override
	public MS getMemberState(int row, int column) {
		return model.getMemberState(sourceRow(row), column);
	}

	@Override
	public int mapRow(int row) {
		return model.mapRow(sourceRow(row));
	}

	@Override
	public int[][][] getSpans() {
		return model.getSpans();
	}

	@Override
	public boolean isRowSpanned(int rowIndex, int colIndex) {
		return model.isRowSpanned(sourceRow(rowIndex), colIndex);
	}

	@Override
	public boolean isMerged(int rowIndex, int colIndex) {
		return model.isMerged(sourceRow(rowIndex), colIndex);
	}

	@Override
	public boolean isRowEditable(int row) {
		return model.isRowEditable(sourceRow(row));
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		model.setValueAt(value, sourceRow(rowIndex), columnIndex);
	}
}
