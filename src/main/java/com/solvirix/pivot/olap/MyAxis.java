/*
 * Exposes one result axis as an array of positions, each holding members.
 */
package com.solvirix.pivot.olap;

public interface MyAxis {
  public MyPosition[] getPositions();
}
