/*
 * Keeps the navigator's column, row and slicer lists in step: selecting a dimension in one list
 * clears the others, shows it in the member tree and sets the move buttons. A button then moves
 * the selected dimension within its list or appends it to another list. Only one list keeps a
 * selection, so actionPerformed finds the list to act on by its selected index.
 */
package com.solvirix.pivot.navigator;

import com.solvirix.pivot.olap.MyDimension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to the navigator's buttons and to the selection in its column, row and slicer lists:
 * shows the selected dimension's members, moves dimensions within and between the lists, applies the query.
 */
class NavigatorListener implements ActionListener, ListSelectionListener {

    private final DimensionNavigator navigator;

    NavigatorListener(DimensionNavigator navigator) {
        this.navigator = navigator;
    }

    private JList[] lists() {
        // The order is column, row, slicer, and actionPerformed takes the last of these that has a
        // selection.
        return new JList[] {navigator.getColumnList(), navigator.getRowList(), navigator.getSlicerList()};
    }

    private MemberTreeModel treeModel() {
        return (MemberTreeModel) navigator.getDimensionTree().getModel();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        JList list = navigator.findList(e.getSource());
        MyDimension dim = (MyDimension) list.getSelectedValue();
        // When the list has no selection there is no value, and nothing changes.
        if (dim == null) {
            return;
        }
        for (JList other : lists()) {
            if (other != list) {
                other.clearSelection();
            }
        }
        treeModel().setCurrentDimension(dim);
        int index = list.getSelectedIndex();
        // Every move button stays disabled while navigator.containsDimension(dim) is true.
        boolean movable = !navigator.containsDimension(dim);
        navigator.getMoveUpButton().setEnabled(movable && index > 0);
        navigator.getMoveDownButton().setEnabled(movable && index < list.getModel().getSize() - 1);
        navigator.getToColumnButton().setEnabled(movable && list != navigator.getColumnList());
        navigator.getToRowButton().setEnabled(movable && list != navigator.getRowList());
        navigator.getToSlicerButton().setEnabled(movable && list != navigator.getSlicerList());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == navigator.getApplyButton()) {
            navigator.executeQuery();
            return;
        }
        JList list = null;
        for (JList candidate : lists()) {
            if (candidate.getSelectedIndex() >= 0) {
                list = candidate;
            }
        }
        DefaultListModel model = (DefaultListModel) list.getModel();
        int index = list.getSelectedIndex();
        MyDimension dim = (MyDimension) list.getSelectedValue();
        // The element is removed first, so the insert index counts without it: moving B down in
        // [A, B, C] leaves [A, C], and adding at 2 gives [A, C, B].
        model.remove(index);
        if (source == navigator.getMoveUpButton() || source == navigator.getMoveDownButton()) {
            int target = source == navigator.getMoveUpButton() ? index - 1 : index + 1;
            model.add(target, dim);
            list.setSelectedIndex(target);
            return;
        }
        JList target = source == navigator.getToColumnButton() ? navigator.getColumnList()
                : source == navigator.getToRowButton() ? navigator.getRowList() : navigator.getSlicerList();
        // Only a move into or out of the slicer changes how the tree selects the dimension's
        // members.
        if (target == navigator.getSlicerList() || list == navigator.getSlicerList()) {
            // slicer members are shown as radio buttons (one member), axis members as check boxes
            treeModel().setDimensionSelected(dim, target != navigator.getSlicerList());
        }
        ((DefaultListModel) target.getModel()).addElement(dim);
        // Selecting the moved dimension fires valueChanged, which clears the other lists and sets
        // the buttons for its new place.
        target.setSelectedValue(dim, true);
        navigator.getDimensionTree().repaint();
    }
}
