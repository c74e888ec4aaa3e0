package com.solvirix.pivot.view;

import com.solvirix.pivot.ThemeRegistry;
import com.solvirix.pivot.icons.PivotIcons;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

public class TooltipManager implements TooltipHandler {

	private static final int ICON_SIZE = 9;
	private static final PivotIcons RED_CLOSE_ICON = new PivotIcons("com/solvirix/pivot/icons/red_close_up", ICON_SIZE);
	private static final PivotIcons GREEN_CLOSE_ICON = new PivotIcons("com/solvirix/pivot/icons/green_close_up", ICON_SIZE);

	public static TooltipManager create(TableHost host) {
		return new TooltipManager(host);
	}

	private boolean tipShown = false;
	private volatile ColumnPopup popup;
	private static final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, new TimerThreadFactory());
	private final AtomicReference<CellCoordinate> lastCell = new AtomicReference<CellCoordinate>();
	private final TableHost host;
	private volatile ScheduledFuture<?> pendingTask;

	private TooltipManager(TableHost host) {
		super();
		this.host = host;
	}

	@Override
	public void scheduleShow(Point point) {
		if(host.getModel().isTooltipEnabled()) {
			startShowTimer();
			tipShown = true;
			host.refresh();
		}
	}

	@Override
	public void scheduleHide() {
		if(host.getModel().isTooltipEnabled()) {
			tipShown = false;
			startHideTimer();
			host.refresh();
		}
	}

	@Override
	public void setCell(CellCoordinate cellCoordinate) {
		CellCoordinate old = lastCell.get();
		if(host.getModel().isTooltipEnabled()) {
			if(hasCellsChanged(cellCoordinate, old)) {
				startShowTimer();
			}
			lastCell.set(cellCoordinate);
		} else {
			lastCell.set(cellCoordinate);
		}
		host.refresh();
	}

	protected boolean hasCellsChanged(CellCoordinate cellCoordinate, CellCoordinate old) {
		if(cellCoordinate == null) {
			return false;
		} else if(old != null) {
			Set<CellCoordinate> newChildren = new HashSet<CellCoordinate>(host.getChildren(cellCoordinate));
			Set<CellCoordinate> oldChildren = new HashSet<CellCoordinate>(host.getChildren(old));
			return !newChildren.equals(oldChildren);
		}
		return false;
	}


	@Override
	public CellCoordinate getCell() {
		return lastCell.get();
	}

	@Override
	public void reset(boolean columnsChanged) {
		if(host.getModel().isTooltipEnabled()) {
			hidePopup();
		}
	}

	@Override
	public boolean isTipShown() {
		return tipShown;
	}

	@Override
	public Color getHighlightColor(Color background) {
		return ThemeRegistry.getTheme().getHighlightColor();
	}

	private void startShowTimer() {
		final int tooltipDelay = 1000;
		ShowTooltipTask popupTask = new ShowTooltipTask(this);
		cancelTimer();
		startHideTimer();
		pendingTask = scheduler.schedule(popupTask, tooltipDelay, TimeUnit.MILLISECONDS);
	}

	// Horizontal center of the cells belonging to the current cell, 0 if there are none.
	private int computeCenterX() {
		int minx = Integer.MAX_VALUE;
		int maxx = 0;
		CellCoordinate cell = lastCell.get();
		if(cell != null) {
			for (CellCoordinate child : host.getChildren(cell)) {
				Rectangle cellRect = host.getCellBounds(child.getColumn(), child.getRow());
				minx = Math.min(minx, cellRect.x);
				maxx = Math.max(maxx, cellRect.x + cellRect.width);
			}
		}
		if(minx != Integer.MAX_VALUE && maxx != 0) {
			return (minx + maxx) / 2;
		}
		return 0;
	}

	private void showPopup(String title, String tip) {
		popup = null;
		Window ancestorWindow = SwingUtilities.getWindowAncestor(host.getComponent());
		popup = new ColumnPopup(this, ancestorWindow, title, tip);
	}

	protected void cancelTimer() {
		ScheduledFuture<?> task = pendingTask;
		if(task != null) {
			task.cancel(false);
		}
	}

	private void startHideTimer() {
		final int hideDelay = 500;
		HideTooltipTask task = new HideTooltipTask(this);
		cancelTimer();
		pendingTask = scheduler.schedule(task, hideDelay, TimeUnit.MILLISECONDS);
	}

	private void hidePopup() {
		if(popup != null) {
			popup.setVisible(false);
		}
		popup = null;
	}

	static ColumnPopup getPopup(TooltipManager tooltipManager) {
		return tooltipManager.popup;
	}

	static AtomicReference<CellCoordinate> getLastCell(TooltipManager tooltipManager) {
		return tooltipManager.lastCell;
	}

	static TableHost getHost(TooltipManager tooltipManager) {
		return tooltipManager.host;
	}

	static void showPopup(TooltipManager tooltipManager, String title, String tip) {
		tooltipManager.showPopup(title, tip);
	}

	static int getCenterX(TooltipManager tooltipManager) {
		return tooltipManager.computeCenterX();
	}

	static void hidePopup(TooltipManager tooltipManager) {
		tooltipManager.hidePopup();
	}

	static PivotIcons getRedIcon() {
		return RED_CLOSE_ICON;
	}

	static PivotIcons getGreenIcon() {
		return GREEN_CLOSE_ICON;
	}

	static void startHideTimer(TooltipManager tooltipManager) {
		tooltipManager.startHideTimer();
	}
}
