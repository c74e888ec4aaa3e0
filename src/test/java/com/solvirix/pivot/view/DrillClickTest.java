/*
 * Clicks on and renders the header and data grids of a PivotTable on the Mondrian sample. Mouse
 * clicks are dispatched on the event thread at a cell's centre. A click that rewrites the query
 * runs through TestSupport.run, and the test then reads the new MDX and the unique names in the
 * row grid. Drill modes are chosen with toolbar buttons, while clicking a measure cycles the sort.
 * Further tests check the data grid's rendered text, the header's colour and height, and the
 * PivotCellMouseHandler helpers that map points and spans to grid cells.
 */
package com.solvirix.pivot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.TestSupport;
import com.solvirix.pivot.model.PivotTableModel;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.query.QueryEventListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Clicks on the header grids of a PivotTable on the Mondrian sample: drill, roll up, sort. */
public class DrillClickTest {

  /**
   * Rewritten MDX is printed with lower-case select and from, so the starting query is compared in
   * that spelling.
   */
  private static final String MDX = TestSupport.MDX.replace("SELECT", "select").replace("FROM", "from");

  /**
   * A single left click with no modifiers, at the centre of the given cell rectangle of the
   * target.
   */
  private static Runnable click(JComponent target, Rectangle cell) {
    return () -> target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, 0, 0,
        cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * Unique names of the members in the row grid's first column, top to bottom, joined by spaces.
   */
  private static String rows(PivotTable table) {
    List<String> names = new ArrayList<>();
    for (int r = 0; r < table.getRowTable().getRowCount(); r++) {
      names.add(((MyMember) table.getRowTable().getValueAt(r, 0)).getUniqueName());
    }
    return String.join(" ", names);
  }

  /** The text the data grid's renderer shows in the cell. */
  private static String shown(JTable grid, int row, int column) throws Exception {
    // The renderer must run on the event thread, so its text is passed out through a one-slot
    // array.
    String[] text = new String[1];
    SwingUtilities.invokeAndWait(() -> {
      Component c = grid.prepareRenderer(grid.getCellRenderer(row, column), row, column);
      text[0] = ((JLabel) c).getText();
    });
    return text[0];
  }

  @Test
  public void memberClickDrillsDownAndRollsUp() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    PivotTableView2 rows = table.getRowTable();
    List<String> failed = new ArrayList<>();
    // Records the MDX of failed queries, so a click that wrongly ran one would show up here.
    table.getQueryRunner().setListener(new QueryEventListener() {
      public void onQueryStart(long id, String mdx) { }
      public void onQueryEnd(long id, String mdx) { }
      public void onQueryCancel(long id, String mdx) { }
      public void onQueryError(long id, String error, String mdx) { failed.add(mdx); }
    });
    // no drill mode: the header shows no drill icons and a click runs no query
    SwingUtilities.invokeAndWait(click(rows, rows.getCellRect(1, 0, true)));
    // Gives any query started by the click time to fail before the check.
    Thread.sleep(500);
    assertEquals("[]", failed.toString());

    // Drill-member mode: a click on a member opens or closes its children in place.
    SwingUtilities.invokeAndWait(() -> table.getQueryToolBar().getDrillMemberButton().doClick());
    TestSupport.run(table, click(rows, rows.getCellRect(1, 0, true)));
    assertEquals("select {[Measures].[Units], [Measures].[Amount]} ON COLUMNS, "
        + "DrilldownMember({[Product].[Category].Members}, {[Product].[Food]}) ON ROWS from [Sales]", TestSupport.mdx(table));
    assertEquals("[Product].[Drink] [Product].[Food] [Product].[Food].[Apples] [Product].[Food].[Bread] "
        + "[Product].[Food].[Cheese] [Product].[Non-Food]", rows(table));
    // Row 4 is Cheese and column 1 Amount: 675.00.
    assertEquals("675.00", shown(table.getDataTable(), 4, 1));

    // A second click on Food rolls it up, back to the starting MDX and rows.
    TestSupport.run(table, click(rows, rows.getCellRect(1, 0, true)));
    assertEquals(MDX, TestSupport.mdx(table));
    assertEquals("[Product].[Drink] [Product].[Food] [Product].[Non-Food]", rows(table));
  }

  @Test
  public void replaceClickReplacesTheMemberAndTheDimensionHeaderRollsUp() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    PivotTableView2 rows = table.getRowTable();
    // Drill-replace mode: the clicked Food is replaced by its children.
    SwingUtilities.invokeAndWait(() -> table.getQueryToolBar().getDrillReplaceButton().doClick());
    TestSupport.run(table, click(rows, rows.getCellRect(1, 0, true)));
    assertEquals("[Product].[Drink] [Product].[Food].[Apples] [Product].[Food].[Bread] [Product].[Food].[Cheese] "
        + "[Product].[Non-Food]", rows(table));

