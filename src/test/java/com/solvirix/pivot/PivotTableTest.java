/*
 * Tests the PivotTable component on the shared Mondrian engine over the sample data. Each test
 * builds a table through TestSupport.table, which waits for the first result, then drives toolbar
 * buttons, the data model's hover popup or the icon and colour helpers, and checks the rewritten
 * MDX, the header captions and the raw cell values. Actions that start a query go through
 * TestSupport.run, so that the assertions see the new result. Actions that only change a mode go
 * through invokeAndWait alone.
 */
package com.solvirix.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solvirix.pivot.icons.ColorUtils;
import com.solvirix.pivot.icons.PivotIcons;
import com.solvirix.pivot.model.AxisModelIf.MS;
import com.solvirix.pivot.model.PivotTableModel;
import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.view.AxisCell;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The PivotTable component on the Mondrian sample engine. */
public class PivotTableTest {

  /** The captions the header grid's renderer shows, row by row. */
  private static String shown(JTable grid) throws Exception {
    // Filled inside the event-thread runnable; invokeAndWait returns only after it ran, so the
    // join below sees every caption.
    List<String> texts = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      for (int r = 0; r < grid.getRowCount(); r++) {
        for (int c = 0; c < grid.getColumnCount(); c++) {
          // Reads the label of the component the renderer prepares, not the model value, so the
          // check covers what the grid actually shows; the cast relies on the header renderer
          // returning an AxisCell.
          texts.add(((AxisCell) grid.prepareRenderer(grid.getCellRenderer(r, c), r, c)).getAxisLabel().getText());
        }
      }
    });
    // A merged cell that continues a span has a null label text, which String.join writes as
    // "null", as in the row-header expectation below.
    return String.join(" ", texts);
  }

  private static Object value(PivotTable table, int row, int column) {
    // getValue gives the raw number rather than the formatted text, so the expectations are
    // doubles such as 97.0.
    return ((MyCell) table.getDataTable().getValueAt(row, column)).getValue();
  }

  @Test
  public void executeQueryFillsTheThreeGrids() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), "SELECT {[Measures].[Units], [Measures].[Amount]} ON COLUMNS, "
        + "Crossjoin({[Product].[Drink], [Product].[Food]}, {[Time].[Year].Members}) ON ROWS FROM [Sales]");
    // The row grid reads Drink 2023, Drink 2024, Food 2023, Food 2024 from top to bottom, so row 3
    // of the data grid is Food in 2024.
    assertEquals("Units Amount", shown(table.getColumnTable()));
    assertEquals("Drink 2023 null 2024 Food 2023 null 2024", shown(table.getRowTable()));
    assertEquals(97.0, value(table, 0, 0));
    assertEquals(270.25, value(table, 0, 1));
    assertEquals(125.0, value(table, 3, 0));
    assertEquals(487.75, value(table, 3, 1));
  }

  @Test
  public void swapAxesAndNonEmptyButtonsRunTheRewrittenMdx() throws Exception {
    // 24 of the 32 product-city pairs sold in 2023
    PivotTable table = TestSupport.table(TestSupport.engine(), "SELECT {[Measures].[Units]} ON COLUMNS, "
        + "NON EMPTY Crossjoin([Product].[Product].Members, [Store].[City].Members) ON ROWS FROM [Sales] WHERE ([Time].[2023])");
    // NON EMPTY keeps 24 of the 32 product-city rows.
    assertEquals(24, table.getRowTable().getRowCount());
    QueryToolBar toolBar = table.getQueryToolBar();
    // The expected MDX has lowercase select, from and where, which shows that the table rebuilds
    // the statement instead of replaying the typed text.
    TestSupport.run(table, () -> toolBar.getSwapAxesButton().doClick());
    assertEquals("select NON EMPTY Crossjoin([Product].[Product].Members, [Store].[City].Members) ON COLUMNS, "
        + "{[Measures].[Units]} ON ROWS from [Sales] where ([Time].[2023])", TestSupport.mdx(table));
    assertEquals(24, table.getDataTable().getColumnCount());

    // Index 5 is taken to be the non-empty toggle. The first click drops NON EMPTY and gives all
    // 32 columns; the second puts NON EMPTY on both axes and gives 24 again.
    AbstractButton nonEmpty = (AbstractButton) toolBar.getComponent(5);
    TestSupport.run(table, nonEmpty::doClick);
    assertEquals("select Crossjoin([Product].[Product].Members, [Store].[City].Members) ON COLUMNS, "
        + "{[Measures].[Units]} ON ROWS from [Sales] where ([Time].[2023])", TestSupport.mdx(table));
    assertEquals(32, table.getDataTable().getColumnCount());
    TestSupport.run(table, nonEmpty::doClick);
    assertEquals("select NON EMPTY Crossjoin([Product].[Product].Members, [Store].[City].Members) ON COLUMNS, "
        + "NON EMPTY {[Measures].[Units]} ON ROWS from [Sales] where ([Time].[2023])", TestSupport.mdx(table));
    assertEquals(24, table.getDataTable().getColumnCount());
  }

  @Test
  public void drillModeButtonsSetOneModeThatTheModelsRead() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), "SELECT {[Measures].[Units]} ON COLUMNS, "
        + "DrilldownMember({[Product].[Category].Members}, {[Product].[Food]}) ON ROWS FROM [Sales]");
    QueryToolBar toolBar = table.getQueryToolBar();
    PivotTableModel rows = (PivotTableModel) table.getRowTable().getModel();
    // Changing the drill mode runs no query, so invokeAndWait is enough and TestSupport.run would
    // wait for nothing.
    SwingUtilities.invokeAndWait(() -> toolBar.getDrillMemberButton().doClick());
    assertEquals(PivotTable.DT.MEMBER, table.getDrillType());
    assertEquals(MS.OPENED, rows.getMemberState(1, 0)); // Food is drilled
    SwingUtilities.invokeAndWait(() -> toolBar.getDrillReplaceButton().doClick());
    assertEquals(PivotTable.DT.REPLACE, table.getDrillType());
    assertFalse(toolBar.getDrillMemberButton().isSelected());
    assertEquals(MS.CLOSED, rows.getMemberState(1, 0)); // a replace drill replaces Food by its children
    // Clicking the selected replace button again clears the mode to NONE rather than switching to
    // another mode.
    SwingUtilities.invokeAndWait(() -> toolBar.getDrillReplaceButton().doClick());
    assertEquals(PivotTable.DT.NONE, table.getDrillType());
  }

  @Test
  public void runQueryButtonRunsTheTypedMdxAndAFailedQueryEndsTheProgressBar() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    QueryToolBar toolBar = table.getQueryToolBar();
    AbstractButton run = (AbstractButton) toolBar.getComponent(0);
    SwingUtilities.invokeAndWait(() -> {
      toolBar.getQueryTextArea().setText("SELECT {[Measures].[Nothing]} ON COLUMNS FROM [Sales]");
      run.doClick();
    });
    // A failed query yields no new result, so TestSupport.run would throw; a fixed pause followed
    // by an empty invokeAndWait flushes the pending events before the progress bar is checked.
    Thread.sleep(1000);
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(table.getProgressBar().isVisible());

    TestSupport.run(table, () -> {
      toolBar.getQueryTextArea().setText("SELECT {[Measures].[Amount]} ON COLUMNS, {[Store].[Country].Members} ON ROWS FROM [Sales]");
      run.doClick();
    });
    assertEquals(1123.1, value(table, 0, 0));
    assertEquals(1041.5, value(table, 1, 0));
  }

  @Test
  public void hoverPopupInsertsTheChosenMeasureAfterTheHoveredOneAndDeletesOne() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), "SELECT Crossjoin({[Time].[Year].Members}, {[Measures].[Units]}) ON COLUMNS, "
        + "{[Product].[Category].Members} ON ROWS FROM [Sales]");
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> {
      frame.getContentPane().add(table);
      frame.setSize(600, 400);
      frame.setVisible(true);
      // getLocationOnScreen requires a showing component, hence the visible frame; drillDown on a
      // measure opens the popup there.
      table.getDataModel().drillDown("[Measures].[Units]", "Units", table.getLocationOnScreen());
    });
    // The popup is reached through the selected menu path; its single item is the measure not yet
    // on the axis, and choosing it inserts Amount right after Units.
    JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    assertEquals(1, menu.getComponentCount());
    TestSupport.run(table, ((JMenuItem) menu.getComponent(0))::doClick);
    assertEquals("select Crossjoin({[Time].[Year].Members}, {[Measures].[Units], [Measures].[Amount]}) ON COLUMNS, "
        + "{[Product].[Category].Members} ON ROWS from [Sales]", TestSupport.mdx(table));
    assertEquals(97.0, value(table, 0, 0));
    assertEquals(270.25, value(table, 0, 1));

    // drillUp on the same measure removes Units from the set and leaves Amount.
    TestSupport.run(table, () -> table.getDataModel().drillUp("[Measures].[Units]", "Units", null));
    assertEquals("select Crossjoin({[Time].[Year].Members}, {[Measures].[Amount]}) ON COLUMNS, "
        + "{[Product].[Category].Members} ON ROWS from [Sales]", TestSupport.mdx(table));
    SwingUtilities.invokeAndWait(frame::dispose);
  }

  @Test
  public void popupIconLoaderAndColorHelpers() {
    // A missing resource yields null for both the image and the tinted icon instead of throwing.
    PivotIcons missing = new PivotIcons("com/solvirix/pivot/icons/no_such", 9);
    assertNull(missing.getImage());
    assertNull(missing.getTintedIcon(Color.RED));
    assertEquals(16, new PivotIcons(PivotIcons.redCloseUpPath).getTintedIcon(Color.RED).getIconWidth());
    // Gray is 128: lightening by 0.75 gives 128 + 127 × 0.75 = 223.25, so 223; darkening
    // multiplies by the factor, 128 × 0.25 = 32 and 128 × 0.75 = 96.
    assertEquals(new Color(223, 223, 223), ColorUtils.lightenBy(Color.GRAY, 0.75));
    assertEquals(new Color(32, 32, 32), ColorUtils.darkenBy(Color.GRAY, 0.25));
    assertEquals(new Color(96, 96, 96), ColorUtils.darkenBy(Color.GRAY, 0.75));
    // Lowercase hex with a leading hash, two digits for each channel.
    assertEquals("#0000ff", ColorUtils.toHexCode(Color.BLUE));
  }
}
