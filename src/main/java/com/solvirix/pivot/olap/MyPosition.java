/*
 * Represents one position on an axis as the array of members that form it.
 */
package com.solvirix.pivot.olap;

public interface MyPosition {
  public MyMember[] getMembers();
}
