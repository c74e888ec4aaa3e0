/*
 * Abstracts one result cell: raw value, formatted value and drill-through access.
 */
package com.solvirix.pivot.olap;

public interface MyCell {
  public String getFormattedValue() ;
  public Object getValue();
  public boolean canDrillThrough() ;
  public String getDrillThroughSql();
}
