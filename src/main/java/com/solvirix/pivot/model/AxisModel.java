package com.solvirix.pivot.model;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.PivotTable.DT;
import com.solvirix.pivot.model.AxisModelIf.DIR;
import com.solvirix.pivot.model.AxisModelIf.MS;
import com.solvirix.pivot.model.AxisModelIf.OS;
import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.util.AppLogger;
import com.solvirix.pivot.util.ComponentTextSetter;
import com.solvirix.pivot.util.SqlFormatter;
import com.solvirix.pivot.view.CellLayoutProvider;
import com.solvirix.pivot.view.PivotView;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;

import ji18n.PivotLanguage;

/**
 * Table model for use in Pivot Table.
 */
public class AxisModel extends AbstractTableModel implements MergeAware, PivotTableModel{
	private MyAxis axis;
	private int axisIndex;
	private DIR direction;
	private boolean mergeEnabled;
	
	private PivotModel controller;
	/** Cache for unique dimension members */
	private HashMap<MyDimension,MyMember> dimensionMembers;
	/** The position of the sorted measure */
	private int sortPosition;
	/** Sort Order for selected sort measure */
	private OS sortOrder;
	/** Cache map for position states */
	private HashMap<Point, MS> memberStates;
	
	private HashMap<Rectangle, Integer> spanCache;

	/**
	 * Maps the axis positions to the table rows (realRowIndex) and
	 * the table rows back to the axis positions (positionRowIndex),
	 * leaving out hidden positions.
	 */
	private HashMap<Integer,Integer> realRowIndex;
	private HashMap<Integer,Integer> positionRowIndex;
	/** Cache for hidden positions */
	private HashSet<Integer> hiddenPositions;
	/** User defined Axis label */
	private String caption;
	/** Merge spans per row and level: [0] offset to the span start, [1] span length */
	private int[][][] mergeSpans;

	public AxisModel(PivotModel controller) {
		super();
		this.axis = null;
		this.axisIndex = -1;
		this.direction = DIR.VERTICAL;
		this.mergeEnabled = true;
		
		this.controller = controller;
		this.dimensionMembers = new HashMap<>();
		this.sortPosition = -1;
		this.sortOrder = OS.NONE;
		this.memberStates = new HashMap<>();
		this.spanCache = new HashMap<>();
		this.realRowIndex = new HashMap<>();
		this.positionRowIndex = new HashMap<>();
		this.hiddenPositions = new HashSet<>();
		this.caption = null;
	}

	@Override
	public PivotView getDisplayAttributes() {
		return controller.getView();
	}

	public PivotModel getController() {
		return controller;
	}

