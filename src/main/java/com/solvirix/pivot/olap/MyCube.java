/*
 * Describes a cube by its unique name and its array of dimensions.
 */
package com.solvirix.pivot.olap;

public interface MyCube {
  public MyDimension[] getDimensions();
  public String getUniqueName();

}
