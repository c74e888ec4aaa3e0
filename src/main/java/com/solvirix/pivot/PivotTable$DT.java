package com.solvirix.pivot;

/** Drill mode of the table.
 */
public enum PivotTable$DT {
    NONE,
    MEMBER,
    POSITION,
    REPLACE,
    TOGGLE
}
