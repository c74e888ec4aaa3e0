package com.solvirix.pivot.view;

/**
 * Layout of an axis grid.
 */
public interface AxisLayout extends CellLayoutProvider {
}