    // A click on the header of grid column 0, the Product dimension, rolls the axis back up to the
    // categories.
    TestSupport.run(table, click(rows.getTableHeader(), rows.getTableHeader().getHeaderRect(0)));
    assertEquals("[Product].[Drink] [Product].[Food] [Product].[Non-Food]", rows(table));
  }

  @Test
  public void measureClickSortsTheRowsAscendingDescendingNatural() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    PivotTableView2 columns = table.getColumnTable();
    // Repeated clicks cycle ascending, descending, then natural, which removes the Order call
    // again.
    Runnable clickUnits = click(columns, columns.getCellRect(0, 0, true));
    TestSupport.run(table, clickUnits);
    assertEquals(MDX.replace("{[Product].[Category].Members}", "Order({[Product].[Category].Members}, [Measures].[Units], BASC)"),
        TestSupport.mdx(table));
    // Units: Non-Food 160, Drink 200, Food 260
    assertEquals("[Product].[Non-Food] [Product].[Drink] [Product].[Food]", rows(table));
    TestSupport.run(table, clickUnits);
    assertEquals("[Product].[Food] [Product].[Drink] [Product].[Non-Food]", rows(table));
    TestSupport.run(table, clickUnits);
    assertEquals(MDX, TestSupport.mdx(table));
  }

  @Test
  public void dataCellsShowMondriansFormattedValues() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(),
        "SELECT {[Measures].[Units], [Measures].[Amount]} ON COLUMNS, {[Product].[All Products]} ON ROWS FROM [Sales]");
    // All Products sums the categories: Units 200 + 260 + 160 = 620 and Amount 557.40 + 971.00 +
    // 636.20 = 2,164.60, shown as Mondrian formatted them.
    assertEquals("620", shown(table.getDataTable(), 0, 0));
    assertEquals("2,164.60", shown(table.getDataTable(), 0, 1));
  }

  @Test
  public void headerTakesItsForegroundAndHeightAndRendersADimensionWithoutAxisModel() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    PivotTableView2 rows = table.getRowTable();
    // Values read on the event thread: the header label's colour, the header height, and the label
    // text from a renderer built without an axis model.
    Object[] seen = new Object[3];
    SwingUtilities.invokeAndWait(() -> {
      rows.setHeaderForeground(Color.RED);
      rows.setHeaderHeight(77);
      Object product = ((PivotTableModel) rows.getModel()).getDimension(0);
      // Row -1 asks for the header cell of column 0, which shows the Product dimension.
      seen[0] = ((AxisCell) rows.getTableHeader().getDefaultRenderer()
          .getTableCellRendererComponent(rows, product, false, false, -1, 0)).getAxisLabel().getForeground();
      seen[1] = rows.getTableHeader().getPreferredSize().height;
      // A renderer made with null still labels the dimension with its name.
      seen[2] = ((AxisCell) new AxisCellRenderer(table, null)
          .getTableCellRendererComponent(rows, product, false, false, -1, 0)).getAxisLabel().getText();
    });
    assertEquals(Color.RED, seen[0]);
    assertEquals(77, seen[1]);
    assertEquals("Product", seen[2]);
  }

  @Test
  public void rowGridHelpersFindTheCellUnderThePointInRowOrderAndMinusOneForNone() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    PivotTableView2 rows = table.getRowTable(); // vertical: Drink, Food, Non-Food
    PivotCellMouseHandler handler = (PivotCellMouseHandler) PivotCellMouseHandler.create(rows);
    // Wraps the handler so its point-to-cell lookups can be called from the test.
    PivotGridAccess host = new PivotGridAccess(handler);
    Rectangle food = rows.getCellRect(1, 0, true);
    assertEquals(1, host.getRowAt(new Point(food.x + 1, food.y + 1)));
    assertEquals(0, host.getColumnAt(new Point(food.x + 1, food.y + 1)));
    // Cells compare by row first, so row 1 comes before row 2.
    assertTrue(PivotCellMouseHandler.getRowComparator(handler).compare(new CellCoordinate(1, 0), new CellCoordinate(2, 0)) < 0);
    PivotTableModel model = (PivotTableModel) rows.getModel();
    assertEquals(-1, PivotCellMouseHandler.findFirstDimensionRow(model, 3)); // only 3 rows hold members
    assertEquals(-1, PivotCellMouseHandler.findDimensionColumn(model, 0, 1)); // row 0 holds 1 member
    // With nothing selected, the decorated selection model reports -1 as its lowest index.
    assertEquals(-1, PivotSelectionModel.decorate(PivotSelectionModel.create(rows)).getMinSelectionIndex());
  }

  @Test
  public void aMeasureOverTwoYearsSpansBothItsColumnHeaderCells() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), "SELECT Crossjoin({[Measures].[Units], [Measures].[Amount]}, "
        + "{[Time].[Year].Members}) ON COLUMNS, {[Product].[Category].Members} ON ROWS FROM [Sales]");
    PivotCellMouseHandler handler = (PivotCellMouseHandler) PivotCellMouseHandler.create(table.getColumnTable());
    // grid row 1 shows Units over grid columns 0 (2023) and 1 (2024)
    assertEquals(2, handler.findSpannedCells(1, 0).size());
    // Asked from either of its two cells, the span gives the same two cells.
    assertEquals(2, handler.findSpannedCells(1, 1).size());
  }
}
