/*
 * Checks the Mondrian-backed engine on the sample cube. A query run through TestSupport yields
 * axes, members and cells. An MDX that names an absent member fails with a QueryException carrying
 * that member's name. The result's schema answers root, child, level and by-name lookups across
 * the Product hierarchy. The failing test also checks that the engine from TestSupport.engine()
 * stays enabled afterwards.
 */
package com.solvirix.pivot.olap.mondrian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvirix.pivot.QueryException;
import com.solvirix.pivot.TestSupport;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.MySchema;

import java.util.Arrays;

import org.junit.Test;

public class MondrianQueryEngineTest {

  /**
   * Maps members to their plain names in array order, so child lists compare as lists such as
   * Drink, Food, Non-Food.
   */
  private static String[] names(MyMember[] members) {
    return Arrays.stream(members).map(MyMember::getName).toArray(String[]::new);
  }

  @Test
  public void queryGivesTheMembersAndCellsMondrianComputed() throws Exception {
    // Axis 1 holds the rows (Drink, Food, Non-Food) and axis 0 the measures Units then Amount, so
    // row position 1 is Food and a cell address reads {column, row}.
    MyResult result = TestSupport.execute(TestSupport.MDX);
    MyMember food = result.getAxes()[1].getPositions()[1].getMembers()[0];
    assertEquals("[Product].[Food]", food.getUniqueName());
    assertEquals("Food", food.getCaption());
    assertEquals(1, food.getOrdinal());
    assertEquals("Amount", result.getAxes()[0].getPositions()[1].getMembers()[0].getName());
    // Cell {0, 1} is Units of Food, a raw Number of 260; cell {1, 1} is Amount of Food, checked as
    // Mondrian's formatted text.
    assertEquals(260, ((Number) result.getCell(new int[] {0, 1}).getValue()).intValue());
    assertEquals("971.00", result.getCell(new int[] {1, 1}).getFormattedValue());
    // The query points back at the engine that ran it.
    assertEquals(TestSupport.engine(), result.getQuery().getQueryModel());
  }

  @Test
  public void unknownMemberGivesQueryExceptionWithItsName() throws Exception {
    try {
      // [Toys] is not a member of the Product dimension, so the query must throw rather than
      // return.
      TestSupport.execute("SELECT {[Measures].[Units]} ON COLUMNS, {[Product].[Toys]} ON ROWS FROM [Sales]");
      fail("no exception");
    } catch (QueryException e) {
      assertTrue(e.hasMemberName());
      assertEquals("[Product].[Toys]", e.getMemberName());
      assertFalse(e.isCancelled());
    }
    // A failed query must not leave the engine disabled for the queries that follow.
    assertTrue(TestSupport.engine().isEnabled());
  }

  @Test
  public void schemaAnswersRootAndChildMembers() throws Exception {
    MySchema schema = TestSupport.execute(TestSupport.MDX).getSchema();
    MyDimension product = Arrays.stream(schema.getDimensions())
        .filter(d -> d.getUniqueName().equals("[Product]")).findFirst().get();
    // The Product hierarchy has one root, its All member, and both isAll and isRoot report it.
    MyMember[] roots = schema.getRootMembers(product.getHierarchy());
    assertEquals(1, roots.length);
    assertEquals("[Product].[All Products]", roots[0].getUniqueName());
    assertTrue(roots[0].isAll());
    assertTrue(roots[0].isRoot());
    // Children come back in cube order: three categories under the All member, three products
    // under Food.
    assertEquals(Arrays.asList("Drink", "Food", "Non-Food"), Arrays.asList(names(schema.getChildMembers(roots[0]))));
    MyMember food = schema.getMemberByName("[Product].[Food]");
    assertEquals(Arrays.asList("Apples", "Bread", "Cheese"), Arrays.asList(names(schema.getChildMembers(food))));
    assertTrue(schema.isDrillable(food) && food.hasChildren());
    // Index 1 of Food's children is Bread, a leaf: neither isDrillable nor hasChildren holds, and
    // its parent is Food.
    MyMember bread = schema.getChildMembers(food)[1];
    assertFalse(schema.isDrillable(bread) || bread.hasChildren());
    assertEquals(food, bread.getParentMember());
    assertEquals("[Product].[Product]", bread.getLevel().getUniqueName());
    // The bottom level [Product].[Product] holds eight members across all categories.
    assertEquals(8, schema.getLevelMembers("[Product].[Product]").length);
  }
}
