package com.solvirix.pivot;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;

/** On resize, compares the height of the viewport's view with the
 * viewport height and adjusts the table for the scroll bar accordingly.
 */
class ViewportResizeListener extends ComponentAdapter {

    final PivotTable table;

    private final JViewport viewport;
    private final JComponent view;

    ViewportResizeListener(PivotTable table) {
        this.table = table;
        this.viewport = table.getScrollPane().getViewport();
        this.view = (JComponent) viewport.getView();
    }

    @Override
    public void componentResized(ComponentEvent event) {
        if(view.getHeight() > viewport.getHeight()) {
            /* table larger than viewport, so vertical scroll shown */
            if(!table.isScrollBarAdjusted()) {
                table.adjustForScrollBar();
            }
        } else {
            /* table smaller than viewport so vertical scroll not needed */
            if(table.isScrollBarAdjusted()) {
                table.resetScrollBarAdjustment();
            }
        }
    }
}
