/*
 * A table cell editor that decides whether it accepts a given lookup.
 */
package com.solvirix.pivot.util;

import javax.swing.table.TableCellEditor;

public interface FilteringCellEditor
extends TableCellEditor {
    public boolean accept(MemberLookup lookup);
}
