package com.solvirix.pivot.view;

import java.awt.MouseInfo;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class DrillDownAction extends AbstractAction {
	final ColumnPopup popup;

	DrillDownAction(ColumnPopup columnPopup, String title, Icon icon) {
		super(title, icon);
		this.popup = columnPopup;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TooltipManager.hidePopup(popup.owner);
		TooltipManager.getHost(popup.owner).getModel().drillDown(ColumnPopup.getTitle(popup), ColumnPopup.getColumnName(popup), MouseInfo.getPointerInfo().getLocation());
	}
}
