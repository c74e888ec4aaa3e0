/*
 * Tests the OLAP Navigator dialog that the toolbar opens on a sample result. It finds the dialog
 * by its title, moves dimensions between the column, row and slicer lists, and checks tree members
 * through synthetic mouse events on the event thread. It then applies the layout and checks the
 * rewritten MDX, that the dialog closed, and the new row headers and cells.
 */
package com.solvirix.pivot.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.TestSupport;
import com.solvirix.pivot.olap.MyCell;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The OLAP Navigator opened from the toolbar on the Mondrian sample result. */
public class NavigatorTest {

  /**
   * The lists hold dimensions whose toString is their bracketed unique name, such as [Store].
   */
  private static String names(JList<?> list) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      names.add(list.getModel().getElementAt(i).toString());
    }
    return String.join(" ", names);
  }

  /** Selects the tree row and clicks it, as the mouse does; returns the text the row shows. */
  private static String click(JTree tree, int row) {
    // Press, release and click are sent at the centre of the row, in the order a real mouse
    // produces them.
    Rectangle b = tree.getRowBounds(row);
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
      tree.dispatchEvent(new MouseEvent(tree, id, 0, 0, b.x + b.width / 2, b.y + b.height / 2, 1, false, MouseEvent.BUTTON1));
    }
    Object node = tree.getPathForRow(row).getLastPathComponent();
    // Reads the label back from the renderer component, which is cast to a button because the tree
    // draws its rows as buttons.
    return ((AbstractButton) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, row, false)).getText();
  }

  @Test
  public void applyRunsTheNewAxesAndSlicerOnTheTable() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), "SELECT {[Measures].[Units], [Measures].[Amount]} ON COLUMNS, "
        + "NON EMPTY {[Product].[Category].Members} ON ROWS FROM [Sales]");
    // The loop keeps the last visible dialog titled OLAP Navigator.
    SwingUtilities.invokeAndWait(() -> table.getQueryToolBar().getNavigatorButton().doClick());
    JDialog dialog = null;
    for (Window window : Window.getWindows()) {
      if (window instanceof JDialog && window.isVisible() && "OLAP Navigator".equals(((JDialog) window).getTitle())) {
        dialog = (JDialog) window;
      }
    }
    DimensionNavigator navigator = (DimensionNavigator) dialog.getContentPane();
    JTree tree = navigator.getDimensionTree();
    List<String> shown = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("[Measures]", names(navigator.getColumnList()));
      assertEquals("[Product]", names(navigator.getRowList()));
      assertEquals("[Store] [Time]", names(navigator.getSlicerList()));
      // Product goes to the slicer. Store, then Time, go to the rows, each taken from the head of
      // the slicer list, and each in turn fills the tree that is clicked next.
      navigator.getRowList().setSelectedIndex(0);
      navigator.getToSlicerButton().doClick();
      navigator.getSlicerList().setSelectedIndex(0);
      navigator.getToRowButton().doClick(); // [Store]: check Germany and USA
      tree.expandRow(1);
      shown.add(click(tree, 2));
      shown.add(click(tree, 3));
      navigator.getSlicerList().setSelectedIndex(0);
      navigator.getToRowButton().doClick(); // [Time]: check 2024, then move it before [Store]
      tree.expandRow(1);
      shown.add(click(tree, 3));
      // Moving Time up puts it before Store, so the row list becomes [Time] [Store].
      navigator.getMoveUpButton().doClick();
      navigator.getSlicerList().setSelectedIndex(0); // [Product]: one member, Food
      tree.expandRow(1);
      shown.add(click(tree, 3));
      // A click 40 pixels below the last row hits no row; the shown texts and the final MDX stay
      // as expected, which confirms that nothing changed.
      Rectangle last = tree.getRowBounds(tree.getRowCount() - 1); // a click below the rows changes no member
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, last.x, last.y + 40, 1, false, MouseEvent.BUTTON1));
    });
    assertEquals("[Germany, USA, 2024, Food]", shown.toString());
    assertEquals("[Time] [Store]", names(navigator.getRowList()));
    assertEquals("[Product]", names(navigator.getSlicerList()));

    // Apply starts a query, so TestSupport.run waits for its result.
    TestSupport.run(table, navigator.getApplyButton()::doClick);
    String mdx = TestSupport.mdx(table);
    // Only the head and tail are compared; the slicer holds the single checked member, Food.
    assertTrue(mdx, mdx.startsWith("select {[Measures].[Units], [Measures].[Amount]} ON COLUMNS, NON EMPTY Crossjoin("));
    assertTrue(mdx, mdx.endsWith(" ON ROWS from [Sales] where ([Product].[Food])"));
    assertFalse(dialog.isVisible());
    // Food in 2024: Germany 76 units, 312.75; USA 49 units, 175.00
    JTable rows = table.getRowTable();
    // Each row header has the Time member first, then the Store member, following the moved order.
    assertEquals("[Time].[2024] [Store].[Germany] [Time].[2024] [Store].[USA]",
        rows.getValueAt(0, 0) + " " + rows.getValueAt(0, 1) + " " + rows.getValueAt(1, 0) + " " + rows.getValueAt(1, 1));
    // The cells are units at row 0, column 0 (Germany, 76) and the amount at row 1, column 1 (USA,
    // 175.00).
    assertEquals(76.0, ((MyCell) table.getDataTable().getValueAt(0, 0)).getValue());
    assertEquals(175.0, ((MyCell) table.getDataTable().getValueAt(1, 1)).getValue());
  }
}
