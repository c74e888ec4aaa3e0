package com.solvirix.pivot.view;

import com.solvirix.pivot.model.AxisModelIf.DIR;
import com.solvirix.pivot.model.PivotTableModel;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.TableModel;

public class PivotCellMouseHandler implements PivotMouseHandler {
	private static final int DEFAULT_MARGIN = 3;
	private final PivotTableView2 table;
	/**
	 * The comparator keeps only this reference and reads the table through it when compare runs.
	 */
	private final Comparator<CellCoordinate> rowComparator = new CellOrderComparator(this);
	private boolean popupPressed = false;
	private final TooltipHandler hoverState;


	public static PivotMouseHandler create(PivotTableView2 pivotTableView2) {
	    return new PivotCellMouseHandler(pivotTableView2);
    }
	private PivotCellMouseHandler(PivotTableView2 pivotTableView2) {
		this.table = pivotTableView2;
        hoverState = TooltipManager.create(new PivotGridAccess(this));
    }

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		Point pointInTable = e.getPoint();
		CellCoordinate cellOfMember = cellAtPoint(pointInTable);
		if (isCellCollapsible(cellOfMember)) {
			setHoverCell(cellOfMember);
			if (isPointInCell(cellOfMember, pointInTable)) {
				setHoverPoint(pointInTable);
			}
		}
	}

	private boolean isPointInCell(CellCoordinate cellOfMember, Point pointInTable) {
		if (table != null && cellOfMember != null) {
			int MARGIN = 6;
			Rectangle cellRect = table.getCellRect(cellOfMember.getColumn(), cellOfMember.getRow(), false);
			if (cellRect == null) {
				return false;
			}
			// Only HORIZONTAL models yield more than one cell. Sorting puts the span in getRow
			// order, so index 0 is its first piece and the last index its final piece.
			List<CellCoordinate> spanned = findSpannedCells(cellOfMember.getColumn(), cellOfMember.getRow());
			Collections.sort(spanned, rowComparator);
			int spannedSize = spanned.size();
			if (spannedSize == 1) {
				ColumnHeaderMouseHandler.growRectangle(cellRect, MARGIN);
				return cellRect.contains(pointInTable);
			}
			// A span's first piece loses MARGIN from its left edge and its last piece loses MARGIN
			// from its right edge. Middle pieces always count. E.g. x=10, width=100: the first
			// piece tests [16, 110) and the last tests [10, 104).
			boolean selectedAreFirstRow = spanned.get(0).equals(cellOfMember);
			if (selectedAreFirstRow) {
				cellRect.width -= MARGIN;
				cellRect.x += MARGIN;
				return cellRect.contains(pointInTable);
			}
			boolean selectedAreLastRow = spanned.get(spanned.size() - 1).equals(cellOfMember);
			if (selectedAreLastRow) {
				cellRect.width -= MARGIN;
				return cellRect.contains(pointInTable);
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		setHoverCell(null);
		clearHover();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Point pointInTable = e.getPoint();
		CellCoordinate cellOfMember = cellAtPoint(pointInTable);
		boolean pointInCell;
		if (isCellCollapsible(cellOfMember)) {
			// While the pointer stays within the span of the current hover cell, the hover cell is
			// left as is, so moving across one span does not replace it.
			if (!isHit(cellOfMember.getColumn(),cellOfMember.getRow())) {
				setHoverCell(cellOfMember);
			}
			pointInCell = isPointInCell(cellOfMember, pointInTable);
		} else {
			setHoverCell(null);
			pointInCell = isPointInCell(cellOfMember, pointInTable);
		}
		 // outside is false only for a non-null cell, which the branches below rely on when they
		 // dereference it.
		 boolean outside = !pointInCell;
		if (isHoverActive()) {
			if (!outside) {
				// the pointer is still on the hovered cell
				if (isHit(cellOfMember.getColumn(),cellOfMember.getRow())) {
					return;
				}
				// the pointer moved to another cell: the hovering restarts there
				clearHover();
				if (isCellCollapsible(cellOfMember) && isPointInCell(cellOfMember, pointInTable)) {
					setHoverPoint(pointInTable);
				}
				return;
			}
		} else {
			// no hovering shown yet
			if (!outside) {
				if (isCellCollapsible(cellOfMember)) {
					setHoverPoint(pointInTable);
					return;
				}
			}
		}
		// In any other case, the hovering state is reset.
		clearHover();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		setHoverCell(null);
		clearHover();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Depending on the platform, the popup trigger comes with the press or with the release.
		// popupPressed carries a press-time trigger over so the matching release does not re-arm
		// the hover.
		if (e.isPopupTrigger() || popupPressed) {
			setHoverCell(null);
			clearHover();
			popupPressed = false;
			return;
		}
		setSelecting(false);
		Point pointInTable = e.getPoint();
		CellCoordinate cellOfMember = cellAtPoint(pointInTable);
		if (isCellCollapsible(cellOfMember) && isPointInCell(cellOfMember, pointInTable)) {
			setHoverCell(cellOfMember);
			setHoverPoint(pointInTable);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()){
			setHoverCell(null);
			clearHover();
			popupPressed = true;
		} else if (isHoverActive()) {
			setSelecting(true);
		}
	}

	@Override
	public CellCoordinate getHoverCell() {
		return hoverState.getCell();
	}

	private void setSelecting(boolean b) {
		hoverState.reset(b);
	}

	@Override
	public Color adjustColor(Color color) {
		return hoverState.getHighlightColor(color);
	}

	@Override
	public boolean isHit(int column, int row) {
		TableModel model = table.getModel();
		if (model instanceof PivotTableModel) {
			PivotTableModel pivotModel = (PivotTableModel) model;
            // Rows flagged by the dimension info never count as hit.
            if (pivotModel.getDimensionInfo().isDimensionRow(column)) { // column holds the grid row, as in findSpannedCells
				return false;
			}
		}

		CellCoordinate cellOfMember = getHoverCell();
		if (cellOfMember != null) {
            List<CellCoordinate> spannedCells = findSpannedCells(column, row);
			// Any piece of a span counts as hit when the hover cell is any piece of that same
			// span.
			if (spannedCells.contains(cellOfMember)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Locates all the rows that are spanned by this cell.
	 *
	 * @param columnIndex the column of the cell coordinate, which is the grid row
	 * @param rowIndex    the row of the cell coordinate, which is the grid column
	 * @return the list of the coordinates of the cells that are spanned. The
	 * list cannot be empty: if the cell is not spanned, it is still included in
	 * the list.
	 */
	List<CellCoordinate> findSpannedCells(int columnIndex, int rowIndex) {
		// The cell itself goes in first, then the cells after it, then the cells before it.
		// Callers that need order sort with rowComparator.
		List<CellCoordinate> spanned = new LinkedList<>();
		spanned.add(new CellCoordinate(columnIndex, rowIndex));
		TableModel model = table.getModel();
		if (model instanceof PivotTableModel) {
			PivotTableModel pivotTableModel = (PivotTableModel) model;
			int[][][] spanCounts = pivotTableModel.getSpanCounts();
			DIR direction = pivotTableModel.getDirection();
			if (spanCounts != null && direction == DIR.HORIZONTAL) {
				boolean isDimensionRow = pivotTableModel.getDimensionInfo().isDimensionRow(columnIndex);
				if (!isDimensionRow) {
					// Two grid rows share one span entry: columnIndex 4 and 5 both read
					// spanCounts[rowIndex][2]. Each entry holds {cells before, cells after}. E.g.
					// entry {1, 2} for (5, 3) gives (5,3), (5,4), (5,5), (5,2).
					int firstColumn = columnIndex / 2;
                    // Indices outside spanCounts leave the list with just the cell itself.
                    boolean hasRangeAt = hasRangeAt(spanCounts, rowIndex, firstColumn);
					if (hasRangeAt) {
                        boolean singleMember = pivotTableModel.isSingleMember();
						// with several members per position only odd columns are spanned
						if (singleMember || columnIndex % 2 != 0) {
	                        for (int i = 1 ; i <= spanCounts[rowIndex][firstColumn][1];i++) {
	                            spanned.add(new CellCoordinate(columnIndex,rowIndex + i));
	                        }
							for (int i = 1 ; i <= spanCounts[rowIndex][firstColumn][0];i++) {
	                            spanned.add(new CellCoordinate(columnIndex, rowIndex - i));
	                        }
						}
					}
				}
			}
		}
		return spanned;
	}

    private void setHoverPoint(Point pointInTable) {
        hoverState.scheduleShow(pointInTable);
    }

    private void clearHover() {
        hoverState.scheduleHide();
    }


    private void setHoverCell(CellCoordinate cell) {
        hoverState.setCell(cell);
    }

    private boolean isHoverActive() {
        return hoverState.isTipShown();
    }

	/**
	 * Each call scans model rows and columns for header values, and it runs on every mouse move
	 * through isCellCollapsible. It returns null for a null cell or when no header cell matches.
	 */
	private Object valueAt(CellCoordinate cellOfMember) {
		PivotTableModel model = (PivotTableModel) table.getModel();
		CellCoordinate cell = resolveCell(cellOfMember, model);
		if (cell == null) {
			return null;
		}
		return model.getValueAt(cell.getColumn(), cell.getRow());
	}

	@Override
	public Object getItemAt(Point point) {
		return valueAt(resolveCellAtPoint(point));
	}

	/**
	 * Given a cell of the table, finds the cell that contains a dimension
	 *
	 * @param pointInTable the cell of the table, for which we want to find a cell
	 * @param model        the data model
	 * @return the coordinates of the cell, null if no such cell is found
	 */
	static CellCoordinate resolveCell(CellCoordinate pointInTable, PivotTableModel model) {
		if (pointInTable == null) {
			return null;
		}
		// The coordinate's indices are positions among header-holding rows and columns, not model
		// indices. getColumn()=1 picks the second model row holding any header value, and getRow()
		// picks the matching header column within it. The result holds the model row first.
		int clickedRow = findFirstDimensionRow(model, pointInTable.getColumn());
		int clickedColumn = clickedRow < 0 ? -1 : findDimensionColumn(model, clickedRow, pointInTable.getRow());
		if (clickedRow < 0 || clickedColumn < 0) {
			return null;
		}
		return new CellCoordinate(clickedRow, clickedColumn);
	}

	/**
	 * Finds the index of the row that is the n-th (zero based) row containing a header value.
	 *
	 * @param model       the pivot table model
	 * @param columnIndex the position among the rows containing a header value
	 * @return the index of the row, or -1 if there are fewer such rows.
	 */
	static int findFirstDimensionRow(PivotTableModel model, int columnIndex) {
		int rowIndex = 0;
		int foundColumnIndex = 0;
		for (int row = 0; row < model.getRowCount(); row++) {
			// The post-increment compares the count of header rows seen before this one, so
			// columnIndex 0 returns the first header row. A negative columnIndex also returns it.
			if (hasDimensionInRow(model,row) && foundColumnIndex++ >= columnIndex) {
				return rowIndex;
			}
			rowIndex++;
		}
		if (foundColumnIndex <= columnIndex) {
			return -1;
		}
		return rowIndex;
	}

	// Same as findFirstDimensionRow, along the columns of the given row.
	static int findDimensionColumn(PivotTableModel model, int clickedRow, int expectedColumnIndex) {
		int columnIndex = 0;
		int foundColumnIndex = 0;
		for (int i = 0; i < model.getColumnCount(); i++) {
			boolean foundDimension = isHeaderValue(model.getValueAt(clickedRow, i));
			if (foundDimension && foundColumnIndex++ >= expectedColumnIndex) {
				return columnIndex;
			}
			columnIndex++;
		}
		return foundColumnIndex <= expectedColumnIndex ? -1 : columnIndex;
	}

	/**
	 * Checks if in a given row there is at least one data header element.
	 * @param model the data model
	 * @param rowIndex the index of the row to scan
	 * @return true if there is at least one header in the row, false otherwise
	 */
	static boolean hasDimensionInRow(PivotTableModel model, int rowIndex) {
		for (int i = 0; i < model.getColumnCount(); i++) {
            if (isHeaderValue(model.getValueAt(rowIndex, i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasRangeAt(int[][][] spanCounts, int rowIndex, int firstColumn) {
		return isIndexInBounds(spanCounts, rowIndex) && isIndexInBounds(spanCounts[rowIndex], firstColumn);
	}

	private static boolean isIndexInBounds(Object[] array, int columnIndex) {
		return 0 <= columnIndex && columnIndex < array.length;
	}

	@Override
	public String getTipText(Object value) {
		return value instanceof MyDimension ? ((MyDimension) value).getDisplayName()
				: value instanceof MyMember ? ((MyMember) value).getDisplayName()
						: (value == null ? ""
								: value.toString());
	}

	@Override
	public boolean isSelectable(Object valueAt) {
		return valueAt instanceof MyDimension ? ((MyDimension) valueAt).isMeasures()
				: valueAt instanceof MyMember ? ((MyMember) valueAt).getDimension().isMeasures()
						: false;
	}


	/**
	 * True only for a MyMember of the measures dimension. A null cell or an unresolved position
	 * gives false.
	 */
	private boolean isCellCollapsible(CellCoordinate cellOfMember) {
		return isMemberCollapsible(valueAt(cellOfMember));
	}

	private boolean isMemberCollapsible(Object value) {
		return value instanceof MyMember && ((MyMember) value).getDimension().isMeasures();
	}

	/**
	 * Dimensions always count as headers; members count only while visible.
	 */
	static boolean isHeaderValue(Object value) {
		return value instanceof MyDimension || (value instanceof MyMember && ((MyMember) value).isVisible());
	}

	private CellCoordinate cellAtPoint(Point pointInTable) {
		int column = table.columnAtPoint(pointInTable);
		int row = table.rowAtPoint(pointInTable);
		// rowAtPoint and columnAtPoint give -1 outside the table's cells, which becomes null here.
		if (column < 0 || row < 0) {
			return null;
		}
		// The table row goes first, so callers read getColumn() as the table row and getRow() as
		// the table column, matching getCellRect(row, column) in isPointInCell.
		return new CellCoordinate(row, column);
	}

	private CellCoordinate resolveCellAtPoint(Point point) {
		CellCoordinate cellOfMember = cellAtPoint(point);
		if (cellOfMember != null) {
			List<CellCoordinate> spannedCells = findSpannedCells(cellOfMember.getColumn(), cellOfMember.getRow());
			Collections.sort(spannedCells, rowComparator);
			// Every piece of a span resolves to its first piece in comparator order, so all pieces
			// show the same header value.
			cellOfMember = spannedCells.get(0);
		}
		return cellOfMember;
	}

	// Accessors used by PivotGridAccess and CellOrderComparator
	static PivotTableView2 getTable(PivotCellMouseHandler handler) {
		return handler.table;
	}

	static Comparator<CellCoordinate> getRowComparator(PivotCellMouseHandler handler) {
		return handler.rowComparator;
	}

	static Object valueAtCell(PivotCellMouseHandler handler, CellCoordinate cell) {
		return handler.valueAt(cell);
	}


}
