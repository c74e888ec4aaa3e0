/*
 * Exposes the mouse handler's grid to the tooltip machinery through the TableHost interface. Each
 * call reaches the JTable through the handler's static accessors, so this object holds no state
 * beyond its owner.
 */
package com.solvirix.pivot.view;

import com.solvirix.pivot.model.DataModel;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.util.AppLogger;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

class PivotGridAccess implements TableHost{
	final PivotCellMouseHandler owner;
	PivotGridAccess(PivotCellMouseHandler owner) {
		super();
		this.owner = owner;
	}


	// Position access
	@Override
	public int getRowAt(Point relativeTo) {
		return PivotCellMouseHandler.getTable(owner).rowAtPoint(relativeTo);
	}

	@Override
	public int getColumnAt(Point relativeTo) {
		return PivotCellMouseHandler.getTable(owner).columnAtPoint(relativeTo);
	}

	// Model access
	@Override
	public DataModel getModel() {
		return PivotCellMouseHandler.getTable(owner).getDataModel();
	}

	// Cell access
	@Override
	public List<CellCoordinate> getChildren(CellCoordinate parent) {
		// The returned list always contains the parent, and after sorting its first entry is the
		// start of the span.
		List<CellCoordinate> children = owner.findSpannedCells(parent.getColumn(), parent.getRow());
		Collections.sort(children, PivotCellMouseHandler.getRowComparator(owner));
		return children;
	}

	@Override
	public Rectangle getCellBounds(int row, int column) {
		// The arguments are passed to getCellRect in the same row, column order.
		return PivotCellMouseHandler.getTable(owner).getCellRect(row, column, false);
	}

	@Override
	public void refresh() {
		PivotCellMouseHandler.getTable(owner).repaint();
	}

	@Override
	public JComponent getComponent() {
		return PivotCellMouseHandler.getTable(owner);
	}

	@Override
	public String getRowLabel(CellCoordinate cellCoordinate) {
		// A null coordinate yields the empty string, so the label is "" rather than "null".
		Object value = cellCoordinate == null ? "" : PivotCellMouseHandler.valueAtCell(owner,cellCoordinate);
		return value == null ? "" : value.toString();
	}

	@Override
	public String getRowTooltip(CellCoordinate cellCoordinate) {
		if (cellCoordinate == null) {
			return "";
		}
		Object value = PivotCellMouseHandler.valueAtCell(owner,cellCoordinate);
		if (value == null) {
			return "";
		}
		String r = null;
		// Only members supply a caption; any other non-null value falls through to the warning.
		if (value instanceof MyMember) {
			r = ((MyMember) value).getDisplayName();
		}
		if (r != null && !r.equals("")) {
			r = r.replace("<br>", " ");
			// The tag is replaced first so lines stay separated; "A<br><b>B</b>" becomes "A B".
			r = r.replaceAll("<[^>]*>", "");
			return r;
		}
		// An empty or missing caption is logged and shown as an empty tooltip.
		AppLogger.warn(this,"Cannot retrieve the caption for measures at " + cellCoordinate);
		return "";
	}

}
