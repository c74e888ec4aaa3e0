/*
 * Parses MDX into MyExp trees through MdxQuery and checks the tree shape, the slicer, the NON
 * EMPTY flags and the printed text. It then applies the query builder's drill, roll-up and sort
 * rewrites to real results. Each rewrite test runs the source MDX, wires its result into a fresh
 * PivotModel, asks the model's query builder for new MDX and runs that MDX again. A rewrite is
 * therefore judged by the rows Mondrian returns, not by its text.
 */
package com.solvirix.pivot.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvirix.pivot.TestSupport;
import com.solvirix.pivot.model.AxisModelIf.OS;
import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** MDX parsed into MyExp and printed back; the drill, roll-up and sort rewrites of an axis, run on Mondrian. */
public class ExpressionTest {

  /**
   * Every rewrite query puts Units alone on columns, so only the row axis differs between them.
   */
  private static final String SELECT = "SELECT {[Measures].[Units]} ON COLUMNS, ";

  /** A call of the header grids on the query of the shown result. */
  private interface Operation {
    String apply(MyQuery query, MyResult result, PivotModel model);
  }

  /** The rows of the MDX's result on Mondrian: member names, a tuple's joined by '/'. */
  private static String rows(String mdx) throws Exception {
    List<String> rows = new ArrayList<>();
    for (MyPosition position : TestSupport.execute(mdx).getAxes()[1].getPositions()) {
      List<String> names = new ArrayList<>();
      for (MyMember member : position.getMembers()) {
        names.add(member.getName());
      }
      rows.add(String.join("/", names));
    }
    return String.join(", ", rows);
  }

  /** Runs the MDX, puts its result in a PivotModel as PivotTable does and returns the MDX the operation writes. */
  private static String apply(String mdx, Operation operation) throws Exception {
    MyResult result = TestSupport.execute(mdx);
    // The result and the model are linked both ways before the query builder is read from the
    // model's query context.
    PivotModel model = new PivotModel(null);
    result.setModel(model);
    model.setResult(result);
    return operation.apply(model.getQueryContext().getQueryBuilder(), result, model);
  }

  /**
   * Picks a member by axis (0 columns, 1 rows), by position on that axis, and by slot inside the
   * position's tuple.
   */
  private static MyMember member(MyResult result, int axis, int position, int slot) {
    return result.getAxes()[axis].getPositions()[position].getMembers()[slot];
  }

  @Test
  public void mdxRoundTrips() throws Exception {
    String mdx = "WITH MEMBER [Measures].[Price] AS '[Measures].[Amount] / [Measures].[Units]' "
        + "select non empty {[Measures].[Units], [Measures].[Price]} on columns, NON EMPTY Order(Hierarchize("
        + "Crossjoin({[Product].[Drink], [Product].[Drink].Children}, [Store].[Country].Members)), "
        + "([Measures].[Units]), BDESC) on rows from [Sales] where ([Time].[2024])";
    MdxQuery query = new MdxQuery(mdx);
    MyExp rows = query.getAxis(1);
    // Unwraps Order, then Hierarchize, then Crossjoin to reach the first set, {[Product].[Drink],
    // [Product].[Drink].Children}; its argument 1 is the Children call on the Drink member.
    MyExp set = rows.getArgument(0).getArgument(0).getArgument(0);
    assertEquals(Arrays.asList(MyExp.TYPE.ORDER, MyExp.TYPE.SET, MyExp.TYPE.CHILDREN_FUNC, MyExp.TYPE.MEMBER_EXP,
        MyExp.TYPE.TUPLE, MyExp.TYPE.LITERAL), Arrays.asList(rows.getType(), set.getType(), set.getArgument(1).getType(),
        set.getArgument(1).getArgument(0).getType(), rows.getArgument(1).getType(), rows.getArgument(2).getType()));
    assertEquals("[Product].[Drink]", set.getArgument(1).getArgument(0).getHead());
    assertEquals(Arrays.asList("[Time].[2024]"), query.getSlicerMembers());
    assertTrue(query.isNonEmptyColumns() && query.isNonEmptyRows());

    // Putting both axes back must not change the text: apart from whitespace and case the printed
    // query equals the input, and Mondrian gives the same rows for both.
    query.setAxis(0, query.getAxis(0));
    query.setAxis(1, rows);
    assertEquals(mdx.toLowerCase(), query.toString().replaceAll("\\s+", " ").toLowerCase());
    assertEquals(rows(mdx), rows(query.toString()));
    // a set operator after a set is kept
    String crossed = "{[Product].[Category].Members} * {[Store].[Country].Members}";
    assertEquals(crossed, new MdxQuery(SELECT + crossed + " ON ROWS FROM [Sales]").getAxis(1).toString());
  }

