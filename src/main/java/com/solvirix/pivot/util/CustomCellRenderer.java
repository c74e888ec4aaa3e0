/*
 * A table cell renderer that also reports highlighting and a preferred height.
 */
package com.solvirix.pivot.util;

import javax.swing.table.TableCellRenderer;

public interface CustomCellRenderer
extends TableCellRenderer {
    public boolean isHighlighted();

    public int getPreferredHeight();
}
