package com.solvirix.pivot.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public interface TableView extends TableGeometry {

	public abstract void addMouseListener(MouseListener ml);

	public abstract void clearSelection();

	public abstract int convertColumnIndexToModel(int i);

	public abstract boolean editCellAt(int rowIndex, int columnIndex);

	public abstract TableCellEditor getCellEditor();

	public abstract Component getEditorComponent();

	public abstract boolean isEditing();

	public abstract int getColumnCount();

	public abstract TableColumnModel getColumnModel();

	public abstract TableCellRenderer getDefaultRenderer(Class<?> columnClass);

	public abstract JTable getTable();

	public abstract Dimension getPreferredSize();

	public abstract int getRowCount();

	public abstract int[] getSelectedRows();

	public abstract ListSelectionModel getSelectionModel();

	public abstract void setSelectionModel(ListSelectionModel model);

	public abstract JTableHeader getTableHeader();

	public abstract Object getValueAt(int row, int column);

	/**
	 * Set cursor for all tables
	 */
	abstract void setCursor(Cursor cursor);

	/**
	 * Set grid color for all tables
	 */
	abstract void setGridColor(Color color);

	/**
	 * Set row height for all tables
	 */
	abstract void setRowHeight(int rowHeight);

	/**
	 * Set header height for all tables
	 */
	abstract void setHeaderHeight(int rowHeight);

	/**
	 * Set selection background for all tables
	 */
	abstract void setSelectionBackgroundColor(Color selectionBackground);

	/**
	 * Set selection foreground for all tables
	 */
	abstract void setSelectionForegroundColor(Color selectionForeground);

	/**
	 * Set header background for all tables
	 */
	abstract void setHeaderBackground(Color color);

	/**
	 * Set header foreground for all tables
	 */
	abstract void setHeaderForeground(Color color);

}
