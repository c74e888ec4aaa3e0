package com.solvirix.pivot.navigator;

import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyHierarchy;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MySchema;
import com.solvirix.pivot.query.MyExp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.DefaultTreeModel;

/**
 * MemberTreeModel.java
 *
 * This class implements a tree model of a MyDomain. A separate
 * MemberNode tree is maintained for each dimension in the MyDomain.<br>
 *
 * Each MemberNode contains the MyMember and keeps track of the selection and
 * visibility of each member.
 *
 */
public class MemberTreeModel extends DefaultTreeModel {
  
  /* --- instance data --- */

  private PivotModel model = null; // owning model
  /**
   * Only members reached from visible hierarchy roots get a node here when the trees are built.
   * setMemberSelected may add further nodes that belong to no tree.
   */
  private HashMap<MyMember, MemberNode> nodesByMember = null; // nodes keyed by MyMember
  /**
   * Each list holds each member once, in the depth-first order the trees were built.
   */
  private HashMap<MyDimension, ArrayList<MyMember>> membersByDimension = null; // member lists keyed by MyDimension
  private HashMap<MyDimension, MemberNode> rootsByDimension = null; // MemberNode tree roots keyed by MyDimension
  private MyDimension currentDimension = null; // current selected dimension

  
  /** 
   * Creates a MemberTreeModel for the given model
   * 
   * @param model the owning model
   */
  public MemberTreeModel(PivotModel model) {
    // The model starts with no root. A tree is shown only after setCurrentDimension picks a
    // dimension.
    super(null);
    // Assigned before the dimension loop, because buildTree reads the schema and selection state
    // through this model.
    this.model = model;
    
    // create list of members by dimension
    membersByDimension = new HashMap<MyDimension, ArrayList<MyMember>>();
      
    // create roots by dimension table
    rootsByDimension = new HashMap<MyDimension, MemberNode>();
    
    // create nodes by member table
    nodesByMember = new HashMap<MyMember, MemberNode>();
    
    // walk through dimensions
    for (MyDimension dim: model.getResult().getQuery().getCube().getDimensions()) {
      // build MemberNode tree
      MemberNode root = buildTree(dim);
      // map to dimension
      rootsByDimension.put(dim, root);
    }
    
    // hide all members of the dimensions used in positions
    for (MyPosition pos: model.getResult().getSlicerAxis().getPositions()) {
      // get members
      MyMember[] members = pos.getMembers();
      // for each
      for (MyMember member: members) {
        // get members of the owning dimension
        ArrayList<MyMember> dimMembers = membersFor(member.getDimension());
        // mark as hidden
        for (MyMember childMember: dimMembers)
          nodesByMember.get(childMember).setVisible(false);
      }
    }
  }

  
  /**
   * Get the list of members for the given dimension. If the 
   * list doesn't exist, it will be created.
   *
   * @param dim the dimension
   *
   * @return ArrayList<MyMember> the list of members for that dimension
   */
  private ArrayList<MyMember> membersFor(MyDimension dim) {
    // Asking for a dimension that has no list stores a new empty list, so loops over an unknown
    // dimension do nothing.
    ArrayList<MyMember> members = membersByDimension.get(dim);
    if (members == null) {
      members = new ArrayList<MyMember>();
      membersByDimension.put(dim, members);
    }
    return members;
  }

  
  /**
   * Set the current dimension
   *
   * @param dimension The new CurrentDimension value
   */
  public void setCurrentDimension(MyDimension dimension) {

    // The check is by identity. Setting the same dimension again skips setRoot, so listeners get
    // no structure-change event.
    if (dimension == currentDimension) // already set
      return;
      
    // A dimension with no built tree gives a null root, which DefaultTreeModel accepts.
    currentDimension = dimension; // save
    
    // set the new root
    setRoot(rootsByDimension.get(dimension));
  }

  
  /**
   * Marks the top level nodes of the given dimension as selected.
   *
   * @param dim the dimension
   *
   */
  protected void expandDimension(MyDimension dim) {
    
    // map dimension to root
    MemberNode root = rootsByDimension.get(dim);
    // An unknown dimension does nothing here.
    if (root == null)
      return;
    
    // for each child of root
    Enumeration en = root.children();
    while (en.hasMoreElements()) {
      // Only first-level nodes are marked. Deeper levels keep their current selection.
      MemberNode node = (MemberNode)en.nextElement();
    
      // mark child as selected
      node.setSelected(true);
    }
  }

  
  /**
   * Builds a tree of MemberNodes for the given dimension.
   *
   * @param dim the dimension
   *
   * @return MemberNode the root of the new tree
   */
  private MemberNode buildTree(MyDimension dim) {
    
    // make dimension root node
    MemberNode root = new MemberNode(null);
    
    // set dimension as user object
    root.setUserObject(dim);
    
    // get hierarchy
    MyHierarchy hier = dim.getHierarchy();
    
    // build all the nodes
    MySchema schema = model.getResult().getSchema();
    // get hierarchy roots
    MyMember[] members = schema.getRootMembers(hier);
    // for each root
    for (MyMember member: members) {
      // only include visible members
      if (member.isVisible())
        buildMemberNodes(root, member, schema);
    }
    
    // answer the root of the tree
    return root;
  }

  
  /**
   * Recursive method for building MemberNode trees.
   *
   * @param parent the parent node
   * @param member the MyMember
   * @param schema the schema
   *
   */
  private void buildMemberNodes(MemberNode parent, MyMember member, MySchema schema) {

    // make new node for member
    MemberNode node = new MemberNode(member);
    
    // add to node table
    nodesByMember.put(member, node);
    
    // add member to list
    ArrayList<MyMember> childMembers = membersFor(member.getDimension());
    // The check keeps the list free of duplicates. If a member is reached twice, nodesByMember
    // keeps only the later node.
    if (!childMembers.contains(member))
      childMembers.add(member);

    // get selected status
    node.setSelected(model.isMemberSelected(member));
    
    // add to parent  
    parent.add(node);

    // get children
    MyMember members[] = schema.getChildMembers(member);
    // for each child
    for (MyMember child: members) {
      // recurse
      buildMemberNodes(node, child, schema);
    }
  }


