/*
 * Describes a dimension: display name, unique name, hierarchy, and whether it holds measures.
 */
package com.solvirix.pivot.olap;

public interface MyDimension {
  public String getDisplayName() ;
  public MyHierarchy getHierarchy();
  public String getUniqueName();

  boolean isMeasures();
}
