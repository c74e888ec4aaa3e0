/*
 * Swing list renderer for dimensions: each cell is first drawn by the default renderer, then, if
 * the member tree model reports exactly one selected member for that dimension, the dimension's
 * display name and that member's caption are appended in parentheses.
 */
package com.solvirix.pivot.navigator;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class DimensionListCellRenderer extends DefaultListCellRenderer
{
	private MemberTreeModel model = null;
	
	
	public DimensionListCellRenderer(MemberTreeModel model) {
		this.model = model;
	}
	

	public Component getListCellRendererComponent(JList list,
												Object value,
												int index,
												boolean isSelected,
												boolean cellHasFocus) {		
		// Call inherited method
		super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
		
		// Dimension
		MyDimension dimension = (MyDimension)value;
		
		
		// Show the single selected member next to the dimension
		ArrayList<MyMember> memberList = model.getSelectedMembers(dimension);
		// No selection or several selected members leave the default text unchanged.
		if(memberList.size() == 1) {
			MyMember member = memberList.get(0);
			// Keeps the text set by the inherited call and appends the pair.
			String txt = this.getText()+ " (" + dimension.getDisplayName() + "="+member.getCaption()+")";
			this.setText(txt);
		}
	
		return(this);
	}
}
