package com.solvirix.pivot.view;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

class OutsideClickListener implements AWTEventListener {
	final ColumnPopup popup;

	OutsideClickListener(ColumnPopup popup) {
		this.popup = popup;
	}

	//	a click outside hides the popup; while the mouse is inside, the popup stays
	@Override
	public void eventDispatched(AWTEvent event) {
		boolean inside = popup.isEventInside(event);
		if (!inside && event.getID() == MouseEvent.MOUSE_PRESSED) {
			TooltipManager.hidePopup(popup.owner);
			return;
		}
		popup.notifyOwnerShown(inside);
		popup.notifyOwnerHidden(inside);
		popup.shown = inside;
	}
}
