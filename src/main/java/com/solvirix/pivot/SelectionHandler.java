package com.solvirix.pivot;

import com.solvirix.pivot.model.PivotModel2;
import com.solvirix.pivot.view.PivotTableView2;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

/**
 * Handler for row selection in the table. Stops editing when several rows or a non-editable row are
 * selected and starts editing when a single editable row is selected.
 */

class SelectionHandler implements ListSelectionListener {

  //====== FIELDS ==============================================================

  final PivotTableView2 host;
  final PivotTable table;

  //====== CONSTRUCTORS ========================================================

  SelectionHandler(PivotTable table, PivotTableView2 host) {
    this.table = table;
    this.host = host;
  }

  //====== METHODS =============================================================

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Selection changes are ignored unless the table accepts them for this view.
    if (table.canHandleSelection(host)) {
      PivotModel2 model = (PivotModel2) host.getModel();
      int[] selects = host.getSelectedRows();
      // Commits the current edit when editing can't continue: more than one row, or a single
      // non-editable row.
      if (host.isEditing() && (selects.length > 1 || selects.length == 1 && !model.isRowEditable(selects[0]))) {
        TableCellEditor edit = host.getCellEditor();
        if (edit != null) {
          edit.stopCellEditing();
        }
      }

      // selects was read before clearSelection, so the index stays valid. The nested selection
      // event sees no rows and does nothing. Editing always starts in column 0.
      if (selects.length == 1 && model.isRowEditable(selects[0]) && !host.isEditing()) {
        host.clearSelection();
        host.editCellAt(selects[0], 0);
      }

      if (host.isEditing()) {
        // Reached only while editing, so the editor component is non-null. The cast assumes every
        // editor is a JComponent.
        JComponent com = (JComponent) host.getEditorComponent();
        com.grabFocus();
      }
    }
  }
}
