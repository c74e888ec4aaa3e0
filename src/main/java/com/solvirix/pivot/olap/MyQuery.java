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

  String getMemberClause(MyMember member, PivotModel model);

  String getMemberRange(MyMember member, PivotModel model);

  String getMemberSet(MyMember member, PivotModel model);

  String getMemberFilter(MyMember member, PivotModel model);

  String getMemberList(MyMember member, PivotModel model);

  String getAxisClause(int a, MyMember member, PivotModel model);

  String getAxisClause(int a, MyMember member, PivotModel model, int max);

  String getOrdinalClause(List<MemberOrdinal> list, PivotModel model, int a);

  String getAxisRange(int a, MyMember member, PivotModel model);

  String getOrderClause(AxisModelIf.OS sortOrder, boolean isMeasure, int a, MyMember member, PivotModel model);

  String getName() ;

  boolean isValid();
  boolean isModified();
  boolean isEmpty();

  QueryEngine getQueryModel();

  void reset();

  boolean isRefreshRequired();

  boolean isNonEmpty();

  public void setDrillEnabled(boolean b);
}
