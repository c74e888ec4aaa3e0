package com.solvirix.pivot.navigator;

import com.solvirix.pivot.olap.MyMember;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * MemberNode.java
 *
 * This class extends a DefaultMutableTreeNode to track selected and visible
 * state.
 *
 */
public class MemberNode extends DefaultMutableTreeNode {

  /* --- instance data --- */

  private boolean selected = false;
  private boolean visible = true;
  private boolean selectable = true;


  /**
   * Creates a MemberNode
   */
  public MemberNode(MyMember member) {
    setUserObject(member);
  }


  /**
   * Sets the associated member.
   */
  public void setMember(MyMember member) {
    setUserObject(member);
  }


  /**
   * Gets the associated MyMember.
   *
   * @return the MyMember, or null if the user object is not a MyMember
   */
  public MyMember getMember() {
    Object uo = getUserObject();
    if (!(uo instanceof MyMember))
      return null;
    return (MyMember)getUserObject();
  }

  /**
   * Returns true if this node is selected
   */
  public boolean isSelected() {
    return selected;
  }

  
  /**
   * Sets this node selected status
   */
  public void setSelected(boolean selected) {
    if (!selectable)
      return;
    this.selected = selected;
  }

  
  /**
   * Toggles this node selected status
   */
  public void toggleSelected() {
    if (!selectable)
      return;
    selected = !selected;
  }
  

  /**
   * Returns true if this node is visible.
   */
  public boolean isVisible() {
    return visible;
  }

  
  /**
   * Returns true if this node is hidden.
   *
   * @return true if this node is hidden
   */
  public boolean isHidden() {
    return !visible;
  }
  

  /**
   * Sets this node visibility status
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  
  /**
   * Returns true if all children of this node are selected
   *
   * @return true if all children of this node are selected
   */
  public boolean allChildrenSelected() {
    boolean answer = true;
    Enumeration en = children();
    while (en.hasMoreElements()) {
      MemberNode node = (MemberNode)en.nextElement();
      if (!answer) // no need to look further, we've answered the question
        return false;
      answer = answer && node.isSelected(); 
    }
    return answer;
  }
  

  /**
   * Returns true if this node (or any descendants) are selected.
   *
   * @return true if this node's subtree contains selected members
   */
  public boolean containsSelected() {
    // answer yes if I'm selected
    if (isSelected())
      return true;
    
    // recurse through children
    Enumeration en = children();
    while (en.hasMoreElements()) {
      MemberNode node = (MemberNode)en.nextElement();
      // if node is selected, returns true
      if (node.containsSelected())
        return true;
    }
    return false;
  }

  
  /**
   * Is this node selectable.
   *
   * @return Value of property selectable.
   */
  public boolean isSelectable() {
    return selectable;
  }
  
  /**
   * Set this nodes selectable status.
   *
   * @param selectable New value of property selectable.
   */
  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }
  
}
