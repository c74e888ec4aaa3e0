/*
 * Presents three PivotTable2 instances, a frozen, a main and an auxiliary table, as one
 * PivotTableView. Configuration and listener calls are repeated on all three in the order frozen,
 * main, aux. Reads, hit testing and selection go to frozenTable alone. Row-addressed editing and
 * layout calls use frozenTable while PivotTable2.checkVisible reports it; otherwise row 0 goes to
 * mainTable and a row r above 0 to auxTable, where editCellAt and getCellRect treat it as row r -
 * 1.
 */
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

class SplitTableDelegate
implements PivotTableView {
    /**
     * Sole target of getters, selection and hit testing; also preferred for row-addressed calls
     * while checkVisible is true for it.
     */
    private final PivotTable2 frozenTable;
    /**
     * Receives row 0 (and any negative row) of row-addressed calls when checkVisible is false for
     * frozenTable.
     */
    private final PivotTable2 mainTable;
    /**
     * Receives rows above 0 of row-addressed calls when frozenTable is not shown.
     */
    private final PivotTable2 auxTable;
    /**
     * Fan-out list filled in the fixed order frozen, main, aux; setters and listener changes walk
     * it so that all three stay configured alike.
     */
    private final List<PivotTable2> tables;

    public SplitTableDelegate(PivotTable2 frozenTable, PivotTable2 mainTable, PivotTable2 auxTable) {
        this.tables = new ArrayList<PivotTable2>(3);
        this.frozenTable = frozenTable;
        this.mainTable = mainTable;
        this.auxTable = auxTable;
        this.tables.add(this.frozenTable);
        this.tables.add(this.mainTable);
        this.tables.add(this.auxTable);
    }

    /**
     * Registering on every table lets a click on any of the three parts reach the same listener.
     */
    @Override
    public void addMouseListener(MouseListener listener) {
        for (PivotTable2 table : this.tables) {
            table.addMouseListener(listener);
        }
    }

    /**
     * The point is resolved against frozenTable only, so it must be given in that table's
     * coordinates.
     */
    @Override
    public int columnAtPoint(Point landingPoint) {
        return this.frozenTable.columnAtPoint(landingPoint);
    }

    @Override
    public int convertColumnIndexToView(int columnIndex) {
        return this.frozenTable.convertColumnIndexToView(columnIndex);
    }

    /**
     * With frozenTable not shown, row 3 makes auxTable edit its row 2, while row 0 goes to
     * mainTable.
     */
    @Override
    public boolean editCellAt(int row, int columnIndex) {
        if (PivotTable2.checkVisible(this.frozenTable)) {
            return this.frozenTable.editCellAt(row, columnIndex);
        }
        if (0 < row) {
            return this.auxTable.editCellAt(row - 1, columnIndex);
        }
        return this.mainTable.editCellAt(row, columnIndex);
    }

    /**
     * Routes like editCellAt, so the rectangle is in the coordinates of the table that owns the
     * row, not of the three parts taken together.
     */
    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        if (PivotTable2.checkVisible(this.frozenTable)) {
            return this.frozenTable.getCellRect(row, column, includeSpacing);
        }
        if (0 < row) {
            return this.auxTable.getCellRect(row - 1, column, includeSpacing);
        }
        return this.mainTable.getCellRect(row, column, includeSpacing);
    }

    @Override
    public int getColumnCount() {
        return this.frozenTable.getColumnCount();
    }

    @Override
    public TableColumnModel getColumnModel() {
        return this.frozenTable.getColumnModel();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.frozenTable.getColumnName(columnIndex);
    }

    @Override
    public MemberLookup getCellAt(int row, int columnIndex) {
        return this.frozenTable.getCellAt(row, columnIndex);
    }

    @Override
    public TableCellRenderer getDefaultRenderer(Class<?> columnClass) {
        return this.frozenTable.getDefaultRenderer(columnClass);
    }

    /**
     * Installs the same renderer instance in all three tables; getDefaultRenderer reads it back
     * from frozenTable.
     */
    @Override
    public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
        for (PivotTable2 table : this.tables) {
            table.setDefaultRenderer(columnClass, renderer);
        }
    }

    /**
     * Unlike editCellAt, this does not shift the row; getCellEditorAt translates it through the
     * returned table.
     */
    @Override
    public PivotTable2 getTableAt(int row) {
        if (PivotTable2.checkVisible(this.frozenTable)) {
            return this.frozenTable;
        }
        if (row > 0) {
            return this.auxTable;
        }
        return this.mainTable;
    }

    /**
     * frozenTable stands in wherever a single JTable is needed.
     */
    @Override
    public JTable getTable() {
        return this.frozenTable;
    }

    @Override
    public MyMember getMemberAt(int row, int column) {
        return this.frozenTable.getMemberAt(row, column);
    }

    @Override
    public MyMember getRowMember(int row) {
        return this.frozenTable.getRowMember(row);
    }

    /**
     * Returns only frozenTable's listeners; these match the other tables' lists as long as
     * listeners are changed only through this delegate.
     */
    @Override
    public MouseListener[] getMouseListeners() {
        return this.frozenTable.getMouseListeners();
    }

    @Override
    public Dimension getPreferredSize() {
        return this.frozenTable.getPreferredSize();
    }

    @Override
    public int getRowCount() {
        return this.frozenTable.getRowCount();
    }

    /**
     * This and the selection calls after it act on frozenTable alone and do not touch mainTable or
     * auxTable.
     */
    @Override
    public void addRowSelectionInterval(int index0, int index1) {
        this.frozenTable.addRowSelectionInterval(index0, index1);
    }

    @Override
    public void clearSelection() {
        this.frozenTable.clearSelection();
    }

    @Override
    public int getSelectedRow() {
        return this.frozenTable.getSelectedRow();
    }

    @Override
    public int[] getSelectedRows() {
        return this.frozenTable.getSelectedRows();
    }

    @Override
    public boolean isRowSelected(int row) {
        return this.frozenTable.isRowSelected(row);
    }

    @Override
    public void setRowSelectionInterval(int index0, int index1) {
        this.frozenTable.setRowSelectionInterval(index0, index1);
    }

    @Override
    public JTableHeader getTableHeader() {
        return this.frozenTable.getTableHeader();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return this.frozenTable.getValueAt(row, column);
    }

    @Override
    public boolean isDrillThrough() {
        return this.frozenTable.isDrillThrough();
    }

    @Override
    public Color getSelectionBackground() {
        return this.frozenTable.getSelectionBackground();
    }

    @Override
    public Color getSelectionForeground() {
        return this.frozenTable.getSelectionForeground();
    }

    @Override
    public ListSelectionModel getSelectionModel() {
        return this.frozenTable.getSelectionModel();
    }

    @Override
    public void removeMouseListener(MouseListener listener) {
        for (PivotTable2 table : this.tables) {
            table.removeMouseListener(listener);
        }
    }

    /**
     * Each of the three components is repainted, since a change may show in any of them.
     */
    @Override
    public void repaint() {
        for (PivotTable2 table : this.tables) {
            table.repaint();
        }
    }

    @Override
    public void revalidate() {
        for (PivotTable2 table : this.tables) {
            table.revalidate();
        }
    }

    @Override
    public int rowAtPoint(Point point) {
        return this.frozenTable.rowAtPoint(point);
    }

    @Override
    public void scrollRectToVisible(Rectangle aRect) {
        this.frozenTable.scrollRectToVisible(aRect);
    }

    @Override
    public void setAutoResizeMode(int mode) {
        for (PivotTable2 table : this.tables) {
            table.setAutoResizeMode(mode);
        }
    }

    @Override
    public void setCursor(Cursor cursor) {
        for (PivotTable2 table : this.tables) {
            table.setCursor(cursor);
        }
    }

    /**
     * All three tables are given the same ResultHandler instance.
     */
    @Override
    public void setQuery(ResultHandler resultHandler) {
        for (PivotTable2 table : this.tables) {
            table.setQuery(resultHandler);
        }
    }

    @Override
    public void setGridColor(Color color) {
        for (PivotTable2 table : this.tables) {
            table.setGridColor(color);
        }
    }

    @Override
    public void setDrillThrough(boolean drillThrough) {
        for (PivotTable2 table : this.tables) {
            table.setDrillThrough(drillThrough);
        }
    }

    @Override
    public void setRowHeight(int rowHeight) {
        for (PivotTable2 table : this.tables) {
            table.setRowHeight(rowHeight);
        }
    }

    @Override
    public void setHeaderBackground(Color background) {
        for (PivotTable2 table : this.tables) {
            table.setHeaderBackground(background);
        }
    }

    @Override
    public void setHeaderForeground(Color foreground) {
        for (PivotTable2 table : this.tables) {
            table.setHeaderForeground(foreground);
        }
    }

    @Override
    public void setBorderColor(Color color) {
        for (PivotTable2 table : this.tables) {
            table.setBorderColor(color);
        }
    }

    /**
     * This and the width setters below apply one value to all three tables, keeping a column the
     * same width in every part.
     */
    @Override
    public void setPreferredColumnWidth(int column, int width) {
        for (PivotTable2 table : this.tables) {
            table.setPreferredColumnWidth(column, width);
        }
    }

    @Override
    public void setColumnWidth(int column, int width) {
        for (PivotTable2 table : this.tables) {
            table.setColumnWidth(column, width);
        }
    }

    @Override
    public void setMaxColumnWidth(int column, int width) {
        for (PivotTable2 table : this.tables) {
            table.setMaxColumnWidth(column, width);
        }
    }

    @Override
    public void setMinColumnWidth(int column, int width) {
        for (PivotTable2 table : this.tables) {
            table.setMinColumnWidth(column, width);
        }
    }

    /**
     * Row conversion goes through frozenTable only.
     */
    @Override
    public int toModelRow(int row) {
        return this.frozenTable.toModelRow(row);
    }

    @Override
    public void selectRow(int row) {
        this.frozenTable.selectRow(row);
    }

    @Override
    public List<MyMember> getMembers() {
        return this.frozenTable.getMembers();
    }

    @Override
    public MyCell getCell(int row, String columnName) {
        return this.frozenTable.getCell(row, columnName);
    }

    @Override
    public int getWidth() {
        return this.frozenTable.getWidth();
    }

    @Override
    public int getAutoResizeMode() {
        return this.frozenTable.getAutoResizeMode();
    }

    /**
     * Checks visibility and a parent directly instead of calling checkVisible. With frozenTable
     * hidden, a column that prefers 80 in mainTable and 120 in auxTable reports 120, so one width
     * fits both parts.
     */
    @Override
    public int getPreferredColumnWidth(int column) {
        return this.frozenTable.isVisible() && this.frozenTable.getParent() != null ? this.frozenTable.getPreferredColumnWidth(column) : Math.max(this.mainTable.getPreferredColumnWidth(column), this.auxTable.getPreferredColumnWidth(column));
    }

    /**
     * True if any one of the three tables has an active edit, since editCellAt may have started
     * the edit in any of them.
     */
    @Override
    public boolean isEditing() {
        for (PivotTable2 table : this.tables) {
            if (!table.isEditing()) continue;
            return true;
        }
        return false;
    }

    /**
     * Without a shown frozenTable, mainTable's editor wins; auxTable's editor is used only when
     * mainTable has none, and null comes back when neither has one.
     */
    @Override
    public CellEditor getCellEditor() {
        if (PivotTable2.checkVisible(this.frozenTable)) {
            return this.frozenTable.getCellEditor();
        }
        TableCellEditor editor = this.mainTable.getCellEditor();
        if (editor == null) {
            editor = this.auxTable.getCellEditor();
        }
        return editor;
    }

    /**
     * Picks the owning table with getTableAt, then lets that table map the row with toViewRow
     * before it asks for the editor at that position.
     */
    @Override
    public CellEditor getCellEditorAt(int row, int column) {
        PivotTable2 table = this.getTableAt(row);
        return table.getCellEditor(table.toViewRow(row), column);
    }
}
