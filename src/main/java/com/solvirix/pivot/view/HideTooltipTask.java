package com.solvirix.pivot.view;

import com.solvirix.pivot.ThemeRegistry;

class HideTooltipTask implements Runnable {
	final TooltipManager owner;

	HideTooltipTask(TooltipManager tooltipManager) {
		this.owner = tooltipManager;
	}

	@Override
	public void run() {
		ThemeRegistry.getTheme().runOnEdt(new HideTooltipOnEdt(this));
	}
}
