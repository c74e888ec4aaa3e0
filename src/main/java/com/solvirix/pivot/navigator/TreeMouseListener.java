package com.solvirix.pivot.navigator;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.TreePath;

/**
 * This class listens to mouse clicks on the dimension tree of a navigator.
 */

public class TreeMouseListener implements MouseListener {

	/* 
	 * The navigator to which this listener is attached
	 */
	DimensionNavigator panel = null;

	/*
	 * Constructor
	 */
	public TreeMouseListener(DimensionNavigator panel) {
		this.panel = panel;
	}

	/*
	 * Implementation of the MouseListener interface 
	 */
	public void mouseClicked(MouseEvent e) {

		// A click outside any row gives no path and is ignored.
		TreePath path = panel.getDimensionTree().getPathForLocation(e.getX(), e.getY());
		if(path == null)	{
			return;
		}
		// Assumes every tree node is a MemberNode.
		MemberNode node = (MemberNode)path.getLastPathComponent();
		node.toggleSelected();

		MemberTreeModel model = (MemberTreeModel)panel.getDimensionTree().getModel();

		// Hidden members behave like radio buttons, with one selection among siblings.
		if(node.isHidden())	{
			model.deselectSiblings(node.getMember());
		}

		// Update the Tree View
		panel.getDimensionTree().revalidate();
		panel.getDimensionTree().repaint();

		// The slicer list shows only non-visible members, so it is refreshed only for those.
		if(!node.isVisible()) {
			// Update the Slicer View
			panel.getSlicerList().revalidate();
			panel.getSlicerList().repaint();
		}		
	}


	public void mousePressed(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
