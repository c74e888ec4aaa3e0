/*
 * Declares the operations a pivot view needs from a query: reading its cube, MDX text and axis
 * count, and executing it. It also changes the query by drilling, rolling up, toggling or sorting
 * members against a PivotModel, with each of those calls returning a String. Flags such as
 * modified, empty, non-empty and refresh-required are exposed as well.
 */
package com.solvirix.pivot.olap;

import com.solvirix.pivot.QueryEngine;
import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.mondrian.MemberOrdinal;

import java.util.List;

public interface MyQuery {
  public MyCube getCube();

  String getMdx();

  void execute();

  void setAxisEnabled(int axis, boolean enabled);

  int getAxisCount();

  String drillDownMember(MyMember member, PivotModel model);

  String drillDownReplace(MyMember member, PivotModel model);

  String toggleMember(MyMember member, PivotModel model);

  String rollUpMember(MyMember member, PivotModel model);

  String rollUpReplace(MyMember member, PivotModel model);

  String drillDownPosition(int position, MyMember member, PivotModel model);

  String drillDown(int position, MyMember member, PivotModel model, int top);

  /**
   * Takes a list of member and ordinal pairs instead of a single position and member, with the
   * same top parameter as drillDown.
   */
  String drill(List<MemberOrdinal> list, PivotModel model, int top);

  String rollUpPosition(int position, MyMember member, PivotModel model);

  String sortQuery(AxisModelIf.OS sortOrder, boolean hierarchize, int position, MyMember member, PivotModel model);

  String getName() ;

  boolean hasNonEmptyAxis();
  boolean isModified();
  boolean isEmpty();

  QueryEngine getQueryModel();

  void reset();

  boolean isRefreshRequired();

  boolean isNonEmpty();

  public void setDrillEnabled(boolean b);
}
