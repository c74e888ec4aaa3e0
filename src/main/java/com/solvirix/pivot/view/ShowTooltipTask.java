package com.solvirix.pivot.view;

import com.solvirix.pivot.ThemeRegistry;

class ShowTooltipTask implements Runnable {
	final TooltipManager owner;

	ShowTooltipTask(TooltipManager tooltipManager) {
		this.owner = tooltipManager;
	}

	@Override
	public void run() {
		ThemeRegistry.getTheme().runOnEdt(new TooltipPositioner(this));
	}
}
