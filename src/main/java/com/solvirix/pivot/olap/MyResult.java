/*
 * Abstracts a query result: axes, slicer axis, query, schema and cells addressed by an int
 * coordinate array, plus a settable pivot model.
 */
package com.solvirix.pivot.olap;

import com.solvirix.pivot.model.PivotModel;

public interface MyResult {
  public MyAxis[] getAxes();
  public MyQuery getQuery();
  public MySchema getSchema();
  public MyAxis getSlicerAxis();
  public MyCell getCell(int[] pos);
  public PivotModel getModel();
  public void setModel(PivotModel pivotModel);
}
