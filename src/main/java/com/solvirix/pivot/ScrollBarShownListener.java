package com.solvirix.pivot;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollBar;

/** Passes the background of a shown scroll bar on to the table.
 */
class ScrollBarShownListener extends ComponentAdapter {

    final PivotTable table;

    ScrollBarShownListener(PivotTable table) {
        this.table = table;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        // The cast assumes this listener is added only to JScrollBar components; any other
        // component throws ClassCastException.
        JScrollBar scrollBar = (JScrollBar) event.getComponent();
        table.setScrollBarBackground(scrollBar.getBackground());
    }
}
