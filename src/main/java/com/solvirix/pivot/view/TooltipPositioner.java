package com.solvirix.pivot.view;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.SwingUtilities;

class TooltipPositioner implements Runnable {
	final ShowTooltipTask task;

	TooltipPositioner(ShowTooltipTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		TooltipManager owner = task.owner;
		if(TooltipManager.getPopup(owner) == null) {
			String rowLabel = TooltipManager.getHost(owner).getRowLabel(TooltipManager.getLastCell(owner).get());
			String rowTooltip = TooltipManager.getHost(owner).getRowTooltip(TooltipManager.getLastCell(owner).get());
			if(!isBlank(rowLabel)) {
				if(!isBlank(rowTooltip)) {
					TooltipManager.showPopup(owner, rowLabel, rowTooltip);
					Dimension preferredSize = TooltipManager.getPopup(owner).getRootPane().getContentPane().getPreferredSize();
					int w = preferredSize.width;
					int h = preferredSize.height;
					// Center the popup above the cells, just above the host component
					Point p = new Point(TooltipManager.getCenterX(owner) - w / 2, -1 * h - 1);
					SwingUtilities.convertPointToScreen(p, TooltipManager.getHost(owner).getComponent());
					TooltipManager.getPopup(owner).setLocation(p);
					TooltipManager.getPopup(owner).setSize(preferredSize);
					TooltipManager.getPopup(owner).setVisible(true);
				}
			}
		}
	}

	private boolean isBlank(String value) {
		if(value == null) {
			return true;
		} else if(value.trim().isEmpty()) {
			return true;
		}
		return false;
	}
}
