package com.solvirix.pivot.view;

class HideTooltipOnEdt implements Runnable {
	final HideTooltipTask owner;

	HideTooltipOnEdt(HideTooltipTask hideTooltipTask) {
		this.owner = hideTooltipTask;
	}

	@Override
	public void run() {
		TooltipManager.hidePopup(owner.owner);
	}
}
