/*
 * Runs the table and schema checks against an XMLA server, started once for the class on a free
 * port, through one XmlaConnection shared by every test. The expected captions and figures are the
 * ones the Mondrian tests use, except that XMLA cell values arrive as strings. A drill-down built
 * from the XMLA result must run through the table. The last test checks which catalog requests
 * use, and that asking whether the server runs does not drop registered listeners.
 */
package com.solvirix.pivot.xmla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvirix.pivot.ChangeListener;
import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.TestSupport;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.MySchema;
import com.solvirix.pivot.stubs.XmlaServerLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class XmlaConnectionTest {

  private static Server server;
  private static XmlaConnection connection;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 lets the server take a free port; url reads the address back from the running server.
    server = XmlaServerLauncher.start(0);
    connection = new XmlaConnection(XmlaServerLauncher.url(server));
    // The connection must have loaded before any test uses it.
    assertTrue(connection.isLoaded());
  }

  @AfterClass
  public static void stopServer() throws Exception {
    // Stopped once, after every test of the class has run.
    server.stop();
  }

  /**
   * Caption of the first member of each row position, in axis order.
   */
  private static List<String> rowCaptions(MyResult result) {
    return Arrays.stream(result.getAxes()[1].getPositions())
        .map(p -> p.getMembers()[0].getCaption()).collect(Collectors.toList());
  }

  private static List<String> captions(MyMember[] members) {
    return Arrays.stream(members).map(MyMember::getCaption).collect(Collectors.toList());
  }

  @Test
  public void tableShowsTheServersMembersAndFormattedCells() throws Exception {
    MyResult result = TestSupport.table(connection, TestSupport.MDX).getResult();
    assertEquals(Arrays.asList("Drink", "Food", "Non-Food"), rowCaptions(result));
    assertEquals("Food", result.getAxes()[1].getPositions()[1].getMembers()[0].getDisplayName());
    assertEquals("971.00", result.getCell(new int[] {1, 1}).getFormattedValue());
    // Over XMLA the raw value is a string, so it is parsed before comparing.
    assertEquals(971, Double.parseDouble((String) result.getCell(new int[] {1, 1}).getValue()), 0);
    assertEquals("Units", result.getAxes()[0].getPositions()[0].getMembers()[0].getCaption());
    assertEquals(connection, result.getQuery().getQueryModel());
  }

  @Test
  public void drillDownOnTheXmlaResultShowsTheChildren() throws Exception {
    PivotTable table = TestSupport.table(connection, TestSupport.MDX);
    MyPosition[] rows = table.getResult().getAxes()[1].getPositions();
    MyMember food = rows[1].getMembers()[0];
    // The drill MDX is built from the XMLA query and run through the table, as a click would run
    // it.
    String mdx = table.getResult().getQuery().drillDownMember(food, table.getModel());
    MyResult result = TestSupport.run(table, () -> table.executeQuery(mdx));
    assertEquals(Arrays.asList("Drink", "Food", "Apples", "Bread", "Cheese", "Non-Food"), rowCaptions(result));
    // Cell {1, 4}: column 1 is Amount, row 4 is Cheese under the opened Food.
    assertEquals("675.00", result.getCell(new int[] {1, 4}).getFormattedValue());
  }

  @Test
  public void schemaAnswersRootAndChildMembersFromTheServer() throws Exception {
    MySchema schema = connection.execute(connection.createQuery(TestSupport.MDX)).getSchema();
    MyDimension product = Arrays.stream(schema.getDimensions())
        .filter(d -> d.getUniqueName().equals("[Product]")).findFirst().get();
    MyMember[] roots = schema.getRootMembers(product.getHierarchy());
    assertEquals(1, roots.length);
    assertEquals("[Product].[All Products]", roots[0].getUniqueName());
    assertEquals(Arrays.asList("Drink", "Food", "Non-Food"), captions(schema.getChildMembers(roots[0])));
    MyMember food = schema.getMemberByName("[Product].[Food]");
    assertEquals(Arrays.asList("Apples", "Bread", "Cheese"), captions(schema.getChildMembers(food)));
    assertTrue(schema.isDrillable(food));
    // Apples, Food's first child, is a leaf.
    assertFalse(schema.isDrillable(schema.getChildMembers(food)[0]));
  }

  /** Requests go to the first catalog the server lists; asking whether it runs keeps the busy-state listeners. */
  @Test
  public void firstCatalogIsUsedAndListenersStay() throws Exception {
    // The first entry the connection lists carries the catalog name Sales.
    assertEquals("Sales", connection.getMembers().get(0).getProperty("CATALOG_NAME"));
    List<Boolean> states = new ArrayList<>();
    // Records every busy-state value the connection reports.
    ChangeListener listener = states::add;
    connection.addListener(listener);
    assertTrue(connection.isRunning());
    connection.execute(connection.createQuery(TestSupport.MDX));
    connection.removeListener(listener);
    // Exactly two notifications arrived between adding and removing the listener, so isRunning did
    // not remove it.
    assertEquals(2, states.size());
  }
}
