package com.solvirix.pivot.view;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import com.solvirix.pivot.ThemeRegistry;
import ji18n.PivotLanguage;

class ColumnPopup extends JWindow {
	private final Icon deleteIcon = TooltipManager.getRedIcon().getIcon();
	private final Icon insertIcon = TooltipManager.getGreenIcon().getIcon();
	final TooltipManager owner;
	private final String title;
	private final String columnName; 
	boolean shown = false;
	private AWTEventListener outsideClickListener;
	
	public ColumnPopup(TooltipManager owner, Window parent, String title, String columnName) {
		super(parent);

		this.owner = owner;
		this.title = title;
		this.columnName = columnName;

		setupWindow();
		createListener();
		buildButtons();
	}
	
	private void setupWindow() {
		setFocusableWindowState(true);
		setFocusable(true);
		setAlwaysOnTop(true);

		if (System.getProperty("os.name").startsWith("Mac"))
			getRootPane().putClientProperty("Window.shadow", Boolean.FALSE);
	}

	private void createListener() {
		outsideClickListener = new OutsideClickListener(this);
	}
	
	private void registerListener() {
		final Toolkit toolkit = Toolkit.getDefaultToolkit(); 
		toolkit.addAWTEventListener(outsideClickListener,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}

	private void unregisterListener() {
		final Toolkit toolkit = Toolkit.getDefaultToolkit(); 
		toolkit.removeAWTEventListener(outsideClickListener);
	}
	
	//	true if the mouse event comes from a component inside this popup
	boolean isEventInside(AWTEvent event) {
		final Object source = ((MouseEvent) event).getSource();

		return source instanceof Component && SwingUtilities.getWindowAncestor((Component) source) == this;
	}
	
	void notifyOwnerHidden(boolean inside) {
		if (inside != shown) {
			if (inside == false)
				TooltipManager.startHideTimer(owner);
		}
	}

	void notifyOwnerShown(boolean enable) {
		if (enable == true)
			owner.cancelTimer();
	}
	
	private void buildButtons() {
		final JRootPane rootPane = this.getRootPane();

		final DrillDownAction insert = new DrillDownAction(
				this, PivotLanguage.getInstance().translate("Pivot.InsertColumn"), insertIcon);

		final DrillUpAction delete = new DrillUpAction(
				this, String.format(PivotLanguage.getInstance().translate("Pivot.DeleteColumn"), columnName), deleteIcon);

		final JButton insertButton = new JButton(insert);
		styleButton(insertButton);
		final JButton deleteButton = new JButton(delete);
		styleButton(deleteButton);
		final Color background = ThemeRegistry.getTheme().getHighlightColor();

		final JPanel panel = new JPanel();
		panel.add(insertButton);
		panel.add(deleteButton);
		panel.setBackground(background);

		rootPane.getContentPane().add(panel);
		this.setBackground(background);
	}
	
	private void styleButton(JButton button) {
		ThemeRegistry.getTheme().styleButton(button);
	}
	
	static String getTitle(ColumnPopup popup) {
		return popup.title;
	}

	static String getColumnName(ColumnPopup popup) {
		return popup.columnName;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible == false) {
			unregisterListener();
			super.setVisible(visible);
		}
		else {
			registerListener();
			super.setVisible(visible);
		}
	}
}
