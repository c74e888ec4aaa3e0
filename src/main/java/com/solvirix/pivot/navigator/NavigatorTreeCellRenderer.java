/*
 * Draws each navigator tree row from its node's user object. A dimension is shown as a label with
 * its display name, and any other non-member object as a label with the node's text. A member is
 * shown as a check box if its node is visible, or as a radio button otherwise. The three
 * components are shared by all rows and set up again on every call.
 */
package com.solvirix.pivot.navigator;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class is used to customise rendering of Tree's node which
 * represent Members.
 */
public class NavigatorTreeCellRenderer implements TreeCellRenderer {

	/**
	 * One instance of each component serves every row, so each call must reset the text, and for
	 * the buttons the selection and background, before returning one.
	 */
	private JLabel label = new JLabel();
	private JCheckBox checkBox = new JCheckBox();
	private JRadioButton radioButton = new JRadioButton();

	public NavigatorTreeCellRenderer() {
	}

	public Component getTreeCellRendererComponent(JTree tree,
												Object value,
												boolean isSelected,
												boolean expanded,
												boolean leaf,
												int row,
												boolean hasFocus)	{

		// Every node is assumed to be a DefaultMutableTreeNode; its user object alone picks the
		// branch below.
		Object data = ((DefaultMutableTreeNode)value).getUserObject();

		if(data instanceof MyDimension)	{
			label.setText(((MyDimension)data).getDisplayName());
			return label;
		}
		else if(!(data instanceof MyMember)) {
			label.setText(value.toString());
			return label;
		}
		
		MyMember member = (MyMember)data;
		// A member user object implies the node is a MemberNode; any other node type with a member
		// would fail this cast.
		MemberNode node = (MemberNode)value;
		// members without a description (Mondrian's, as a rule) show their caption alone
		String text = member.getDescription() == null ? member.getCaption() : member.getCaption() + "   - " + member.getDescription();

		// The tick comes from the node's own selected flag, not from JTree's isSelected; for
		// example, caption "Q1" and description "First quarter" give "Q1   - First quarter".
		if(node.isVisible()) {
			checkBox.setSelected(node.isSelected());
			checkBox.setText(text);
			// The tree's background is copied so the button does not paint its default background
			// over the row.
			checkBox.setBackground(tree.getBackground());
			return(checkBox);
		}
		else {
			radioButton.setSelected(node.isSelected());
			radioButton.setText(text);
			radioButton.setBackground(tree.getBackground());
			return(radioButton);
		}
	}
}
