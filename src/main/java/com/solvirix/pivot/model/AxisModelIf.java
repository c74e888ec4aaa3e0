package com.solvirix.pivot.model;

/**
 * The constants of the axis grids: direction, member state and sort order.
 */
public interface AxisModelIf {
	/** Direction of an axis grid: the column header is horizontal, the row header vertical. */
	enum DIR { HORIZONTAL, VERTICAL }

	/** State of a member cell, which decides its drill icon. */
	enum MS { OPENED, CLOSED, LEAF, UNKOWN }

	/** Sort order of a measure column: none, natural (unsorted), ascending or descending. */
	enum OS { NONE, NATURAL, ASCENDING, DESCENDING }
}
