package com.solvirix.pivot.model;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.view.CellLayoutProvider;
import com.solvirix.pivot.view.PivotView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the data grid (the cells of the current result: columns are the positions
 * of the first axis, rows those of the second) and the controller that the views call.
 * A copy shows the state of its original, with the rows moved by an offset.
 */
public class PivotModel extends AbstractTableModel {
	/** Gives the query that the drill and sort calls of the header grids rewrite. */
	public interface QueryContext {
		MyQuery getQueryBuilder();
	}

	/** The members of the positions of one axis, by grid index. */
	public class MemberIndex {
		private final int axis;
		private final int offset;

		MemberIndex(int axis, int offset) {
			this.axis = axis;
			this.offset = offset;
		}

		/** @return the members of the position at the index, none past the last position (the input row) */
		public List<MyMember> getMembers(int index) {
			MyPosition[] positions = positions(axis);
			// An index past the last position (the input row) gets an empty list.
			return index + offset < positions.length ? Arrays.asList(positions[index + offset].getMembers()) : new ArrayList<MyMember>();
		}

		/** @return the innermost member of the position at the index or null */
		public MyMember getMember(int index) {
			List<MyMember> members = getMembers(index);
			// The innermost member is the last one of the position.
			return members.isEmpty() ? null : members.get(members.size() - 1);
		}
	}

	private final PivotTable table;
	/** The model holding the state: this one, or the original of a copy */
	private final PivotModel source;
	private final int rowOffset;
	private MyResult result;
	private CellLayoutProvider layout;
	private PivotView view;
	private boolean inputRow;
	private int frozenColumns;
	private int top;
	/** Unique names of the members whose children are on an axis */
	private final HashSet<String> expanded = new HashSet<>();

	public PivotModel(PivotTable table) {
		this.table = table;
		this.source = this;
		this.rowOffset = 0;
		// Only the original sets layout and view; copies leave them unset and read them through
		// source.
		this.layout = new GridLayout(this);
		this.view = (member, column) -> table.getColorProvider() == null ? null : table.getColorProvider().getColor(member, column);
	}

	private PivotModel(PivotModel original, int rowOffset) {
		this.table = original.table;
		this.source = original.source;
		// Offsets add up: a copyColumns of a copyColumns starts at row 2.
		this.rowOffset = original.rowOffset + rowOffset;
		// The source's events are fired again, so grids showing a copy rebuild along with the
		// original.
		source.addTableModelListener(e -> fireTableStructureChanged());
	}

	/** @return a copy showing the same rows */
	public static PivotModel copyRows(PivotModel model) {
		return new PivotModel(model, 0);
	}

	/** @return a copy showing the rows from the second one on */
	public static PivotModel copyColumns(PivotModel model) {
		return new PivotModel(model, 1);
	}

	public static PivotModel wrapModel(PivotModel model) {
		return copyRows(model);
	}

	public static PivotModel wrapCopy(PivotModel model) {
		return copyColumns(model);
	}

	public PivotTable getPivotTable() {
		return table;
	}

	public MyResult getResult() {
		return source.result;
	}

	/** Shows the result: the cells and the expanded members are read from it. */
	public void setResult(MyResult result) {
		source.result = result;
		// Rebuilt for each result: a member counts as expanded when any of its children is on an
		// axis.
		source.expanded.clear();
		if (result != null)
			for (MyAxis axis : result.getAxes())
				for (MyPosition position : axis.getPositions())
					for (MyMember member : position.getMembers())
						if (member.getParentMember() != null)
							source.expanded.add(member.getParentMember().getUniqueName());
		source.fireTableStructureChanged();
	}

	private MyAxis axis(int index) {
		MyResult r = getResult();
		// An index past the result's axes gives null.
		return r != null && index < r.getAxes().length ? r.getAxes()[index] : null;
	}

	private MyPosition[] positions(int index) {
		MyAxis axis = axis(index);
		return axis == null ? new MyPosition[0] : axis.getPositions();
	}

	/** @return the positions of the axis; an axis the result lacks counts one */
	private int count(int index) {
		if (getResult() == null)
			return 0;
		// A result without this axis still has one row or column, so a one-axis result shows a
		// single row.
		return index < getResult().getAxes().length ? positions(index).length : 1;
	}

	@Override
	public int getColumnCount() {
		return count(0);
	}

	@Override
	public int getRowCount() {
		// Example: 5 row positions, an input row and offset 1 give 5 + 1 - 1 = 5 rows; never below
		// 0.
		return Math.max(0, count(1) + (hasInputRow() && getResult() != null ? 1 : 0) - rowOffset);
	}

	/** @return the MyCell of the position pair, "" in the input row */
	@Override
	public Object getValueAt(int row, int column) {
		int r = toModelRow(row);
		// Model row count(1) is the input row.
		if (r >= count(1))
			return "";
		// The coordinates are padded with 0 or cut to the number of axes: one axis gives {column},
		// three give {column, r, 0}.
		return getResult().getCell(Arrays.copyOf(new int[] { column, r }, getResult().getAxes().length));
	}