  @Test
  public void drillRollUpAndSortRewriteTheAxis() throws Exception {
    String flat = SELECT + "{[Product].[Drink], [Product].[Food]} ON ROWS FROM [Sales]";
    String drilled = SELECT + "{[Product].[Drink], [Product].[Drink].Children, [Product].[Food]} ON ROWS FROM [Sales]";
    String crossed = SELECT + "Crossjoin({[Product].[Drink], [Product].[Food]}, {[Store].[Germany], [Store].[USA]}) ON ROWS FROM [Sales]";
    String children = "Drink, Beer, Juice, Water, Food";

    assertEquals(children, rows(apply(flat, (q, r, m) -> q.drillDownMember(member(r, 1, 0, 0), m))));
    // Position 2 is Food/Germany and slot 1 its Germany, so only that tuple gains Germany's
    // children Berlin and Munich; Drink/Germany stays closed.
    assertEquals("Drink/Germany, Drink/USA, Food/Germany, Food/Berlin, Food/Munich, Food/USA",
        rows(apply(crossed, (q, r, m) -> q.drillDownPosition(2, member(r, 1, 2, 1), m))));
    // Replace drops Drink itself and keeps its children in its place.
    assertEquals("Beer, Juice, Water, Food", rows(apply(flat, (q, r, m) -> q.drillDownReplace(member(r, 1, 0, 0), m))));
    // Toggling Drink once opens it like drillDownMember; toggling the result again closes it.
    String toggled = apply(flat, (q, r, m) -> q.toggleMember(member(r, 1, 0, 0), m));
    assertEquals(children, rows(toggled));
    assertEquals("Drink, Food", rows(apply(toggled, (q, r, m) -> q.toggleMember(member(r, 1, 0, 0), m))));

    // Both roll-ups start from Drink opened: rolling up Drink itself, or Beer at position 1 by
    // replace, leaves only the two categories.
    assertEquals("Drink, Food", rows(apply(drilled, (q, r, m) -> q.rollUpMember(member(r, 1, 0, 0), m))));
    assertEquals("Drink, Food", rows(apply(drilled, (q, r, m) -> q.rollUpReplace(member(r, 1, 1, 0), m))));
    // Drilling Germany at row 0 opens it under both Drink and Food; rolling up at position 0 then
    // closes it under Drink only, so Food keeps Berlin and Munich.
    String crossDrilled = apply(crossed, (q, r, m) -> q.drillDownMember(member(r, 1, 0, 1), m));
    assertEquals("Drink/Germany, Drink/USA, Food/Germany, Food/Berlin, Food/Munich, Food/USA",
        rows(apply(crossDrilled, (q, r, m) -> q.rollUpPosition(0, member(r, 1, 0, 1), m))));

    // sorted by Units: Food 260, Drink 200, Beer 68, Juice 68, Water 64
    String sorted = apply(drilled, (q, r, m) -> q.sortQuery(OS.DESCENDING, true, 0, member(r, 0, 0, 0), m));
    // Descending with true gives one flat order by value, in which Beer and Juice tie at 68 and
    // keep their order; ascending and natural are then applied to that sorted query, and natural
    // brings back the drilled order.
    assertEquals("Food, Drink, Beer, Juice, Water", rows(sorted));
    assertEquals("Water, Beer, Juice, Drink, Food",
        rows(apply(sorted, (q, r, m) -> q.sortQuery(OS.ASCENDING, false, 0, member(r, 0, 0, 0), m))));
    assertEquals(children, rows(apply(sorted, (q, r, m) -> q.sortQuery(OS.NATURAL, false, 0, member(r, 0, 0, 0), m))));
    // the sort icon of the USA column: Units in USA are Drink 80, Food 113, Non-Food 111 (Germany: 120, 147, 49)
    String byCountry = "SELECT Crossjoin({[Store].[Germany], [Store].[USA]}, {[Measures].[Units]}) ON COLUMNS, "
        + "[Product].[Category].Members ON ROWS FROM [Sales]";
    // Column position 1 is the (USA, Units) tuple, so the rows follow the USA figures, Food 113,
    // Non-Food 111, Drink 80; sorted by Germany they would read Food, Drink, Non-Food.
    assertEquals("Food, Non-Food, Drink",
        rows(apply(byCountry, (q, r, m) -> q.sortQuery(OS.DESCENDING, false, 1, member(r, 0, 1, 1), m))));
  }
}