	/** @return the caption: the unique name of the member the hover highlights */
	@Override
	public String getSelectedMember() {
		if (controller.getPivotTable().isCaptionVisible()) {
			return caption;
		} else {
			return null;
		}
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public String getColumnName(int column) {
		if (controller.isFixedColumn(column) ) {
			return controller.getColumnName(column);
		}
		if (axis == null)
			return super.getColumnName(column);
		// Vertical headers show the dimension display name of the first position's member in that
		// column, wrapped in html for the Swing label.
		if (direction != DIR.HORIZONTAL)
			return "<html>"+axis.getPositions()[0].getMembers()[column].getDimension().getDisplayName()+"</html>";
				
		if (axis.getPositions().length > column) {
			return Arrays.asList(axis.getPositions()[column].getMembers()).toString();
		}
		return super.getColumnName(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return isRowEditable(row);
	}
	
	public boolean isRowEditable(int row) {
		if (this.direction != DIR.VERTICAL)
			return false;
		boolean inputRow = this.controller.hasInputRow();
		if (!inputRow)
			return false;
		// Only the input row, which is the last row of a vertical axis, can be edited.
		if (row == this.getRowCount() - 1)
			return true;
		return false;
	}

	/**
	 * Cache for unique dimensions mapped on found members.
	 * As parent members can have many children it will be 
	 * more unique when using the one with the greatest depth.  
	 * <p/>
	 * @param dim the dimension
	 * @return the unique member for that dimension or null
	 */
	@Override
	public MyMember getTopMember(MyDimension dim) {
		// Measures never get a top member. When several members are found, the deepest wins, and
		// the first one wins a tie.
		if (dim.isMeasures())
			return null;
		MyMember m = dimensionMembers.get(dim);
		if (m == null) {
			if (this.direction == DIR.HORIZONTAL) {
				// On a horizontal axis this is the grid row holding the dimension, and that row is
				// scanned across all columns.
				int col = firstColumnIndexOf(dim);
				if (col == -1) {
					return null;
				}
				int deepest = -1;
				MyMember cm = null;
				for (int row = 0; row < this.getColumnCount(); row++) {
					Object o = getValueAt(col, row);
					if (o instanceof MyMember) {
						cm = (MyMember) o;
						if (cm.getDepth() > deepest) {
							deepest = cm.getDepth();
							m = cm;
						}
					} else {
						// Any cell that is not a member aborts without caching, so a later call
						// tries again.
						return null;
					}
				}

			} else {
				// On a vertical axis this is the column holding the dimension, and that column is
				// scanned down the visible rows.
				int row = firstRowIndexOf(dim);
				if (row == -1) {
					return null;
				}
				int deepest = -1;
				MyMember cm = null;
				for (int col = 0; col < positionRowIndex.size(); col++) {
					Object o = getValueAt(col, row);
					if (o instanceof MyMember) {
						cm = (MyMember) o;
						if (cm.getDepth() > deepest) {
							deepest = cm.getDepth();
							m = cm;
						}
					} else {
						return null;
					}
				}
			}
			dimensionMembers.put(dim, m);
		}
		return m;
	}
	
	/**
	 * Extracts the dimension of the given position/column. 
	 * <p/>
	 * It is used as "optimisstic" function to avoid to 
	 * iterate through all members of the pos/col.
	 *
	 *
	 * @param row	for vertical this is the column
	 * @return dimension or null if not possible to find out
	 */
	@Override
	public MyDimension getDimension(int row) {
		if (this.direction == DIR.HORIZONTAL)	
			return null;
		if (this.getRowCount() <= 0) {
			return null;
		}
		MyMember m = (MyMember) getValueAt(0,row); 
		return m.getDimension();
	}

	/**
	 * @param dim the dimension to search
	 * @return the vertical index or -1 if not found.
	 */
	private int firstRowIndexOf(MyDimension dim) {
		if (getRowCount() > 0) {
			for (int col=0; col < getColumnCount(); col++) {
				Object o = getValueAt(0, col);
				if  (o instanceof MyMember) {
					if (((MyMember) o).getDimension().equals(dim))
						return col;
				}
			}
		}
		return -1;
	}

	/**
	 * @param dim the dimension to search
	 * @return the horizontal index or -1 if not found.
	 */
	private int firstColumnIndexOf(MyDimension dim) {
		if (this.getColumnCount() > 0) {
			for (int row=0; row < this.getRowCount(); row++) {
				Object o = this.getValueAt(row, 0);
				if  (o instanceof MyMember) {
					if (((MyMember) o).getDimension().equals(dim))
						return row;
				}
			}
		}
		return -1;
	}
	
	@Override
	public OS getSortState(int row, int column) {
		if (this.direction == DIR.VERTICAL)	
			return OS.NONE;
		int[][][] m = getSpans();
		int firstC = column;
		int lastC = column;
		if (m != null) {
			// Grid row / 2 is the member level. A header spanning several columns shows the sort
			// when sortPosition lies anywhere between its first and last column.
			int lookupIdx = row / 2;
			firstC -= m[column][lookupIdx][0];
			lastC += m[column][lookupIdx][1];
		}
		for (int c=firstC; c<=lastC; c++)
		if (sortPosition == c) {
			return sortOrder;
		}
		return OS.NONE;
	}
	
	/**
	 * CAUTION: Only works for vertical axes.
	 * 
	 * @param pos the last position to look at
	 * @param i the member index within the positions
	 * @param deep the depth of the members to count
	 * @return span (0 or negative means no span)
	 */
	public Integer getSpan(int pos, int i, int deep) {
		if (this.direction == DIR.HORIZONTAL)
			return null;
		// A Rectangle with height 0 serves as a composite key for (pos, i, deep), since Rectangle
		// compares all four fields in equals.
		Rectangle key = new Rectangle(pos, i, deep, 0);
		Integer value = spanCache.get(key);
		if (value == null) {
			value = 1;
			int[][][] m = getSpans();
			for (int pidx=0; pidx < pos+1; pidx++) {
				MyMember member = axis.getPositions()[pidx].getMembers()[i];
				// When merging is on, the positions a matching member spans are skipped and the
				// loop continues after the span.
				if (member.getDepth() == deep) {
					// if the parent pos is not closed return negative span
					MS parentState = getMemberState(pidx,i);
					value = (parentState==MS.CLOSED?1:-value);
					// if we have a spannening parent, skip the positions it spans
					if (isMergeEnabled() && m != null && pidx < m.length)
						pidx = pidx + m[pidx][i][1];
				}
			}
			spanCache.put(key, value);
		}
		return value;
	}

	/**
	 * Cached per (row, column) until the next setAxis. Cells that are not members yet return
	 * UNKOWN without caching so they are looked up again later.
	 */
	@Override
	public MS getMemberState(int rIdx, int cIdx) {
		Point key = new Point(rIdx,cIdx);
		MS value = memberStates.get(key);
		if (value == null) {
			Object o = getValueAt(rIdx, cIdx);
			if (getDirection() == DIR.HORIZONTAL) {
				Integer ri = null;
				// On a horizontal axis a non-measure cell is read again through positionRowIndex,
				// so the column is taken as a visible position.
				if (!(o instanceof MyMember) || !((MyMember) o).isMeasure())
					ri = positionRowIndex.get(cIdx);
				if (ri != null)
					o = getValueAt(rIdx, ri.intValue());
			}
			if (!(o instanceof MyMember)) {
				// Don't cache when the position is not allready there
				return MS.UNKOWN;	
			}
			MyMember m = (MyMember) o;
			if (!controller.getResult().getSchema().isDrillable(m)) {
				value = MS.LEAF;
			} else if (controller.getPivotTable().getDrillType() == DT.REPLACE) {
				// Special cases: Drill replace
				value = MS.CLOSED;
			} else if (controller.getPivotTable().getDrillType() == DT.MEMBER) {
				// Drill member
				value = (controller.isExpanded(m)?MS.OPENED:MS.CLOSED);
			} else if (getDirection() == DIR.VERTICAL) {
				// The last row has nothing below it to show children, so it counts as closed. With
				// an input row getRowCount includes that row.
				if (rIdx >= getRowCount() - 1) {
					value = MS.CLOSED;
				} else if (mergeSpans != null) {
					// The row after the end of this member's span is checked, because the rows
					// inside the span repeat the same member.
					Object next = getValueAt(rIdx + mergeSpans[rIdx][cIdx][1] + 1, cIdx);
					MS nextState = MS.CLOSED;
					if (next instanceof MyMember) {
						MyMember nm = (MyMember) next;
						if (nm.getDepth() > m.getDepth()) {
							// Previous childs  must have parent as prefix
							nextState = (m.isAll() || nm.toString().startsWith(m.toString())) ? MS.OPENED : MS.CLOSED;
						} else {
							nextState = MS.CLOSED;
						}
					} else {
						nextState = MS.CLOSED;
					}
					value = nextState;
				} else {
					// Without merge data only the next row is checked, and a child or grandchild
					// there means the member is open.
					Object next = getValueAt(rIdx + 1, cIdx);
					// opened when the next member is a child or grandchild
					MS nextState = MS.CLOSED;
					if (next instanceof MyMember) {
						MyMember parent = ((MyMember) next).getParentMember();
						MyMember grandParent = null;
						if (parent != null)
							grandParent = parent.getParentMember();
						nextState = (m.equals(parent) || m.equals(grandParent) ? MS.OPENED : MS.CLOSED);
					} else {
						nextState = MS.CLOSED;
					}
					value = nextState;
				}
			} else {
				if (mergeSpans == null) {
					if (cIdx >= getColumnCount() - 1) {
						value = MS.CLOSED;
					} else {
						Object next = getValueAt(rIdx, positionRowIndex.get(cIdx + 1));
						if (next instanceof MyMember) {
							value = (m.equals(((MyMember) next).getParentMember()) ? MS.OPENED : MS.CLOSED);
						} else {
							value = MS.CLOSED;
						}
					}
				} else {
					// Horizontal cells use [column][row / 2] because each member level takes two
					// grid rows, a dimension row and a member row.
					Integer ri = positionRowIndex.get(cIdx + mergeSpans[cIdx][rIdx / 2][1]+1);
					Object next = (ri != null ? getValueAt(rIdx, ri) : null);
					if (next instanceof MyMember) {
						MyMember nm = (MyMember) next;
						if (nm.getDepth() > m.getDepth()) {
							// Previous childs  must have parent as prefix
							value = (m.isAll() || nm.toString().startsWith(m.toString())) ? MS.OPENED : MS.CLOSED;
						} else {
							value = MS.CLOSED;
						}
					} else {
						value = MS.CLOSED;
					}
				}
			}
			memberStates.put(key,value);
		} 
		return value;
	}

	@Override
	public int getColumnCount() {
		if (axis == null)
			return 0;
		if (direction == DIR.HORIZONTAL) {
			// fixed rows and first column names
			return controller.getColumnCount();
		}
		int count = axis.getPositions().length;
		if (count > 0) {
			count = axis.getPositions()[0].getMembers().length;
		} else {
			count = 0;
		}
		return count;
	}

	@Override
	public int getRowCount() {
		if (axis == null)
			return 0;
		if (direction == DIR.HORIZONTAL) {
			int count = axis.getPositions().length;
			if (count <= 0) {
				count = 0;
			} else {
				boolean singleMember = isSingleMember();
				if (!singleMember) {
					// Two grid rows per member level: one for the dimension, one for the member. A
					// single measure per position needs only one row.
					count = axis.getPositions()[0].getMembers().length * 2;
				} else {
					count = 1;
				}
			}
			return count;
		} else {
			// returns the real row count
			int count = positionRowIndex.size();
			// check for additional input row
			boolean inputRow = this.controller.hasInputRow();
			return count + (inputRow?1:0);
		}
	}

	/**
	 * @return true if only a single member is per position
	 */
	@Override
	public boolean isSingleMember() {
		if (axis == null) 
			return false;
		if (axis.getPositions().length <= 0)
			return false;
		if (axis.getPositions()[0].getMembers().length != 1) {
			return false;
		}
		return axis.getPositions()[0].getMembers()[0].isMeasure();
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (!isRowEditable(rowIndex))
			return;
		// The value is not stored. It is passed as text to the table's edit component, except for
		// null and the translated "Pivot.symbol" text.
		if (value != null && !PivotLanguage.getInstance().translate("Pivot.symbol").equals(value)) {
			PivotTable table = controller.getPivotTable();
			ComponentTextSetter setter = table.getTextSetter();
			if (setter != null) {
				JComponent editorComponent = table.getEditComponent();
				setter.setComponentText(editorComponent, (value == null ? null : value.toString()) );
			}
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (axis == null) {
			return "";
		}
		if (direction == DIR.HORIZONTAL) {
			// Translate to positions
			int col = columnIndex < 0 ? 0 : columnIndex;
			int row = rowIndex < 0 ? 0 : rowIndex;
			boolean singleMember = isSingleMember();
			if (!singleMember) {
				// uneven = value
				if (row % 2 == 1) {
					row = row / 2;
					if (axis.getPositions().length <= col) {
						return "";
					}
					return axis.getPositions()[col].getMembers()[row];
				} else {
					if (axis.getPositions().length <= col) {
						return "";
					} else {
						row = row / 2;
						return axis.getPositions()[col].getMembers()[row].getDimension();
					}
				}
			} else {
				row = row / 2;
				if (axis.getPositions().length <= col) {
					return "";
				}
				return axis.getPositions()[col].getMembers()[row];
			}
		} else {
			boolean inputRow = this.controller.hasInputRow();
			int count = 0;
			if (inputRow) {
				// The input row follows the last visible row and has no position, so it shows as
				// empty.
				if (rowIndex == positionRowIndex.size())
					return "";
				count = getRowCount();
			} else {
				count = getRowCount();
			}
			if (count <= rowIndex)
				return "";
			if (rowIndex <= -1)
				return "";
			if (columnIndex <= -1)
				return "";
			// Visible rows are mapped back to axis positions, which skips hidden ones.
			return axis.getPositions()[positionRowIndex.get(rowIndex)].getMembers()[columnIndex];
		}
	}

	/**
	 * Computes mergeSpans, where for each visible row and level [0] is how many rows above it
	 * share its span and [1] how many rows follow it in the span. For level-0 members A,A,A,B with
	 * equal child depth the result is (0,2),(1,1),(2,0),(0,0). setAxis must run mapPositions
	 * first, because hiddenPositions, realRowIndex and positionRowIndex are read here.
	 */
	private void computeMerges() {
		mergeStarts.clear();
		if (axis == null)
			return;
		if (axis.getPositions().length == 0) {
			return;
		}
		int levels = axis.getPositions()[0].getMembers().length;
		int posLen = axis.getPositions().length;
		// With fewer than two positions or levels the array stays all zero, which every reader
		// treats as unspanned.
		mergeSpans = new int[posLen][levels][2];
		if (posLen < 2) {
			return;
		}
		if (levels < 2) {
			return;
		}
		AppLogger.debug(this, "Init Merge should run");
		// The array is indexed by visible row, so it shrinks by the number of hidden positions
		// while the loop below still walks all axis positions.
		if (hiddenPositions.size() > 0) {
			posLen -= hiddenPositions.size();
			mergeSpans = new int[posLen][levels][2];
		}

		// The last level is never merged because a span here also depends on the member depth one
		// level further in.
		for (int level = levels - 2; level > -1; level--) {
			// child depth that limits the current overflow
			int upwardsIdx = -1;
			boolean overflow = false; // overflow is when more positions have the same parent
			int childLevel = level + 1;
			// Hidden positions are skipped, and realPos and nextPos are the neighbouring visible
			// rows, so hidden positions never break a span.
			for (int pos = 0, len = axis.getPositions().length; pos < len; pos++) {
				int realPos = pos;
				int nextPos = pos + 1;
				if (hiddenPositions.size() > 0) {
					if (hiddenPositions.contains(pos)) {
						continue;
					}
					int realIdx = realRowIndex.get(pos).intValue();
					nextPos = len;
					if (this.positionRowIndex.containsKey(realIdx+1)) {
						nextPos = this.positionRowIndex.get(realIdx+1).intValue();
					}
					realPos = realIdx;
				}
				// next pos might be inf
				MyMember member = axis.getPositions()[pos].getMembers()[level];
				MyMember nextMember = (nextPos < len ? axis.getPositions()[nextPos].getMembers()[level] : null);
				int childDepth = axis.getPositions()[pos].getMembers()[childLevel].getDepth();
				int nextChildDepth =  realPos < posLen - 1 ? axis.getPositions()[nextPos].getMembers()[childLevel].getDepth() : -1;
				if (overflow) {
					// we are in an overflow
					mergeSpans[realPos][level][0] = mergeSpans[realPos - 1][level][0] + 1;
					if (nextMember != null && nextMember.equals(member) && (childDepth == nextChildDepth || nextChildDepth > upwardsIdx)) {
						// Walks back from this row to the start of the span and adds one to each
						// row's count of following rows.
						for (int idx = realPos, idx2 = realPos - mergeSpans[realPos][level][0] - 1; idx > idx2; idx--) {
							mergeSpans[idx][level][1]++;
						}
					} else {
						overflow = false;
						upwardsIdx = -1;
						// At the end of a run only the start row gets the last increment, so the
						// final row of the span keeps [1] at 0.
						mergeSpans[realPos - mergeSpans[realPos][level][0]][level][1]++;
					}
				} else if (nextMember != null && nextMember.equals(member)
						&& nextChildDepth >= childDepth) {
					// A deeper child on the next row starts a run that only continues while later
					// child depths stay deeper than this one.
					if (nextChildDepth > childDepth)
						upwardsIdx = childDepth;
					overflow = true;
				}
			}
		}
		// Align the spans of each level with the spans of its parent level
		for (int level = 0; level < levels; level++) {
			// Visits rows bottom-up so that every row of a span is given the same end ([0]+[1]) as
			// the span's last row, and no child span reaches past its parent's.
			int lastStart = 0;
			int remaining = 0;
			int parentLevel = level - 1;
			for (int pos = posLen - 1; pos > -1; pos--) {
				if (level > 0) {
					if (mergeSpans[pos][parentLevel][0] < mergeSpans[pos][level][0]
							|| mergeSpans[pos][parentLevel][1] < mergeSpans[pos][level][1]) {
						mergeSpans[pos][level][0] = mergeSpans[pos][parentLevel][0];
						mergeSpans[pos][level][1] = mergeSpans[pos][parentLevel][1];
					}
				}
				int spanEnd = mergeSpans[pos][level][0] + mergeSpans[pos][level][1];
				if (remaining != 0) {
					remaining--;
				} else {
					remaining = mergeSpans[pos][level][0];
					lastStart = remaining;
				}
				if (lastStart != spanEnd) {
					mergeSpans[pos][level][1] = lastStart - mergeSpans[pos][level][0];
				}
			}
		}
		// initialize Merge Starts
		for (int pos = 0, len = posLen; pos < len; pos++) {
			// Stores pos plus its remaining rows, that is the last row of each level-0 span: 2, 2,
			// 2 and 3 in the example above.
			mergeStarts.add(pos + mergeSpans[pos][0][1]);
		}
	}

	private HashSet<Integer> mergeStarts = new HashSet<Integer>();
	
	public boolean isMergeStart(int row) {
		return mergeStarts.contains(row);
	}

	private void mapPositions() {
		// build up cache for rows
		realRowIndex.clear();
		positionRowIndex.clear();
		hiddenPositions.clear();
		if (axis == null) return;
		AppLogger.debug(this, "Map the real positions");
		for (int p = 0, pl = axis.getPositions().length; p < pl; p++) {
			if (isAllVisible(axis.getPositions()[p])) {
				// Visible rows are numbered without gaps. With position 1 hidden, positions 0, 2
				// and 3 map to rows 0, 1 and 2.
				int v = p - hiddenPositions.size();
				realRowIndex.put(p,v);
				positionRowIndex.put(v,p);
			} else {
				hiddenPositions.add(p);
			}
		}
	}

	private boolean isAllVisible(MyPosition p) {
		for (MyMember m : p.getMembers()) {
			if (m.isVisible() == false) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int[][][] getSpans() {
		return (mergeEnabled ? mergeSpans : null);
	}

	public MyAxis getAxis() {
		return axis;
	}

	/**
	 * Every cache is cleared before the axis changes. parseSort, mapPositions and computeMerges
	 * then rebuild state for the new axis, and the structure event makes the table rebuild its
	 * columns.
	 */
	public void setAxis(MyAxis axis, int idx) {
		AppLogger.debug(this,idx,(axis == null ? "null axis" : axis));
		this.axis = axis;
		this.axisIndex = idx;
		memberStates.clear();
		spanCache.clear();
		dimensionMembers.clear();
		if (axis != null) {
			parseSort();
			mapPositions();
			computeMerges();
		}
		fireTableStructureChanged();
	}

	/**
	 * Parsing the SORT member function in the query to apply
	 * the sort class to configure the Axes model.  
	 */
	private void parseSort() {
		MyResult result = controller.getResult();
		if (result == null) {
			resetSort();
			return;
		}
		if (result.getAxes().length != 2)	{
			resetSort();
			return;
		}
		String q = result.getQuery().getMdx();
		// Only the rows set after the first "ON COLUMNS," is examined. A sort is recognised only
		// when it starts with ORDER, optionally after NON EMPTY.
		q = q.substring(q.toUpperCase().indexOf("ON COLUMNS,")+"ON COLUMNS,".length()).trim();
		boolean nonEmpty = q.toUpperCase().startsWith("NON EMPTY");
		if (nonEmpty) {
			q = q.substring("NON EMPTY".length()).trim();
		}
		boolean orderIncl = q.toUpperCase().startsWith("ORDER");
		if (!orderIncl) {
			resetSort();
			return;
		}
		int argsStart = "ORDER(".length();
		int idx = SqlFormatter.indexOfClosing('(', q);
		q = q.substring(argsStart, idx);
		ArrayList<String> args = SqlFormatter.splitArguments(q);
		// Argument 1 of ORDER is the sorted member or tuple and argument 2 the order. A leading B
		// is removed so BASC and BDESC map like ASC and DESC.
		String dimPath = args.get(1);
		String order = args.get(2);
		
		if (order.startsWith("B")) {
			order = order.substring(1);
		}
		applySort(dimPath, order);
		
	}

	private void resetSort() {
		sortPosition = -1;
		sortOrder = OS.NONE;
	}

	/**
	 * @param path the member path of the sorted position
	 * @param order the sort order name
	 */
	private void applySort(String path, String order) {
		// Any order that does not start with ASC counts as descending.
		sortOrder = order.toUpperCase().startsWith("ASC") ? OS.ASCENDING : OS.DESCENDING;
		sortPosition = controller.toViewColumn(indexOfPath(path,true));
	}
	
	/**
	 * @param path a member path or a tuple of member paths
	 * @param isRow translate measure names when true
	 * @return the matching position or -1 if not found
	 */
	private int indexOfPath(String path,boolean isRow) {
		List<String> parts = null;
		if (!path.startsWith("(")) {
			parts = new ArrayList<>(1);
			parts.add(path);
		} else {
			path = path.substring(1,path.length()-1);
			parts = SqlFormatter.splitArguments(path);
		}
		
		String memberPath = null;
		MyMember m = null;
		for (int position = 0, maxPositions = axis.getPositions().length; position < maxPositions; position++) {
			boolean found = true;
			for (int i = 0, count = axis.getPositions()[position].getMembers().length; i < count; i++) {
				// A position matches only if the tuple has as many parts as the position has
				// members and each part equals the member text.
				found &= parts.size() == count;
				if (found) {
					memberPath = parts.get(i);
					m = axis.getPositions()[position].getMembers()[i];
					if (isRow) {
						if (m.isMeasure()) {
							// Measure names in the query are translated before comparing, so they
							// match the member text.
							memberPath = controller.getPivotTable().translateName(memberPath);
						}
					}
					found &= memberPath.equals(m.toString());
				}
			}
			if (found)
				return position;
		}
		return -1;
	}

	@Override
	public DIR getDirection() {
		return direction;
	}

	public void setDirection(DIR direction) {
		this.direction = direction;
	}

	public boolean isMergeEnabled() {
		return mergeEnabled;
	}

	@Override
	public boolean isRowSpanned(int rowIndex, int columnIndex) {
		int[][][] mspans = getSpans();
		if (mspans == null)
			return false;
		// Rows past the spans array, such as the input row, are never spanned.
		if (rowIndex >= mspans.length) {
			return false;
		}
		if (columnIndex >= mspans[rowIndex].length) {
			return false;
		}
		if (mspans[rowIndex][columnIndex][0] > 0)
			return true;
		if (mspans[rowIndex][columnIndex][1] > 0)
			return true;
		return false;
	}

	public void setMergeEnabled(boolean merge) {
		this.mergeEnabled = merge;
	}

	public int getAxisIndex() {
		return axisIndex;
	}

	public boolean rowHasFlag(int rowIndex) {
		for (int col = 0, width = this.getColumnCount(); col < width; col++) {
			Object o = getValueAt(rowIndex, col);
			if (o instanceof MyMember) {
				if (((MyMember) o).isFlagged()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean columnHasFlag(int columnIndex) {
		for (int row = 0, height = this.getRowCount(); row < height; row++) {
			Object o = getValueAt(row, columnIndex);
			if (o instanceof MyMember) {
				if (((MyMember) o).isFlagged()) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public CellLayoutProvider getLayoutProvider() {
		return controller.getLayout();
	}

	public void setLayout(CellLayoutProvider layout) {
		controller.setLayout(layout);
	}

	@Override
	public String toString() {
		return super.toString()+"["+getDirection()+"]";
	}
	
	public int toRealRow(int row) {
		return realRowIndex.get(row);
	}
	
	/**
	 * Convert a viewrow index into the position index
	 * @param row the view row
	 * @return the position index or -1 for the input row
	 */
	public int toPositionRow(int row) {
		if (this.controller.hasInputRow()) {
			// The input row has no position and returns -1. The index is compared against the
			// controller's row count.
			if (row == controller.getRowCount() -1) {
				return -1;
			}
		}
		return positionRowIndex.get(row);
	}

	/**
	 * Tell if the given row & column is contained in a row which, is an
	 * expanded lead item
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return true if row is first row of parent spanned children
	 */
	@Override
	public boolean isMerged(int rowIndex, int columnIndex) {
		if (!mergeEnabled)
			return false;
		if (direction == DIR.HORIZONTAL) {
			return mergeSpans[columnIndex][rowIndex / 2][0] > 0
					|| mergeSpans[columnIndex][rowIndex / 2][1] > 0;
		}
		if (this.realRowIndex == null) {
			AppLogger.warn(this,"rowForPos is null");
			return false;
		}
		// The length check keeps the input row from indexing past mergeSpans.
		return rowIndex < mergeSpans.length && (mergeSpans[rowIndex][columnIndex][0] > 0
				|| mergeSpans[rowIndex][columnIndex][1] > 0);
	}

	/**
	 * @param rowIndex the axis position
	 * @return the first measure member of the position or null
	 */
	public MyMember getLeafMember(int rowIndex) {
		MyPosition[] pos = axis.getPositions();
		if (pos == null || rowIndex >= pos.length) {
			return null;
		}
		MyMember[] m = pos[rowIndex].getMembers();
		if (m == null) {
			return null;
		}
		for (MyMember l : m) {
			if (l != null && l.isMeasure()) {
				return l;
			}
		}
		return null;
	}
	
	/**
	 * @param pos the position where to get all members of.
	 * @return the position or empty list if not found
	 */
	public List<MyMember> getMembersOf(int pos) {
		List<MyMember> rv = null;
		if (axis == null) {
			return new ArrayList<MyMember>(0);
		}
		if (axis.getPositions() == null) {
			return new ArrayList<MyMember>(0);
		}
		if (0 > pos || pos >= axis.getPositions().length) {
			return new ArrayList<MyMember>(0);
		}
		MyMember[] m = axis.getPositions()[pos].getMembers();
		if (m == null) {
			return new ArrayList<MyMember>(0);
		}
		rv = new ArrayList<MyMember>(m.length);
		for (MyMember l : m) {
			rv.add(l);
		}
		return rv;
	}
	
	/**
	 * Converts a real position for the axis.getPositions() into an 
	 * position used in table model row index.
	 * <p/>
	 * @param index the original axes position
	 * @return the index as seen in the model
	 */
	public int toVisibleIndex(int index) {
		// Returns an axis position, not a visible row: every incomplete position at or before the
		// running index pushes it on by one. With position 1 hidden, index 1 gives 2.
		int offsetIndex = index;
		for (int i = 0; i <= offsetIndex; i++) {
			if (!isPositionComplete(i)) {
				offsetIndex++;
			}
		}
		return offsetIndex;
	}
	
	/** @return true if all members of the position are visible */
	public boolean isPositionComplete(int index) {
		for (MyMember m : axis.getPositions()[index].getMembers()) {
			if (m.isVisible() == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gets you the first index of the position matching to the given value
	 * of the parameters.
	 * <p/>
	 * Is used for restoring positions to the axis when reloading the model
	 * in order to not have always the any time changing ordinal position
	 * <p/>
	 * @param lastPosition the position where we search values for
	 * @param singleValue this is used whenever hasSingleMember is true 
	 * @return the matching position or -1 if no found
	 */
	public int indexOfPosition(int lastPosition, String singleValue) {
		MyMember[] members = axis.getPositions()[lastPosition].getMembers();
		String[] searchFor = new String[members.length];
		for (int i=0, len = searchFor.length; i<len; i++) {
			// Measure members are matched by singleValue instead of their own text. The first
			// position that matches exactly is returned.
			if (members[i].isMeasure()) {
				searchFor[i] = singleValue;
			} else {
				searchFor[i] = members[i].toString();
			}
		}

		int rv = -1;
		for (int i = 0, len = axis.getPositions().length; i < len; i++) {
			// Find matching
			String[] columnMember = toStrings(axis.getPositions()[i].getMembers());
			if (Arrays.equals(searchFor, columnMember)) {
				return i;
			}
		}
		return rv;
	}
	
	/**
	 * @param ms the members
	 * @return the string values of the members
	 */
	private String[] toStrings(MyMember[] ms) {
		String[] rv = new String[ms.length];
		for (int i=0, len = ms.length; i < len; i++) {
			rv[i] = ms[i].toString();
		}
		return rv;
	}

	public boolean hasAxis() {
		return axis != null;
	}

	public int toViewRow(int rIdx) {
		return rIdx;
	}

	@Override
	public int mapRow(int rIdx) {
		return rIdx;
	}

	@Override
	public Options getOptions() {
		// A new instance is made on each call, and it reads the live direction and controller.
		return new Options() {
			@Override
			public boolean isFixedColumn(int column) {
				return controller.isFixedColumn(column);
			}

			@Override
			public boolean hasTotalRow() {
				return direction == DIR.VERTICAL && controller.hasInputRow();
			}
		};
	}

	/** The dimension names are hidden while the pivot table hides its captions. */
	@Override
	public boolean isDimensionTextHidden() {
		return !controller.getPivotTable().isCaptionVisible();
	}

	/** In a horizontal grid of several members per position the even rows hold the dimensions. */
	@Override
	public DimensionInfo getDimensionInfo() {
		// Matches getValueAt, where these even rows hold dimensions rather than members.
		return row -> direction == DIR.HORIZONTAL && !isSingleMember() && row % 2 == 0;
	}
}