	/** @return the unique names of the column's members */
	@Override
	public String getColumnName(int column) {
		MyPosition[] positions = positions(0);
		// The name is the list text of the members; columnIndexOf compares with it. Past the last
		// position the default letter names are used.
		return column < positions.length ? Arrays.asList(positions[column].getMembers()).toString() : super.getColumnName(column);
	}

	/** @return the column named so or -1 */
	public int columnIndexOf(String header) {
		for (int c = 0; c < getColumnCount(); c++)
			if (getColumnName(c).equals(header))
				return c;
		return -1;
	}

	public MemberIndex getColumnIndex() {
		return new MemberIndex(0, 0);
	}

	public MemberIndex getRowIndex() {
		// Only the rows move by the offset; columns never do.
		return new MemberIndex(1, rowOffset);
	}

	public int toViewRow(int row) {
		return row - rowOffset;
	}

	public int toModelRow(int row) {
		return row + rowOffset;
	}

	/** The columns are shown in model order. */
	public int toViewColumn(int column) {
		return column;
	}

	public int toModelColumn(int column) {
		return column;
	}

	/** @return the model row of a header grid row */
	public int mapIndex(int row) {
		return toModelRow(row);
	}

	/** @return the view row of a selection index */
	public int mapSelectionIndex(int index) {
		return toViewRow(index);
	}

	/** @return the model column of a header grid column */
	public int mapColumn(int column) {
		return toModelColumn(column);
	}

	/** @return the number of dimensions on the columns */
	public int getColumnFieldCount() {
		MyPosition[] positions = positions(0);
		// Read from the first position; 0 when the columns are empty.
		return positions.length > 0 ? positions[0].getMembers().length : 0;
	}

	/** @return the field (model column) of a header grid column */
	public int getFieldIndex(int column) {
		return toModelColumn(column);
	}

	/** @return true if width changes of the columns are reported: the frozen columns follow them */
	public boolean isColumnWidthTracked() {
		return hasFrozenColumns();
	}

	/** @return true if the column is one of the leading columns kept in place while scrolling */
	public boolean isFixedColumn(int column) {
		return column < source.frozenColumns;
	}

	public boolean hasFrozenColumns() {
		return source.frozenColumns > 0;
	}

	public void setFrozenColumns(int count) {
		source.frozenColumns = count;
		// A structure change so that the views rebuild their columns.
		source.fireTableStructureChanged();
	}

	public CellLayoutProvider getLayout() {
		return source.layout;
	}

	public void setLayout(CellLayoutProvider layout) {
		source.layout = layout;
	}

	public PivotView getView() {
		return source.view;
	}

	public void setView(PivotView view) {
		source.view = view;
	}

	/** @return true if the grids end with a row to type in */
	public boolean hasInputRow() {
		return source.inputRow;
	}

	public void setInputRow(boolean inputRow) {
		source.inputRow = inputRow;
		source.fireTableStructureChanged();
	}

	/** @return the key of a column in the member store */
	public int getColumnKey(int column) {
		return toModelColumn(column);
	}

	/** @return the column header model: its members per column, and its caption that highlights one */
	public AxisModel getMemberStore() {
		// The cast assumes that the column grid's table model is an AxisModel.
		return (AxisModel) table.getColumnTable().getModel();
	}

	/** @return true if the children of the member are on an axis */
	public boolean isExpanded(MyMember member) {
		return source.expanded.contains(member.getUniqueName());
	}

	/** @return true if the grid shows a result with rows to drill */
	public boolean isDrillable() {
		return axis(1) != null;
	}

	/** @return true for the input row: a click selects it to type in rather than drilling */
	public boolean isRowDrillable(int row) {
		// The input row is model row count(1), one past the last position.
		return hasInputRow() && toModelRow(row) == count(1);
	}

	/** @return the number of children a position drill keeps, 0 for all */
	public int getTop() {
		return source.top;
	}

	public void setTop(int top) {
		source.top = top;
	}

	public QueryContext getQueryContext() {
		// The result is read at each call, so the context always gives the current result's query.
		return () -> getResult().getQuery();
	}

	/** @return the member of that unique name on the axis, or null */
	public static MyMember findMember(MyAxis axis, String uniqueName) {
		if (axis != null)
			for (MyPosition position : axis.getPositions())
				for (MyMember m : position.getMembers())
					if (m.getUniqueName().equals(uniqueName))
						return m;
		return null;
	}

	public boolean isOnColumns(MyMember member) {
		return findMember(axis(0), member.getUniqueName()) != null;
	}

	public boolean isOnRows(MyMember member) {
		return findMember(axis(1), member.getUniqueName()) != null;
	}

	/** @return true if the member is on an axis or in the slicer */
	public boolean isMemberSelected(MyMember member) {
		return isOnColumns(member) || isOnRows(member) || isMemberSelectedWhenHidden(member);
	}

	/** @return true if the member is in the slicer */
	public boolean isMemberSelectedWhenHidden(MyMember member) {
		// With no result this is false, as isOnColumns and isOnRows are, because axis() then gives
		// null.
		return getResult() != null && findMember(getResult().getSlicerAxis(), member.getUniqueName()) != null;
	}
}
