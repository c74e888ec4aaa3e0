/*
 * A single type that takes Swing mouse and mouse-motion events and also implements Layoutable and
 * TipSource.
 */
package com.solvirix.pivot.view;

import javax.swing.event.MouseInputListener;

public interface PivotMouseHandler extends MouseInputListener, Layoutable, TipSource {

}
