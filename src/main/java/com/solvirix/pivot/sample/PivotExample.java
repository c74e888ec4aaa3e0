package com.solvirix.pivot.sample;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.QueryEngine;
import com.solvirix.pivot.olap.mondrian.MondrianQueryEngine;
import com.solvirix.pivot.xmla.XmlaConnection;

/**
 * Example: a PivotTable on the sample cube, through Mondrian in process, or through XMLA when an endpoint URL is given.
 */
public final class PivotExample {

  static final String MDX = "SELECT {[Measures].[Units], [Measures].[Amount]} ON COLUMNS, "
      + "{[Product].[Category].Members} ON ROWS FROM [Sales]";

  private PivotExample() {
  }

  /** Usage: PivotExample [xmla-url] */
  public static void main(String[] args) {
    QueryEngine engine = args.length > 0 ? new XmlaConnection(args[0]) : new MondrianQueryEngine(SampleData.connectString());
    engine.isLoaded();
    SwingUtilities.invokeLater(() -> {
      JFrame frame = new JFrame("Pivot example");
      PivotTable table = new PivotTable(engine);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add(table);
      frame.setSize(900, 600);
      frame.setLocationRelativeTo(null);
      frame.setVisible(true);
      table.executeQuery(MDX);
    });
  }
}
