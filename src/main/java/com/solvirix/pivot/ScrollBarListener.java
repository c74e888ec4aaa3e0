/*
 * Pushes a scroll bar's width and background into the table; showing the bar applies the table's
 * scroll-bar adjustment once, and hiding it undoes that adjustment.
 */
package com.solvirix.pivot;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollBar;

/* 
 * Keeps the table in sync with the width, background color and
 * visibility of a scroll bar.
 */
class ScrollBarListener extends ComponentAdapter {

    final PivotTable table;

    ScrollBarListener(PivotTable table) {
        this.table = table;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        JScrollBar scrollBar = (JScrollBar) event.getComponent();
        table.setScrollBarWidth(scrollBar.getWidth());
        // Layout and painting are redone so the new width takes effect.
        table.revalidate();
        table.repaint();
    }

    @Override
    public void componentShown(ComponentEvent event) {
        JScrollBar scrollBar = (JScrollBar) event.getComponent();
        table.setScrollBarBackground(scrollBar.getBackground());
        // The flag check keeps repeated show events from applying the adjustment twice.
        if(!table.isScrollBarAdjusted()) {
            table.adjustForScrollBar();
        }
    }

    @Override
    public void componentHidden(ComponentEvent event) {
        if(table.isScrollBarAdjusted()) {
            table.resetScrollBarAdjustment();
        }
    }
}
