/*
 * Wraps a Mondrian cube, converting its dimensions through the shared context once at
 * construction, so getDimensions returns the same wrapper instances that members of those
 * dimensions also hold.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyCube;
import com.solvirix.pivot.olap.MyDimension;

import mondrian.olap.Cube;
import mondrian.olap.Dimension;

public class OlapCube implements MyCube {
  MyDimension[] dimensions=null;
  Cube cube = null;

  public OlapCube(Cube cube, OlapContext context) {
    Dimension[] dims = cube.getDimensions();
    this.cube = cube;
    dimensions = new MyDimension[dims.length];
    // The wrapped array keeps the order in which Mondrian returns the dimensions.
    for (int i = 0; i < dims.length; i++) {
      // wrap each dimension
      dimensions[i] = context.wrapDimension(dims[i]);
    }
  }
  @Override
  public MyDimension[] getDimensions() {
    return dimensions;
  }
  @Override
  public String toString() {
    return cube.toString();
  }

  @Override
  public String getUniqueName() {
    return cube.getUniqueName();
  }
}
