/*
 * Drives queries through a PivotTable's QueryRunner on the Mondrian sample and checks what ends up
 * in the row and data grids. It covers how unknown members and failing cubes are handled, and that
 * refresh gives a new result for the same MDX. It also covers how shutdown and a timeout treat
 * queued work. Most tests build the table with TestSupport.table and take a query's result from
 * TestSupport.run; the error case listens for onQueryError instead, since no new result arrives.
 */
package com.solvirix.pivot.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.QueryException;
import com.solvirix.pivot.TestSupport;
import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.mondrian.MondrianQueryEngine;
import com.solvirix.pivot.sample.SampleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Queries run by the table's QueryRunner: the result reaches the grids, unknown members and errors, refresh. */
public class QueryRunnerTest {

  /**
   * Writes each position of the axis as its bracketed member list and joins them with spaces, for
   * example "[[Product].[Drink]] [[Product].[Food]]".
   */
  private static String positions(MyResult result, int axis) {
    List<String> positions = new ArrayList<>();
    for (MyPosition position : result.getAxes()[axis].getPositions()) {
      positions.add(Arrays.toString(position.getMembers()));
    }
    return String.join(" ", positions);
  }

  /**
   * Data grid cells hold MyCell objects; their raw value is read as a double, with row and column
   * given in grid order.
   */
  private static double cell(PivotTable table, int row, int column) {
    return ((Number) ((MyCell) table.getDataTable().getValueAt(row, column)).getValue()).doubleValue();
  }

  /** executeQuery goes through QueryRunner, ResultSource and QueryPool to Mondrian; setResult fills the grids. */
  @Test
  public void queryReachesTheGrids() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    assertEquals("[Product].[Food]", table.getRowTable().getValueAt(1, 0).toString());
    assertEquals(260, cell(table, 1, 0), 0);
    // Grid row 1 is Food and row 2 Non-Food; column 0 is Units and column 1 Amount.
    assertEquals(971.0, cell(table, 1, 1), 1e-9);
    assertEquals(636.2, cell(table, 2, 1), 1e-9);
  }

  /** A member the cube lacks is removed from the axis that names it and the query re-run; other errors reach the listener. */
  @Test
  public void unknownMemberIsRemovedAndErrorsReported() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    MyResult result = TestSupport.run(table, () -> table.executeQuery("SELECT {[Measures].[Units]} ON COLUMNS, "
        + "{[Product].[Drink], [Product].[Tea], [Product].[Food]} ON ROWS FROM [Sales]"));
    // [Product].[Tea] is absent from the cube, so the rows keep only Drink and Food.
    assertEquals("[[Product].[Drink]] [[Product].[Food]]", positions(result, 1));
    result = TestSupport.run(table, () -> table.executeQuery("SELECT {[Measures].[Units], [Measures].[Profit]} ON COLUMNS, "
        + "{[Product].[Drink]} ON ROWS FROM [Sales]"));
    // Likewise the absent measure Profit is dropped from the column axis, and Units keeps its
    // value of 200 for Drink.
    assertEquals("[[Measures].[Units]]", positions(result, 0));
    assertEquals(200, cell(table, 0, 0), 0);

    List<String> errors = new ArrayList<>();
    CountDownLatch reported = new CountDownLatch(1);
    // Only errors are recorded; the latch lets the test wait for the query, which completes away
    // from the calling thread.
    table.getQueryRunner().setListener(new QueryEventListener() {
      public void onQueryStart(long queryId, String mdx) { }
      public void onQueryEnd(long queryId, String mdx) { }
      public void onQueryCancel(long queryId, String mdx) { }
      public void onQueryError(long queryId, String error, String mdx) {
        errors.add(mdx);
        reported.countDown();
      }
    });
    // The cube [Stock] does not exist, so the whole query fails instead of losing one member.
    SwingUtilities.invokeAndWait(() -> table.executeQuery("SELECT {[Measures].[Units]} ON COLUMNS FROM [Stock]"));
    assertTrue(reported.await(20, TimeUnit.SECONDS));
    assertEquals("[SELECT {[Measures].[Units]} ON COLUMNS FROM [Stock]]", errors.toString());
    // After the failure the table still holds the previous result.
    assertSame(result, table.getResult());
  }

  /** Refresh re-runs the current query and swaps the new result in; it can be repeated. */
  @Test
  public void refreshRerunsTheCurrentQuery() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    MyResult old = table.getResult();
    MyResult fresh = TestSupport.run(table, () -> table.getQueryRunner().refresh());
    assertNotSame(old, fresh);
    assertEquals(old.getQuery().getMdx(), fresh.getQuery().getMdx());
    assertEquals(positions(old, 1), positions(fresh, 1));
    assertEquals(200, cell(table, 0, 0), 0);
    // A second refresh must complete as well.
    TestSupport.run(table, () -> table.getQueryRunner().refresh());
  }

  /** A query run after shutdown is dropped with a warning; a timed-out query cancels only itself, not the one waiting behind it. */
  @Test
  public void shutdownAndTimeoutCancelOnlyWhatTheyShould() throws Exception {
    // An engine that waits 1500 ms before every execute, so queries stay in flight long enough to
    // overlap; an interrupt only ends the wait early.
    MondrianQueryEngine slow = new MondrianQueryEngine(SampleData.connectString()) {
      @Override
      public MyResult execute(MyQuery query) throws QueryException {
        try {
          Thread.sleep(1500);
        } catch (InterruptedException e) {
        }
        return super.execute(query);
      }
    };
    slow.isLoaded();
    PivotTable table = TestSupport.table(slow, TestSupport.MDX);
    QueryRunner runner = table.getQueryRunner();
    // The timed query is still sleeping when, 500 ms later, a second query goes straight to the
    // runner's pool; it must still return a result, so the first query's timeout did not cancel
    // it.
    runner.runQueryWithTimeout(TestSupport.MDX, 1);
    Thread.sleep(500);
    assertNotNull(QueryRunner.getPool(runner).executeMdx(TestSupport.MDX, QueryPool.QT.QUEUEABLE));
    // After shutdown, runQuery must return without throwing.
    runner.shutdown();
    runner.runQuery(TestSupport.MDX);
  }
}
