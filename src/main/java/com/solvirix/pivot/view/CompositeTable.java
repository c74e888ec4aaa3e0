package com.solvirix.pivot.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Composite table built from three tables.
 * Table selection model distributed between all tables
 */
class CompositeTable implements TableView {

	/**
	 * The primary table answers every query, selection and editing call; the secondary and
	 * tertiary tables only receive the broadcast setters and are read only by
	 * getPreferredColumnWidth.
	 */
	private final PivotTableView2 primaryTable;
	private final PivotTableView2 secondaryTable;
	private final PivotTableView2 tertiaryTable;

	/**
	 * Order matters: the primary table is first, so every broadcast loop that stops early on
	 * PivotTableView2.guardFlag still reaches it.
	 */
	private final List<PivotTableView2> tables = new ArrayList<PivotTableView2>(3);

	public CompositeTable(PivotTableView2 primaryTable, PivotTableView2 secondaryTable, PivotTableView2 tertiaryTable) {
		super();

		this.primaryTable = primaryTable;
		this.secondaryTable = secondaryTable;
		this.tertiaryTable = tertiaryTable;
		tables.add(this.primaryTable);
		tables.add(this.secondaryTable);
		tables.add(this.tertiaryTable);
	}

	/**
	 * Distribute listener to all tables
	 */
	@Override
	public void addMouseListener(final MouseListener ml) {
		for (final PivotTableView2 jTable : tables) {
			jTable.addMouseListener(ml);
			// While PivotTableView2.guardFlag is set, the loop stops after the first entry, so
			// only the primary table gets the call; every broadcast method below follows the same
			// rule.
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Clear selection in all tables
	 */
	@Override
	public void clearSelection() {
		for (final PivotTableView2 jTable : tables) {
			jTable.clearSelection();
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Convert view index to data index
	 */
	@Override
	public int convertColumnIndexToModel(final int index) {
		return primaryTable.convertColumnIndexToModel(index);
	}

	/**
	 * Invoke editing in the PRIMARY table
	 */
	@Override
	public boolean editCellAt(final int rowIndex, final int columnIndex) {
		return primaryTable.editCellAt(rowIndex, columnIndex);
	}

	/**
	 * Get cell editor from PRIMARY table
	 */
	@Override
	public TableCellEditor getCellEditor() {
		return primaryTable.getCellEditor();
	}

	/**
	 * Get editor component from PRIMARY table
	 */
	@Override
	public Component getEditorComponent() {
		return primaryTable.getEditorComponent();
	}

	/**
	 * If the PRIMARY table is editing
	 */
	@Override
	public boolean isEditing() {
		return primaryTable.isEditing();
	}

	/**
	 * Get column count from PRIMARY table
	 */
	@Override
	public int getColumnCount() {
		return primaryTable.getColumnCount();
	}

	/**
	 * Get column model from PRIMARY table
	 */
	@Override
	public TableColumnModel getColumnModel() {
		return primaryTable.getColumnModel();
	}

	@Override
	public TableCellRenderer getDefaultRenderer(final Class<?> columnClass) {
		return primaryTable.getDefaultRenderer(columnClass);
	}

	@Override
	public JTable getTable() {
		// Callers that need the Swing component get only the primary table, never the other two.
		return primaryTable;
	}

	/**
	 * Get preferred size of the PRIMARY table
	 */
	@Override
	public Dimension getPreferredSize() {
		return primaryTable.getPreferredSize();
	}

	/**
	 * Return count of the rows in the Primary table
	 */
	@Override
	public int getRowCount() {
		return primaryTable.getRowCount();
	}

	/**
	 * Get selected rows from PRIMARY table
	 */
	@Override
	public int[] getSelectedRows() {
		return primaryTable.getSelectedRows();
	}

	/**
	 * Get SelectionModel from PRIMARY table
	 */
	@Override
	public ListSelectionModel getSelectionModel() {
		// This is the model shared by all three tables only after setSelectionModel has reached
		// each of them; until then each table has its own.
		return primaryTable.getSelectionModel();
	}

	/**
	 * Set selection model for all tables
	 */
	@Override
	public void setSelectionModel(final ListSelectionModel model) {
		for (final PivotTableView2 jTable : tables) {
			// Giving one model to all tables makes a row selected in one show as selected in the
			// others; with guardFlag set only the primary table gets it.
			jTable.setSelectionModel(model);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Get table header from PRIMARY table
	 */
	@Override
	public JTableHeader getTableHeader() {
		return primaryTable.getTableHeader();
	}

	/**
	 * Get value from PRIMARY table model
	 */
	@Override
	public Object getValueAt(final int row, final int column) {
		return primaryTable.getValueAt(row, column);
	}

	/**
	 * Set cursor for all tables
	 */
	@Override
	public void setCursor(final Cursor cursor) {
		for (final PivotTableView2 jTable : tables) {
			jTable.setCursor(cursor);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Set grid color for all tables
	 */
	@Override
	public void setGridColor(final Color color) {
		for (final PivotTableView2 jTable : tables) {
			jTable.setGridColor(color);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Set row height for all tables
	 */
	@Override
	public void setRowHeight(final int rowHeight) {
		for (final PivotTableView2 jTable : tables) {
			jTable.setRowHeight(rowHeight);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Set header height for all tables
	 */
	@Override
	public void setHeaderHeight(final int rowHeight) {
		for (final PivotTableView2 jTable : tables) {
			jTable.setHeaderHeight(rowHeight);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Set selection background for all tables
	 */
	@Override
	public void setSelectionBackgroundColor(final Color selectionBackground) {
		for (final PivotTableView2 jTable : tables) {
			jTable.setSelectionBackgroundColor(selectionBackground);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Set selection foreground for all tables
	 */
	@Override
	public void setSelectionForegroundColor(final Color selectionForeground) {
		for (final PivotTableView2 jTable : tables) {
			jTable.setSelectionForegroundColor(selectionForeground);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Set header background for all tables
	 */
	@Override
	public void setHeaderBackground(final Color color) {
		for (final PivotTableView2 jTable : tables) {
			jTable.setHeaderBackground(color);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Set header foreground for all tables
	 */
	@Override
	public void setHeaderForeground(final Color color) {
		for (final PivotTableView2 jTable : tables) {
			jTable.setHeaderForeground(color);
			if (PivotTableView2.guardFlag) {
				break;
			}
		}
	}

	/**
	 * Get model row from PRIMARY table
	 */
	@Override
	public int toModelRow(final int row) {
		return primaryTable.toModelRow(row);
	}

	/**
	 * Check if row is selected in PRIMARY table
	 */
	@Override
	public boolean isRowSelected(final int rowIndex) {
		return primaryTable.isRowSelected(rowIndex);
	}

	/**
	 * Select row in PRIMARY table
	 */
	@Override
	public void selectRow(final int row) {
		// The other tables show this selection only if they share the primary table's selection
		// model.
		primaryTable.selectRow(row);
	}

	/**
	 * Get width of the PRIMARY table
	 */
	@Override
	public int getWidth() {
		return primaryTable.getWidth();
	}

	/**
	 * Get preferred width of the column in the current table view.
	 * Uses the PRIMARY table when it is visible and has a parent,
	 * otherwise the larger width of the other two tables.
	 */
	@Override
	public int getPreferredColumnWidth(final int index) {

		final boolean isPrimaryVisible = this.primaryTable.isVisible();

		// A visible primary table that has not yet been added to a container still falls through
		// to the other two tables.
		if (isPrimaryVisible && this.primaryTable.getParent() != null) {
			return this.primaryTable.getPreferredColumnWidth(index);
		} else {
			final int secondaryWidth = this.secondaryTable.getPreferredColumnWidth(index);
			final int tertiaryWidth = this.tertiaryTable.getPreferredColumnWidth(index);
			// Example: a secondary width of 80 and a tertiary width of 120 give 120, so the column
			// fits the wider of the two.
			return Math.max(secondaryWidth, tertiaryWidth);
		}
	}
}
