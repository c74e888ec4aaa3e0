/*
 * Checks the drill-through dialog that runs SQL against the cube's schema. It covers the fact rows
 * behind a data cell, how number columns are formatted, that each run gives its connection back to
 * the pool, and that a missing language key comes back marked. drillThrough runs the SQL on the
 * event thread, then reads the rows from the visible dialog whose content is a ResultPanel.
 */
package com.solvirix.pivot.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvirix.pivot.TestSupport;
import com.solvirix.pivot.ThemeRegistry;
import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.util.FormatProvider;

import java.awt.Window;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import ji18n.PivotLanguage;

import org.junit.Test;

public class DrillThroughTest {

  /** Runs the SQL as the double-click on a data cell does, and returns the rows the dialog shows. */
  private static TableModel drillThrough(MyResult result, String sql) throws Exception {
    // invokeAndWait returns only after executeQuery has run, so the dialog is already visible when
    // the windows are searched.
    SwingUtilities.invokeAndWait(() -> DrillThrough.getInstance(result.getSchema()).executeQuery(sql));
    JDialog dialog = (JDialog) Arrays.stream(Window.getWindows())
        .filter(w -> w.isVisible() && w instanceof JDialog && ((JDialog) w).getContentPane() instanceof ResultPanel)
        .findFirst().get();
    assertEquals("Drill Through", dialog.getTitle());
    return ((ResultPanel) dialog.getContentPane()).getResultModel();
  }

  /**
   * Looks a column up by its displayed name, failing the test if none matches.
   */
  private static int column(TableModel model, String name) {
    for (int c = 0; c < model.getColumnCount(); c++) {
      if (model.getColumnName(c).equals(name)) {
        return c;
      }
    }
    throw new AssertionError(name + " not among the columns");
  }

  @Test
  public void drillThroughShowsTheFactRowsOfTheCell() throws Exception {
    MyResult result = TestSupport.execute("SELECT {[Measures].[Amount]} ON COLUMNS, "
        + "{[Product].[Food].[Cheese]} ON ROWS FROM [Sales] WHERE [Store].[Germany].[Munich]");
    MyCell cell = result.getCell(new int[] {0, 0});
    assertTrue(cell.canDrillThrough());
    TableModel rows = drillThrough(result, cell.getDrillThroughSql());
    assertEquals(2, rows.getRowCount());
    int amount = column(rows, "Amount");
    assertEquals("135.00", rows.getValueAt(0, amount));
    assertEquals("87.75", rows.getValueAt(1, amount));
  }

  @Test
  public void numbersAreFormattedByType() throws Exception {
    // Literal values from a one-row VALUES table, one column per type: DECIMAL and NUMERIC get two
    // decimals, INTEGER gets grouping, and NULL stays null.
    TableModel rows = drillThrough(TestSupport.execute(TestSupport.MDX),
        "SELECT CAST(0.5 AS DECIMAL(10,2)) AS D, 1234 AS I, CAST(1234.5 AS NUMERIC(10,2)) AS N, "
        + "CAST(NULL AS INTEGER) AS Z FROM (VALUES(0))");
    assertEquals("0.50", rows.getValueAt(0, 0));
    assertEquals("1,234", rows.getValueAt(0, 1));
    assertEquals("1,234.50", rows.getValueAt(0, 2));
    assertEquals(null, rows.getValueAt(0, 3));
    // The theme's format provider: currency and percent by locale, integers rounded, large numbers
    // compacted with a suffix.
    FormatProvider formats = ThemeRegistry.getTheme().getHelper();
    assertEquals("$1,234.50", formats.getCurrencyFormat(Locale.US).format(1234.5));
    assertEquals("50%", formats.getPercentFormat(Locale.ENGLISH).format(0.5));
    assertEquals("1,234", formats.getIntegerFormat().format(1234.4));
    assertEquals("1K", formats.getCompactFormat().format(1234));
  }

  /** Each drill-through gives its pooled connection back: more in a row than the pool holds (50) all show their rows. */
  @Test
  public void drillThroughGivesItsConnectionBack() throws Exception {
    MyResult result = TestSupport.execute(TestSupport.MDX);
    // i runs from 0 to 50, which makes 51 drill-throughs, one more than the pool holds.
    for (int i = 0; i <= 50; i++) {
      assertEquals(String.valueOf(i), drillThrough(result, "SELECT " + i + " AS X FROM (VALUES(0))").getValueAt(0, 0));
    }
  }

  @Test
  public void missingLanguageKeyComesBackMarked() {
    // An unknown key comes back between exclamation marks.
    assertEquals("!Pivot.NoSuchKey!", PivotLanguage.getInstance().translate("Pivot.NoSuchKey"));
  }
}
