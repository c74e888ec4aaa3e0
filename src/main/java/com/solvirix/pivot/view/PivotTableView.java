package com.solvirix.pivot.view;

import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.query.ResultHandler;
import com.solvirix.pivot.util.MemberLookup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public interface PivotTableView extends TableGeometry {
	public void revalidate();

	public void repaint();

	public boolean isDrillThrough();

	public void setDrillThrough(boolean drillThrough);

	public Dimension getPreferredSize();

	public void setAutoResizeMode(int mode);

	public int getAutoResizeMode();

	public int[] getSelectedRows();

	public ListSelectionModel getSelectionModel();

	public TableCellRenderer getDefaultRenderer(Class<?> columnClass);

	public void setQuery(ResultHandler query);

	public MemberLookup getCellAt(int row, int col);

	public boolean editCellAt(int row, int column);

	public void setGridColor(Color color);

	public void setRowHeight(int rowHeight);

	public TableColumnModel getColumnModel();

	public int getColumnCount();

	public void setCursor(Cursor cursor);

	public int convertColumnIndexToView(int column);

	public Color getSelectionBackground();

	public Color getSelectionForeground();

	public JTableHeader getTableHeader();

	public MyMember getMemberAt(int row, int column);

	public Object getValueAt(int row, int column);

	public MouseListener[] getMouseListeners();

	public void addMouseListener(MouseListener listener);

	public void removeMouseListener(MouseListener listener);

	public int rowAtPoint(Point pt);

	public int columnAtPoint(Point pt);

	public int getSelectedRow();

	@Override
	public boolean isRowSelected(int row);

	public void setRowSelectionInterval(int row0, int row1);

	public Rectangle getCellRect(int row, int column, boolean includeSpacing);

	public String getColumnName(int column);

	public MyMember getRowMember(int row);

	public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer);

	public void clearSelection();

	public void addRowSelectionInterval(int row0, int row1);

	public void scrollRectToVisible(Rectangle cellRect);

	public int getRowCount();

	public void setHeaderBackground(Color background);

	public void setHeaderForeground(Color foreground);

	public void setBorderColor(Color color);

	public void setPreferredColumnWidth(int column, int width);

	public void setColumnWidth(int column, int width);

	public void setMinColumnWidth(int column, int width);

	public void setMaxColumnWidth(int column, int width);

	public List<MyMember> getMembers();

	public MyCell getCell(int row, String columnName);

	public boolean isEditing();

	public CellEditor getCellEditor();

	public CellEditor getCellEditorAt(int row, int column);

	public JTable getTable();

	public JTable getTableAt(int row);

}
