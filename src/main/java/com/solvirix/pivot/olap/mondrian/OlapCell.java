/*
 * Adapts a Mondrian cell to MyCell by forwarding every call to the wrapped cell; it keeps no other
 * state.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyCell;

import mondrian.olap.Cell;

public class OlapCell implements MyCell {
  Cell cell=null;

  public OlapCell(Cell cell) {
    this.cell = cell;
  }

  @Override
  public boolean canDrillThrough() {
    return cell.canDrillThrough();
  }

  @Override
  public String getFormattedValue() {
    return cell.getFormattedValue();
  }

  @Override
  public String getDrillThroughSql() {
    // Always asks Mondrian for the drill-through SQL with its boolean flag set to true; callers
    // get no way to pass false.
    return cell.getDrillThroughSQL(true);
  }

  @Override
  public String toString() {
    return cell.toString();
  }

  @Override
  public Object getValue() {
    return cell.getValue();
  }
}
