/*
 * Lets the user resize and reorder pivot table columns by dragging with the mouse on the main
 * table. install builds one handler, removes earlier handlers from the main table, and registers
 * the new one for mouse and motion events, while the constructor listens on the header table's
 * column model. A press starts either a resize near a cell border or a column move on the last
 * header row. Drags then update the pivot table's column widths or swap columns in both column
 * models, and a release reports a finished move to the pivot table's field move listener. Many
 * steps also read PivotTableView2.guardFlag and run differently when it is set.
 */
package com.solvirix.pivot.view;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.model.FieldMoveListener;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnHeaderMouseHandler implements MouseListener, MouseMotionListener, TableColumnModelListener {
   /**
    * Cell bounds are narrowed by this amount twice in findResizeColumn, so the resize zone reaches
    * 6 pixels in from each side of a cell.
    */
   public static final int RESIZE_MARGIN = 3;
   /**
    * Same value as the AWT Cursor.E_RESIZE_CURSOR type; mouseMoved compares the table's current
    * cursor type against it.
    */
   private static final int EAST_RESIZE_CURSOR_TYPE = 11;
   private static final Cursor RESIZE_CURSOR = Cursor.getPredefinedCursor(EAST_RESIZE_CURSOR_TYPE);
   private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
   private PivotTableView2 mainTable = null;
   private PivotTableView headerTable = null;
   /**
    * During a resize this holds the pointer x minus the column width at press, so width = x -
    * dragStartX; during a move it holds the x that swap distances are measured from.
    */
   private int dragStartX;
   /**
    * View index of the highlighted column, or -1 for none.
    */
   private int highlightedColumn = -1;
   /**
    * Index of the movable header row, recomputed on each press; header rows above it must match
    * for two columns to swap.
    */
   private int selectedRow = -1;
   /**
    * View index of the column picked up at press, or -1 while no move is in progress;
    * mouseReleased compares it with the final index.
    */
   private int draggedColumnIndex = -1;
   private final PivotTable pivotTable;
   /**
    * Width seen at the last tracked resize step, shared by all columns and starting at 0, so the
    * first tracked step with a positive width counts as widening.
    */
   private int lastColumnWidth;

   /**
    * Private, so instances come only from install; hooking the header table's column model here
    * lets columnMarginChanged copy widths.
    */
   private ColumnHeaderMouseHandler(PivotTableView2 mainTable, PivotTableView headerTable, PivotTable pivotTable) {
      this.mainTable = mainTable;
      this.headerTable = headerTable;
      this.pivotTable = pivotTable;
      headerTable.getColumnModel().addColumnModelListener(this);
   }

   /**
    * With the flag clear, the new handler ends up as the only ColumnHeaderMouseHandler on the main
    * table. Its own column model listener survives because removeListeners walks only mouse
    * listeners, where the new handler is not yet registered.
    */
   public static void install(PivotTableView2 mainTable, PivotTableView headerTable, PivotTable pivotTable) {
      ColumnHeaderMouseHandler handler = new ColumnHeaderMouseHandler(mainTable, headerTable, pivotTable);
      removeListeners(mainTable);
      mainTable.addMouseListener(handler);
      mainTable.addMouseMotionListener(handler);
      mainTable.getTableHeader().setResizingAllowed(true);
   }

   private static void removeListeners(PivotTableView2 mainTable) {
      // With the flag clear, each earlier handler loses its mouse and motion listeners and its
      // header column model listener; with the flag set, the loop stops after the first listener
      // and removes nothing.
      boolean guard = PivotTableView2.guardFlag;

      for(MouseListener listener : mainTable.getMouseListeners()) {
         if (!guard) {
            if (listener instanceof ColumnHeaderMouseHandler) {
               ColumnHeaderMouseHandler handler = (ColumnHeaderMouseHandler)listener;
               mainTable.removeMouseListener(handler);
               mainTable.removeMouseMotionListener(handler);
               handler.headerTable.getColumnModel().removeColumnModelListener(handler);
            }
         }

         if (guard) {
            break;
         }
      }
   }

   public void mouseClicked(MouseEvent e) {
      this.pivotTable.handleTableClick();
   }

   private boolean isColumnResizable(TableColumn column) {
      boolean guard = PivotTableView2.guardFlag;
      return (guard || column != null) && column.getResizable();
   }

   private TableColumn getColumnAtPoint(Point point) {
      int columnIndexAtPoint = this.mainTable.columnAtPoint(point);
      return this.findResizeColumn(point, columnIndexAtPoint);
   }

   /**
    * Returns the column that a press or hover at point would resize, or null. Example with the
    * flag clear: a cell at x=100, width 80, narrows to x=106, width 68. A point at x=104 lies
    * outside that area and so falls in the border zone. The middle is 106+34=140, and since 104 <
    * 140 the previous column, whose right edge is at 100, is chosen. A point at x=175 chooses the
    * cell's own column.
    */
   private TableColumn findResizeColumn(Point point, int columnIndex) {
      boolean guard = PivotTableView2.guardFlag;
      if (columnIndex == -1) {
         return null;
      } else {
         int row = this.mainTable.rowAtPoint(point);
         Rectangle columnBounds = this.mainTable.getCellRect(row, columnIndex, false);
         growForHitArea(columnBounds);
         columnBounds.grow(-RESIZE_MARGIN, 0);
         int middle = columnBounds.contains(point) ? 1 : 0;
         if (!guard) {
            // only the border zone of a cell counts as a resize handle
            if (middle != 0) {
               return null;
            }

            middle = columnBounds.x + columnBounds.width / 2;
         }

         // right half resizes this column, left half resizes the previous one
         int base;
         int offset;
         if (!guard) {
            if (point.x >= middle) {
               base = columnIndex;
               offset = 0;
            } else {
               base = columnIndex;
               offset = 1;
            }
         } else {
            base = point.x;
            offset = middle;
         }

         int index = base - offset;
         // A left-edge hit on the first column has no previous column to resize.
         if (index == -1) {
            return null;
         } else {
            return this.headerTable.getColumnModel().getColumn(index);
         }
      }
   }

   /**
    * A press starts at most one gesture, and with the flag clear a resize hit returns before any
    * move can begin. Popup-trigger presses and presses on a locked pivot table start nothing with
    * the flag clear.
    */
   public void mousePressed(MouseEvent e) {
      boolean guard = PivotTableView2.guardFlag;
      if (guard || !e.isPopupTrigger()) {
         if (guard || !this.pivotTable.isLocked()) {
            // Clearing leftovers on both headers means a press that starts nothing leaves
            // mouseDragged with no work.
            this.headerTable.getTableHeader().setResizingColumn(null);
            this.mainTable.getTableHeader().setResizingColumn(null);
            this.headerTable.getTableHeader().setDraggedColumn(null);
            this.mainTable.getTableHeader().setDraggedColumn(null);
            Point point = e.getPoint();
            int columnIndex = this.headerTable.getTableHeader().columnAtPoint(point);
            int rowIndex = this.mainTable.rowAtPoint(point);
            boolean allowMoveColumn;
            this.selectedRow = this.pivotTable.getHeaderRowCount(this.pivotTable.getModel().getColumnFieldCount());
            if (this.pivotTable.getFieldMoveListener() != null) {
               // A move needs a field move listener and a press on the movable row, and that row
               // must also be the table's last row.
               allowMoveColumn = rowIndex == this.selectedRow && rowIndex == this.mainTable.getRowCount() - 1;
            } else {
               allowMoveColumn = false;
            }

            if (guard || columnIndex != -1) {
               TableColumn selectedColumn = this.findResizeColumn(point, columnIndex);
               if (selectedColumn != null) {
                  if (!guard && !this.isColumnResizable(selectedColumn)) {
                     return;
                  }

                  this.headerTable.getTableHeader().setResizingColumn(selectedColumn);
                  // Example: a press at x=250 on a column 80 wide gives dragStartX=170, so
                  // dragging to x=270 yields width 100.
                  this.dragStartX = point.x - selectedColumn.getWidth();
                  if (!guard) {
                     return;
                  }
               }

               if (allowMoveColumn) {
                  this.draggedColumnIndex = columnIndex;
                  // Both headers carry the same dragged column so they paint in step.
                  this.headerTable.getTableHeader().setDraggedColumn(this.headerTable.getColumnModel().getColumn(columnIndex));
                  this.mainTable.getTableHeader().setDraggedColumn(this.mainTable.getColumnModel().getColumn(columnIndex));
                  this.dragStartX = point.x;
               }
            }
         }
      }
   }

   public void mouseMoved(MouseEvent e) {
      // The cursor is set only when the resize state differs from the current cursor type, so
      // ordinary moves do not reset it on every event.
      TableColumn resizeColumn = this.getColumnAtPoint(e.getPoint());
      boolean resizable = this.isColumnResizable(resizeColumn);
      int cursorType = this.mainTable.getCursor().getType();
      boolean guard = PivotTableView2.guardFlag;
      boolean showsResizeCursor;
      if (!guard) {
         boolean isResizeType;
         if (cursorType == EAST_RESIZE_CURSOR_TYPE) {
            isResizeType = true;
         } else {
            isResizeType = false;
         }

         showsResizeCursor = isResizeType;
      } else {
         showsResizeCursor = cursorType == EAST_RESIZE_CURSOR_TYPE;
      }

      if (resizable != showsResizeCursor) {
         this.setResizeCursor(resizable);
      }

   }

   /**
    * With the flag set, neither focus nor cursor changes.
    */
   private void setResizeCursor(boolean on) {
      boolean guard = PivotTableView2.guardFlag;
      Cursor current = on ? RESIZE_CURSOR : DEFAULT_CURSOR;
      if (!guard) {
         if (on && !this.mainTable.isFocusOwner() && SwingUtilities.getWindowAncestor(this.mainTable).isActive()) {
            Window window = SwingUtilities.getWindowAncestor(this.mainTable);
            if (window != null && window.isActive()) {
               this.mainTable.requestFocus();
            }
         }

         this.mainTable.setCursor(current);
      }

   }

   /**
    * Both steps run on each drag event, and each does nothing while its header holds no resizing
    * or dragged column.
    */
   public void mouseDragged(MouseEvent e) {
      int x = e.getX();
      this.resizeColumn(x, this.headerTable.getTableHeader().getResizingColumn());
      this.moveDraggedColumn(x);
   }

   /**
    * The new width goes to the TableColumn and to the pivot table's column widths at the column's
    * view index, with auto-size turned off, before the layout refreshes and width tracking runs.
    */
   private void resizeColumn(int x, TableColumn column) {
      if (column != null) {
         int width = x - this.dragStartX;
         column.setWidth(width);
         int modelIndex = column.getModelIndex();
         int viewIndex = this.headerTable.convertColumnIndexToView(modelIndex);
         this.pivotTable.getColumnWidths().setAutoSize(false);
         this.pivotTable.getColumnWidths().setWidth(viewIndex, width);
         this.pivotTable.refreshLayout();
         this.handleWidthChange(column);
      }

   }

   /**
    * With the flag clear and width tracking on in the model, this fires at most one of
    * onColumnWidened or onColumnNarrowed, and an unchanged width fires neither. Example: widths
    * 80, then 95, then 90 give widened, then narrowed.
    */
   private void handleWidthChange(TableColumn column) {
      boolean guard = PivotTableView2.guardFlag;
      boolean narrowed;
      if (guard || this.pivotTable.getModel().isColumnWidthTracked()) {
         int newWidth = column.getWidth();
         if (!guard) {
            boolean widened = this.lastColumnWidth < newWidth;

            if (widened) {
               this.pivotTable.onColumnWidened();
               if (!guard) {
                  this.lastColumnWidth = newWidth;
                  return;
               }
            }
         }

         narrowed = this.lastColumnWidth > newWidth;
         if (!guard) {
            if (narrowed) {
               this.pivotTable.onColumnNarrowed();
            }

            this.lastColumnWidth = newWidth;
         }
      }

   }

   /**
    * Moves the dragged column at most one place per event: step is -1 for a leftward drag and +1
    * otherwise, including a zero delta.
    */
   private void moveDraggedColumn(int x) {
      boolean guard = PivotTableView2.guardFlag;
      TableColumn column = this.mainTable.getTableHeader().getDraggedColumn();
      if (column != null) {
         TableColumnModel tm = this.mainTable.getTableHeader().getColumnModel();
         TableColumnModel otm = this.headerTable.getTableHeader().getColumnModel();
         int delta = x - this.dragStartX;
         int step = delta;
         if (!guard) {
            step = step < 0 ? -1 : 1;
         }

         int originalColumn = indexOfColumn(this.mainTable, column);
         int targetColumn = originalColumn + step;
         int count = this.mainTable.getColumnCount();

         moveColumn: {
            // Dragging past the first or last column, or a dragged column no longer in the model,
            // only updates the painted offset.
            if (0 > targetColumn || targetColumn >= count || 0 > originalColumn || originalColumn >= count) {
               break moveColumn;
            }

            // columns may only swap while their header values above the drag row match
            boolean sameGroup = true;
            if (this.selectedRow > 0) {
               // A null value on either side does not block the swap; with the flag set, the
               // attempt ends before any comparison.
               for(int i = 0; i < this.selectedRow; ++i) {
                  Object fieldStr1 = this.mainTable.getValueAt(i, targetColumn);
                  Object fieldStr2 = this.mainTable.getValueAt(i, originalColumn);
                  if (guard) {
                     break moveColumn;
                  }

                  if (fieldStr1 != null && fieldStr2 != null && !fieldStr1.equals(fieldStr2)) {
                     sameGroup = false;
                     break;
                  }
               }
            }

            if (!sameGroup) {
               break moveColumn;
            }

            int newWidth = tm.getColumn(targetColumn).getWidth();
            // Example: a target 80 wide with delta 41 swaps because 41 > 40. dragStartX then moves
            // 80 toward the target, and the dragged distance becomes 41-80=-39, keeping the column
            // under the pointer. A delta of 40 does not swap.
            if (Math.abs(delta) <= newWidth / 2) {
               break moveColumn;
            }

            this.dragStartX += step * newWidth;
            this.mainTable.getTableHeader().setDraggedDistance(delta - step * newWidth);
            this.headerTable.getTableHeader().setDraggedDistance(delta - step * newWidth);
            // The highlight stays on the same model column, so its model index is taken before the
            // swap and mapped back to a view index after it.
            int modelColumn = this.mainTable.convertColumnIndexToModel(this.clampHighlightedColumn());
            tm.moveColumn(originalColumn, targetColumn);
            // Both column models move together so the two tables keep the same column order.
            otm.moveColumn(originalColumn, targetColumn);
            this.setHighlightedColumn(this.mainTable.convertColumnIndexToView(modelColumn), false);
            return;
         }

         // Without a swap, the headers just paint the dragged column shifted by delta.
         this.applyDragOffset(delta, originalColumn);
      }

   }

   public void mouseReleased(MouseEvent e) {
      this.headerTable.getTableHeader().setResizingColumn(null);
      this.mainTable.getTableHeader().setResizingColumn(null);
      if (this.draggedColumnIndex > -1) {
         TableColumn draggedColumn = this.mainTable.getTableHeader().getDraggedColumn();
         int dragColumn = indexOfColumn(this.mainTable, draggedColumn);
         FieldMoveListener writeBack = this.pivotTable.getFieldMoveListener();
         if (writeBack != null) {
            // shift is the net number of places moved; a column picked up at view 2 and dropped at
            // view 4 gives 2, while a drag that ends where it started sends nothing.
            int shift = dragColumn - this.draggedColumnIndex;
            if (shift != 0) {
               int row = this.mainTable.getRowCount() - 1;
               if (row > -1 && dragColumn > -1) {
                  // The last row's value becomes the field name, and both view indexes are mapped
                  // to field indexes by the model.
                  Object value = this.mainTable.getValueAt(row, dragColumn);
                  int newField = this.pivotTable.getModel().getFieldIndex(dragColumn);
                  int origField = this.pivotTable.getModel().getFieldIndex(this.draggedColumnIndex);
                  String fieldName = value == null ? null : value.toString();
                  writeBack.fieldMoved(fieldName, shift, origField, newField);
               }
            }
         }

         // A zero offset paints the dropped column back in its slot.
         this.applyDragOffset(0, dragColumn);
      }

      // Cleared even when no move took place, which ends any gesture the press started.
      this.headerTable.getTableHeader().setDraggedColumn(null);
      this.mainTable.getTableHeader().setDraggedColumn(null);
      this.draggedColumnIndex = -1;
   }

   public void mouseEntered(MouseEvent e) {
   }

   /**
    * With the flag clear, leaving the table restores the default cursor so a resize cursor is not
    * left showing.
    */
   public void mouseExited(MouseEvent e) {
      this.setResizeCursor(false);
   }

   public void columnAdded(TableColumnModelEvent e) {
   }

   /**
    * Runs on width changes in the header table's column model. Each main table column gets its
    * min, max and preferred widths pinned to the header column's width, which assumes the main
    * table has at least as many columns as the header table.
    */
   public void columnMarginChanged(ChangeEvent e) {
      boolean guard = PivotTableView2.guardFlag;
      TableColumnModel tm = this.headerTable.getColumnModel();
      TableColumnModel otm = this.mainTable.getColumnModel();
      int pref = 0;

      // mirror the header table's column widths onto the main table
      for(int i = 0; i < this.headerTable.getColumnCount(); ++i) {
         otm.getColumn(i).setMinWidth(tm.getColumn(i).getWidth());
         otm.getColumn(i).setWidth(tm.getColumn(i).getWidth());
         otm.getColumn(i).setMaxWidth(tm.getColumn(i).getWidth());
         otm.getColumn(i).setPreferredWidth(tm.getColumn(i).getWidth());
         // The row margin is added once per column; widths 80 and 100 with a margin of 1 give 182.
         pref += this.mainTable.getRowMargin() + tm.getColumn(i).getWidth();
         // With the flag set, only the first column is copied and the preferred size is left
         // unchanged.
         if (guard) {
            return;
         }
      }

      this.mainTable.setPreferredSize(new Dimension(pref, this.mainTable.getPreferredSize().height));
   }

   public void columnMoved(TableColumnModelEvent e) {
   }

   public void columnRemoved(TableColumnModelEvent e) {
   }

   public void columnSelectionChanged(ListSelectionEvent e) {
   }

   /**
    * Pulls a highlight past the last column back to the last index; -1 and an empty model pass
    * through unchanged.
    */
   private int clampHighlightedColumn() {
      int n = this.mainTable.getTableHeader().getColumnModel().getColumnCount();
      if (this.highlightedColumn >= n) {
         if (n > 0) {
            this.highlightedColumn = n - 1;
         }
      }

      return this.highlightedColumn;
   }

   void highlightColumn(int i) {
      this.setHighlightedColumn(i, true);
   }

   /**
    * The old highlight's header rectangles are repainted before the index changes and the new ones
    * after, so both headers clear the old highlight and draw the new one.
    */
   void setHighlightedColumn(int i, boolean scroll) {
      Rectangle rect = this.mainTable.getTableHeader().getHeaderRect(this.highlightedColumn);
      this.mainTable.getTableHeader().repaint(rect);
      rect = this.headerTable.getTableHeader().getHeaderRect(this.highlightedColumn);
      this.headerTable.getTableHeader().repaint(rect);
      this.highlightedColumn = i;
      rect = this.mainTable.getTableHeader().getHeaderRect(this.highlightedColumn);
      this.mainTable.getTableHeader().repaint(rect);
      rect = this.headerTable.getTableHeader().getHeaderRect(this.highlightedColumn);
      this.headerTable.getTableHeader().repaint(rect);
      if (scroll) {
         this.scrollToColumn(i);
      }

   }

   /**
    * Acts only when the table sits in a viewport inside a JScrollPane. The visible rows are kept
    * and only the horizontal span is replaced by the column's cell span, so the vertical position
    * stays as it is.
    */
   private void scrollToColumn(int column) {
      boolean guard = PivotTableView2.guardFlag;
      Container container = this.mainTable.getParent();
      if (guard || container != null) {
         container = this.mainTable.getParent().getParent();
         if (guard || container != null) {
            if (container instanceof JScrollPane) {
               JTable current = this.mainTable;
               if (guard || current != null) {
                  Rectangle view = current.getVisibleRect();
                  Rectangle cellRect = current.getCellRect(0, column, true);
                  view.x = cellRect.x;
                  view.width = cellRect.width;
                  current.scrollRectToVisible(view);
               }
            }
         }
      }

   }

   /**
    * Moving a column onto its own index changes no order; on a DefaultTableColumnModel it only
    * fires a column-moved event, which repaints the header at the new dragged distance. With the
    * flag clear, a column of -1 skips this.
    */
   private void applyDragOffset(int offset, int column) {
      this.mainTable.getTableHeader().setDraggedDistance(offset);
      this.headerTable.getTableHeader().setDraggedDistance(offset);
      boolean guard = PivotTableView2.guardFlag;
      if (!guard) {
         if (column == -1) {
            return;
         }

         this.mainTable.getTableHeader().getColumnModel().moveColumn(column, column);
      }

      this.headerTable.getTableHeader().getColumnModel().moveColumn(column, column);
   }

   /**
    * Compares by identity and returns the view position of col, or -1 when it is absent; with the
    * flag set, only position 0 is checked.
    */
   private static int indexOfColumn(JTable table, TableColumn col) {
      boolean guard = PivotTableView2.guardFlag;
      TableColumnModel columnModel = table.getTableHeader().getColumnModel();

      for(int i = 0; i < columnModel.getColumnCount(); ++i) {
         if (columnModel.getColumn(i) == col) {
            return i;
         }

         if (guard) {
            break;
         }
      }

      return -1;
   }

   /**
    * First of the two narrowing steps in findResizeColumn.
    */
   private static void growForHitArea(Rectangle columnBounds) {
      growRectangle(columnBounds, RESIZE_MARGIN);
   }

   /**
    * Moves both vertical sides inward by size, so a width of 80 becomes 80 - 2*size; the height is
    * untouched.
    */
   public static void growRectangle(Rectangle rect, int size) {
      rect.grow(-size, 0);
   }
}
