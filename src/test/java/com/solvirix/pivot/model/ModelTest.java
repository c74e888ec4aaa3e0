package com.solvirix.pivot.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.TestSupport;
import com.solvirix.pivot.model.AxisModelIf.MS;
import com.solvirix.pivot.model.AxisModelIf.OS;
import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyDimension;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

/** The three grid models of a PivotTable filled from Mondrian results. */
public class ModelTest {

  private static final String COLUMNS = "SELECT Crossjoin({[Measures].[Units], [Measures].[Amount]}, "
      + "{[Time].[All Years], [Time].[Year].Members}) ON COLUMNS";

  /** Categories sorted by Units of 2024 (third column): Non-Food 68, Drink 103, Food 125. */
  private static final String SORTED = COLUMNS + ", %sOrder([Product].[Category].Members, "
      + "([Measures].[Units], [Time].[2024]), %s) ON ROWS FROM [Sales]";

  private static String rowSpans(PivotModel2 model, int column) {
    List<String> spans = new ArrayList<>();
    for (int[][] row : model.getSpans()) {
      // Reads the vertical span layout, [row][column].
      spans.add(row[column][0] + "/" + row[column][1]);
    }
    return String.join(" ", spans);
  }

  private static List<MS> states(PivotTableModel model, int row, int column, int count, boolean down) {
    List<MS> states = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      states.add(down ? model.getMemberState(row + i, column) : model.getMemberState(row, column + i));
    }
    return states;
  }

  @Test
  public void rowHeaderMergesAndMemberStates() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), "SELECT {[Measures].[Units]} ON COLUMNS, Crossjoin("
        + "{[Product].[Drink], [Product].[Food]}, {[Store].[All Stores], [Store].[All Stores].Children}) ON ROWS FROM [Sales]");
    PivotModel2 rows = (PivotModel2) table.getRowTable().getModel();
    // each category spans its three rows: [0] rows before, [1] rows after in the span; the last column is not merged
    assertEquals("0/2 1/1 2/0 0/2 1/1 2/0", rowSpans(rows, 0));
    // The inner Store column spans nothing, so every row is 0/0.
    assertEquals("0/0 0/0 0/0 0/0 0/0 0/0", rowSpans(rows, 1));
    assertTrue(rows.isMerged(2, 0) && !rows.isMerged(2, 1));
    // All Stores is followed by its children; Drink by Food, not by its children
    assertEquals("[OPENED, CLOSED, CLOSED]", states(rows, 0, 1, 3, true).toString());
    assertEquals(MS.CLOSED, rows.getMemberState(0, 0));

    // a span ends where the inner column climbs back to the depth it started at
    TestSupport.run(table, () -> table.executeQuery("SELECT {[Measures].[Units]} ON COLUMNS, Crossjoin({[Product].[Drink]}, "
        + "{[Store].[Germany], [Store].[Germany].Children, [Store].[USA], [Store].[USA].Children}) ON ROWS FROM [Sales]"));
    // Drink fills all six rows but forms two spans of three: Germany with its two children, then
    // USA with its two children.
    assertEquals("0/2 1/1 2/0 0/2 1/1 2/0", rowSpans(rows, 0));
    assertEquals("[OPENED, LEAF, LEAF, OPENED, LEAF, LEAF]", states(rows, 0, 1, 6, true).toString());
  }

  @Test
  public void columnHeaderRowsAndSortState() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), String.format(SORTED, "", "ASC"));
    AxisModel columns = (AxisModel) table.getColumnTable().getModel();
    // There are four rows: a dimension row and a member row for each of Measures and Time.
    assertEquals(4, columns.getRowCount());
    // even rows hold the dimensions, odd rows the members
    assertEquals("[Measures]", ((MyDimension) columns.getValueAt(0, 4)).getUniqueName());
    assertEquals("[Measures].[Amount]", columns.getValueAt(1, 4).toString());
    assertEquals("[Time]", ((MyDimension) columns.getValueAt(2, 4)).getUniqueName());
    assertEquals("[Time].[2023]", columns.getValueAt(3, 4).toString());
    assertTrue(columns.getDimensionInfo().isDimensionRow(2) && !columns.getDimensionInfo().isDimensionRow(3));
    // Units spans its three columns; All Years is followed by its children
    assertTrue(columns.isMerged(1, 2) && !columns.isMerged(3, 2));
    // Row 3, columns 0 to 2: All Years is OPENED, while 2023 and 2024 are LEAF.
    assertEquals("[OPENED, LEAF, LEAF]", states(columns, 3, 0, 3, false).toString());
    // sorted by the third column: its year, and the whole merged Units cell above it
    List<OS> sort = new ArrayList<>();
    for (int column = 0; column < 4; column++) {
      sort.add(columns.getSortState(3, column));
      sort.add(columns.getSortState(1, column));
    }
    // The states come in pairs of the year row and the Units/Amount row per column. The merged
    // Units cell reports ASCENDING in all three columns it covers.
    assertEquals("[NONE, ASCENDING, NONE, ASCENDING, ASCENDING, ASCENDING, NONE, NONE]", sort.toString());

    // no rows, then rows without ORDER, clear it
    TestSupport.run(table, () -> table.executeQuery(COLUMNS + " FROM [Sales]"));
    assertEquals(OS.NONE, columns.getSortState(3, 2));
    // NON EMPTY in front of the axis does not hide its ORDER; BDESC reads as DESCENDING.
    TestSupport.run(table, () -> table.executeQuery(String.format(SORTED, "NON EMPTY ", "BDESC")));
    assertEquals(OS.DESCENDING, columns.getSortState(3, 2));
    TestSupport.run(table, () -> table.executeQuery(COLUMNS + ", [Product].[Category].Members ON ROWS FROM [Sales]"));
    assertEquals(OS.NONE, columns.getSortState(3, 2));
  }

  @Test
  public void dataCellAtRowAndColumn() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), String.format(SORTED, "", "ASC"));
    PivotModel data = table.getModel();
    // row 0 is Non-Food, column 2 Units of 2024; row 2 is Food, column 4 Amount of 2023
    assertEquals(68, ((Number) ((MyCell) data.getValueAt(0, 2)).getValue()).doubleValue(), 0);
    assertEquals(483.25, ((Number) ((MyCell) data.getValueAt(2, 4)).getValue()).doubleValue(), 1e-9);
    // a grid on a copy takes the columns of the next result
    JTable copy = new JTable(PivotModel.copyColumns(data));
    TestSupport.run(table, () -> table.executeQuery(TestSupport.MDX));
    assertEquals(2, copy.getColumnCount());
  }

  @Test
  public void inputRowIsLeftOutOfTopMemberAndMerges() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    TestSupport.run(table, () -> {
      // The flag and the query are set in one action, so run waits for the query's result. The
      // flag alone brings none.
      table.getModel().setInputRow(true);
      table.executeQuery("SELECT {[Measures].[Units]} ON COLUMNS, Crossjoin({[Product].[Drink]}, "
          + "{[Store].[All Stores], [Store].[All Stores].Children}) ON ROWS FROM [Sales]");
    });
    PivotModel2 rows = (PivotModel2) table.getRowTable().getModel();
    MyDimension store = rows.getDimension(1);
    // With the input row on, the deepest member shown is still a real member, Germany.
    assertEquals("[Store].[Germany]", rows.getTopMember(store).getUniqueName());
    // A fresh AxisModel on the same row axis must give the same answer as the grid's model.
    AxisModel vertical = new AxisModel(table.getModel());
    vertical.setAxis(table.getResult().getAxes()[1], 1);
    assertEquals("[Store].[Germany]", vertical.getTopMember(store).getUniqueName());
    // Drink spans its three rows; the input row after them is not merged
    assertTrue(vertical.isMerged(2, 0) && !vertical.isMerged(3, 0));
  }
}
