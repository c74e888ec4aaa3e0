package com.solvirix.pivot;

import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.mondrian.MondrianQueryEngine;
import com.solvirix.pivot.sample.SampleData;

import javax.swing.SwingUtilities;

/** Shared by the tests: the Mondrian engine on the sample data, and a PivotTable whose queries are awaited. */
public final class TestSupport {

  public static final String MDX = "SELECT {[Measures].[Units], [Measures].[Amount]} ON COLUMNS, "
      + "{[Product].[Category].Members} ON ROWS FROM [Sales]";

  private static MondrianQueryEngine engine;

  private TestSupport() {
  }

  /**
   * The engine is created once and shared by all tests. synchronized keeps concurrent callers from
   * creating a second one.
   */
  public static synchronized MondrianQueryEngine engine() {
    if (engine == null) {
      engine = new MondrianQueryEngine(SampleData.connectString());
      engine.isLoaded();
    }
    return engine;
  }

  /** Runs the MDX on the engine directly. */
  public static MyResult execute(String mdx) throws QueryException {
    return engine().execute(engine().createQuery(mdx));
  }

  /** Creates a PivotTable on the engine (on the event thread) and shows the MDX's result in it. */
  public static PivotTable table(QueryEngine queryEngine, String mdx) throws Exception {
    // The one-element array lets the lambda on the event thread hand the table back.
    PivotTable[] table = new PivotTable[1];
    SwingUtilities.invokeAndWait(() -> table[0] = new PivotTable(queryEngine));
    run(table[0], () -> table[0].executeQuery(mdx));
    return table[0];
  }

  /** Runs the action on the event thread and waits until the table shows a new result. */
  public static MyResult run(PivotTable table, Runnable action) throws Exception {
    // This is an identity check, so any new result object counts, even one with equal contents.
    MyResult old = table.getResult();
    SwingUtilities.invokeAndWait(action);
    // Waits up to 20 seconds, then fails with "no new result".
    long end = System.currentTimeMillis() + 20000;
    while (table.getResult() == old && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    // The empty invokeAndWait lets the events queued behind the new result finish before the
    // caller reads the grids.
    SwingUtilities.invokeAndWait(() -> { });
    if (table.getResult() == old) {
      throw new AssertionError("no new result");
    }
    return table.getResult();
  }

  /** The MDX of the table's current result, on one line. */
  public static String mdx(PivotTable table) {
    // Whitespace is collapsed so the tests can compare the MDX as one line.
    return table.getMdx().replaceAll("\\s+", " ");
  }
}
