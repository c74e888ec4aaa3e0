package com.solvirix.pivot.model;

import com.solvirix.pivot.model.AxisModelIf.DIR;
import com.solvirix.pivot.model.AxisModelIf.MS;
import com.solvirix.pivot.model.AxisModelIf.OS;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.view.PivotView;

import javax.swing.table.TableModel;

/**
 * Table model of an axis grid (row or column header): per cell the member state,
 * the merged spans, the sort state and the direction.
 */
public interface PivotTableModel extends TableModel {
	/** Options of the grid as the renderer reads them. */
	interface Options {
		boolean isFixedColumn(int column);
		/** @return true if the last row is the input row */
		boolean hasTotalRow();
	}

	/** Tells the rows that hold dimensions rather than members. */
	interface DimensionInfo {
		boolean isDimensionRow(int row);
	}

	/**
	 * The direction decides the index layout of getSpans: [row][column] for a vertical grid,
	 * [column][row / 2] for a horizontal one.
	 */
	DIR getDirection();

	MS getMemberState(int row, int column);

	/** @return the row index as seen by the axis model */
	int mapRow(int row);

	boolean isRowSpanned(int row, int column);

	/** @return the spans [row][column] of a vertical, [column][row / 2] of a horizontal grid: [0] offset to the span start, [1] span length */
	int[][][] getSpans();

	/** @return the spans as the mouse handler counts the spanned cells of a horizontal grid */
	default int[][][] getSpanCounts() {
		// By default the mouse handler counts the same spans the renderer draws. A horizontal grid
		// whose spanned-cell counts differ must override this.
		return getSpans();
	}

	/** @return true if the cell is the first of a span of children */
	boolean isMerged(int row, int column);

	OS getSortState(int row, int column);

	Options getOptions();

	PivotView getDisplayAttributes();

	/** @return the unique name of the member the grid highlights */
	Object getSelectedMember();

	boolean isDimensionTextHidden();

	MyDimension getDimension(int column);

	/** @return the deepest member shown for the dimension */
	MyMember getTopMember(MyDimension dimension);

	DimensionInfo getDimensionInfo();

	/** @return true if every row holds members, so that every row can be spanned */
	boolean isSingleMember();
}
