/*
 * Holds a Mondrian hierarchy for the wrapper layer; toString forwards to it, and getHierarchy
 * exposes it only to the package and subclasses.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyHierarchy;

import mondrian.olap.Hierarchy;

public class OlapHierarchy implements MyHierarchy {
  private Hierarchy hierarchy=null;
  public OlapHierarchy(Hierarchy hierarchy) {
    this.hierarchy = hierarchy;
  }

  protected Hierarchy getHierarchy() {
    return hierarchy;
  }

  @Override
  public String toString() {
    return hierarchy.toString();
  }
}
