/*
 * Declares schema lookups: dimensions, members of a level, hierarchy or parent member, calculated
 * members, member lookup by full name, drillability and the backing DataSource.
 */
package com.solvirix.pivot.olap;

import javax.sql.DataSource;

public interface MySchema {
  public MyDimension[] getDimensions();
  public MyMember[] getLevelMembers(String caption);
  public MyMember[] getCalculatedMembers(MyHierarchy hierarchy);
  public MyMember[] getChildMembers(MyMember member);
  public boolean isDrillable(MyMember member);
  public DataSource getDataSource();
  public MyMember[] getRootMembers(MyHierarchy hierarchy);
  public MyMember getMemberByName(String fullname);
}