  /**
   * Sets the selected status of all of the sibling nodes of a given 
   * member to false. The member itself is ignored.
   *
   * @param member the member
   */
  protected void deselectSiblings(MyMember member) {

    // for each member of owning dimension
    ArrayList<MyMember> dimMembers = membersFor(member.getDimension());
    // This clears every other member of the dimension at every level, not only those with the same
    // parent. The comparison is by identity.
    for (MyMember n: dimMembers) {
      // skip the given member
      if (n == member)
        continue;
      // Every listed member was given a node in buildMemberNodes, so this lookup finds one.
      MemberNode node = nodesByMember.get(n);
      node.setSelected(false);
    }
  }
  

  /**
   * Sets the visibilty of the members in the given dimension, and
   * sets their selected status according to the visible context.
   *
   * @param dimension the dimension
   * @param visible the desired status
   *
   */
  protected void setDimensionSelected(MyDimension dimension, boolean visible) {
    
    // Visible members take their normal selection. Hidden ones take the selection the model
    // reports for the hidden state.
    ArrayList<MyMember> dimMembers = membersFor(dimension);
    for (MyMember member: dimMembers) {
      // get node
      MemberNode node = nodesByMember.get(member);
      node.setVisible(visible);
      if (visible)
        node.setSelected(model.isMemberSelected(member));
      else
        node.setSelected(model.isMemberSelectedWhenHidden(member));
    }
  }

  
  /**
   * Returns a list of the selected members for the given MyDimension.
   *
   * @param dim the dimension
   *
   * @return ArrayList<MyMember> a list of all selected members
   */
  public ArrayList<MyMember> getSelectedMembers(MyDimension dim) {
    
    // map dimension to root
    MemberNode root = rootsByDimension.get(dim);
    
    // answer list
    ArrayList<MyMember> answer = new ArrayList<MyMember>();
    
    // start at root
    collectSelected(root, answer);
    
    return answer;
  }

  
  /**
   * Recursively collects all of the selected MyMember objects in the tree.
   *
   * @param node the node to start with
   * @param members the member list
   */
  private void collectSelected(MemberNode node, ArrayList<MyMember> members) {
    
    // check selected status
    if (node.isSelected()) {
      // get MyMember
      MyMember member = node.getMember();
      // if not first level
      if (member != null)
        members.add(member);
    }
    
    // skip leaf nodes
    if (node.isLeaf())
      return;
    
    // else recurse through children
    int n = node.getChildCount();
    // Traversal is pre-order, so a parent comes before its children in the result.
    for (int i = 0; i < n; i++) { 
      MemberNode child = (MemberNode)node.getChildAt(i);
      collectSelected(child, members);
    }
  }

  
  /**
   * Builds a query string from the selections in the tree, given a dimension.
   *
   * @param dim the dimension
   *
   * @return String the query, or null if the selection is empty
   */
  public String buildQueryString(MyDimension dim) {
    
    // get the root
    MemberNode root = rootsByDimension.get(dim);
    
    ArrayList<MyExp> subExps = new ArrayList<MyExp>();
    ArrayList<MyMember> leafMembers = new ArrayList<MyMember>();
    
    // for each node at the top level
    Enumeration en = root.children();
    while (en.hasMoreElements()) {

      MemberNode node = (MemberNode)en.nextElement();
      if (node.isLeaf()) { // top level has no children
        // if it's selected
        if (node.isSelected()) {
          MyMember member = node.getMember();
          if (member != null)
            leafMembers.add(member);
        }
      } else { // has children
        // if all are selected
        if (node.allChildrenSelected()) {
          // add a children function to the exps list,
          // including the node itself if it is selected
          MyExp funcExp = null;
          // A selected parent is included with its children. Otherwise only the children are used.
          if (node.isSelected())
            funcExp = MyExp.inclusiveChildren(node.getMember());
          else
            funcExp = MyExp.exclusiveChildren(node.getMember());
          subExps.add(funcExp);
        } else {
          // add children to member list
          collectSelected(node, leafMembers);
        }
      }
    }
     
    // check for leaf members
    // if present, add as single member
    MyExp leafExp = null;
    // All loose members are combined into a single expression at the end of the array. For
    // example, 2 child functions and 3 loose members give an array of 3, with the member
    // expression at index 2.
    int leafCount = 0;
    if (leafMembers.size() > 0)
      leafCount = 1;
    
    // make exps array
    MyExp[] exps = new MyExp[subExps.size() + leafCount];
    
    // copy items from subExps
    subExps.toArray(exps);
    
    // add leaf exp at end
    if (leafMembers.size() > 0) {
      leafExp = MyExp.fromMembers(leafMembers);
      exps[exps.length - 1] = leafExp;
    }
    
    // With nothing selected, the array is empty and the reduced result is empty.
    MyExp setExp = MyExp.createSet(exps);
    
    MySchema schema = model.getResult().getSchema();
    // reduce exp
    MyExp reduced = null;
    reduced = MyExp.reduce(setExp, schema);
    
    // check for empty
    if (reduced.isEmpty()) {
      // Callers get null, not an empty string, when there is no selection.
      return null;
    }
    
    // check for Measures
    if (dim.toString().equals("[Measures]")) {
      
      // prepend default column measures
      String[] defMeas = model.getPivotTable().getDefaultMeasures();
      // Default measures are added ahead of the selection. The union is reduced again, this time
      // without a schema.
      if (defMeas != null) {
        reduced = MyExp.reduce(
            MyExp.union(MyExp.parseMembers(defMeas, true), reduced), null);
      }
    }
    
    // if top level is too big, try moving it to the next level in,
    // unless it is already qualified
    if ((reduced.topLevelSize() > 1) && !reduced.isQualified())
      reduced = MyExp.pushDown(reduced);

    // The result is pushed down one level only when the top level has more than one item and is
    // not already qualified.
    return reduced.toString();
  }


  /**
   * Returns true if the given dimension has selected members.
   *
   * @param dim MyDimension
   */
  public boolean hasSelectedMembers(MyDimension dim) {
    // The dimension must have a tree built in the constructor.
    return rootsByDimension.get(dim).containsSelected();
  }

  
  /**
   * Sets a member nodes selected status.
   */
  public void setMemberSelected(MyMember member, boolean selected) {
    
    MemberNode n = nodesByMember.get(member);
    // A member with no node gets a new node that is attached to no tree and appears in no
    // dimension list. Dimension-wide operations therefore never reach it.
    if (n == null) {
      n = new MemberNode(member);
      nodesByMember.put(member, n);
    }
    n.setSelected(selected);
  }

  
  /**
   * Sets the selectable property for a given MyDimension nodal tree.
   *
   * @param dimension The new DimensionSelectable value
   * @param selectable The new selection status
   */
  public void setDimensionSelectable(MyDimension dimension, boolean selectable) {
    
    
    ArrayList<MyMember> dimMembers = membersFor(dimension);
    for (MyMember member: dimMembers) {
      // get node
      MemberNode node = nodesByMember.get(member);
      // set selectable on the node, if there is one
      if (node != null)
        node.setSelectable(selectable);
    }
  }
  
}
