/*
 * Builds the Swing panel in which the user arranges the dimensions of the current pivot result on
 * column, row and slicer lists, picks members in a dimension tree, and reruns the query. The list
 * models are filled lazily from the result axes the first time they are requested. That first
 * request happens in buildLayout, while usedDimensions is briefly live so that every cube
 * dimension not found on an axis falls into the slicer list. NavigatorListener and
 * TreeMouseListener receive the events, finding the source list through findList. On Apply they
 * call executeQuery, which turns list order and tree selections into a new MDX string and hands it
 * to the pivot table.
 */
package com.solvirix.pivot.navigator;

import com.solvirix.pivot.icons.IconRegistry;
import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.query.MdxQuery;
import com.solvirix.pivot.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * User interface for Member / Dimension selection
 */
public class DimensionNavigator extends JPanel {
    private JPanel mainPanel = null;
    private JPanel listsPanel = null;
    private JScrollPane dimensionScroll = null;
    private JScrollPane columnScroll = null;
    private JScrollPane rowScroll = null;
    private JScrollPane slicerScroll = null;
    private JList columnList = null;
    private JList rowList = null;
    private JList slicerList = null;
    private JTree dimensionTree = null;
    private JToolBar toolBar = null;
    private JButton applyButton = null;
    private JButton moveUpButton = null;
    private JButton moveDownButton = null;
    private JButton toColumnButton = null;
    private JButton toRowButton = null;
    private JButton toSlicerButton = null;
    
    /**
     * Preferred size in pixels of each of the three axis scroll panes, which are stacked in one
     * column of the lists panel.
     */
    private static final int LIST_WIDTH = 200;
    private static final int LIST_HEIGHT = 200;
    /**
     * Preferred width of the dimension tree pane; its preferred height of 10 leaves the height to
     * the surrounding BoxLayout.
     */
    private static final int TREE_WIDTH = 400;
    
    private PivotModel pivotModel = null;
    private DefaultListModel rowModel = null;
    private DefaultListModel columnModel = null;
    private DefaultListModel slicerModel = null;
    private MemberTreeModel treeModel = null;
    /**
     * Maps each list's selection model back to its JList, so a selection event whose source is the
     * model can be traced to the list it came from.
     */
    private HashMap<ListSelectionModel, JList> listsBySelection = null;
    private NavigatorListener listener = null;
    private TreeMouseListener treeMouseListener = null;
    /**
     * Non-null only while buildLayout runs: fillModel records each dimension found on an axis
     * here, and getSlicerModel then adds every cube dimension missing from it to the slicer list.
     */
    private HashSet<MyDimension> usedDimensions = null;
    /**
     * Dimensions passed to setSelectedDimensions; stays null until that is called.
     */
    private MyDimension[] selectedDimensions = null;
    
    public DimensionNavigator(PivotModel model) {
        super();
        // The listeners are created before buildLayout because the list, tree and button getters
        // register them as soon as they build their components.
        this.treeMouseListener = new TreeMouseListener(this);
        this.listener = new NavigatorListener(this);
        this.pivotModel = model;
        this.listsBySelection = new HashMap<>();
        buildLayout();
    }
    
    /**
     * Building the main panel triggers the column, row and slicer models in that order, all while
     * usedDimensions is set. Clearing it afterwards stops later fillModel calls from tracking
     * dimensions or adding leftovers to the slicer list.
     */
    private void buildLayout() {
        this.usedDimensions = new HashSet<>();
        setLayout(new BorderLayout());
        add(getMainPanel(), BorderLayout.CENTER);
        add(getToolBar(), BorderLayout.NORTH);
        this.usedDimensions = null;
    }
    
    /**
     * Keeps the given dimensions for containsDimension and tells the tree model that none of them
     * may be selected.
     */
    public void setSelectedDimensions(MyDimension... dimensions) {
        this.selectedDimensions = dimensions;
        for (MyDimension myDimension : dimensions) {
            getTreeModel().setDimensionSelectable(myDimension, false);
        }
    }
    
    /**
     * Returns false when setSelectedDimensions was never called. Otherwise the argument must be
     * non-null, since equals is called on it for each stored dimension.
     */
    public boolean containsDimension(MyDimension dimension) {
        if(this.selectedDimensions == null) {
            return false;
        }
        for(MyDimension myDimension : this.selectedDimensions) {
            if (dimension.equals(myDimension)) {
                return true;
            }
        }
        return false;
    }

    private JPanel getListsPanel() {
        if (this.listsPanel == null) {
            this.listsPanel = new JPanel();
            // Three rows and any number of columns, so the column, row and slicer panes stack
            // vertically in the order they are added.
            this.listsPanel.setLayout(new GridLayout(3, 0));
            this.listsPanel.add(getColumnScroll());
            this.listsPanel.add(getRowScroll());
            this.listsPanel.add(getSlicerScroll());
        }
        return this.listsPanel;
    }
    
    protected JList getColumnList() {
        if (this.columnList == null) {
            this.columnList = createList(getColumnModel());
        }
        return this.columnList;
    }
    
    private JScrollPane getColumnScroll() {
        if (this.columnScroll == null) {
            this.columnScroll = new JScrollPane();
            this.columnScroll.setViewportView(getColumnList());
            this.columnScroll.setPreferredSize(new Dimension(LIST_WIDTH, LIST_HEIGHT));
            this.columnScroll.setBorder(BorderFactory.createTitledBorder("Column"));
        }
        return this.columnScroll;
    }
    
    private JPanel getMainPanel() {
        if (this.mainPanel == null) {
            this.mainPanel = new JPanel();
            this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.X_AXIS));
            this.mainPanel.add(getListsPanel());
            this.mainPanel.add(getDimensionScroll());
        }
        return this.mainPanel;
    }
    
    private JScrollPane getDimensionScroll() {
        if (this.dimensionScroll == null) {
            this.dimensionScroll = new JScrollPane();
            this.dimensionScroll.setViewportView(getDimensionTree());
            this.dimensionScroll.setPreferredSize(new Dimension(TREE_WIDTH, 10));
            this.dimensionScroll.setBorder(BorderFactory.createTitledBorder("Dimension"));
        }
        return this.dimensionScroll;
    }
    
    protected JTree getDimensionTree() {
        if (this.dimensionTree == null) {
            this.dimensionTree = new JTree();
            this.dimensionTree.setModel(getTreeModel());
            // A single tree selection mode is set; the mouse listener handles clicks on tree
            // nodes.
            this.dimensionTree.setRootVisible(true);
            this.dimensionTree.setCellRenderer(new NavigatorTreeCellRenderer());
            this.dimensionTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            this.dimensionTree.addMouseListener(this.treeMouseListener);
        }
        return this.dimensionTree;
    }

    protected JList getRowList() {
        if (this.rowList == null) {
            this.rowList = createList(getRowModel());
        }
        return this.rowList;
    }
    
    private JScrollPane getRowScroll() {
        if (this.rowScroll == null) {
            this.rowScroll = new JScrollPane();
            this.rowScroll.setViewportView(getRowList());
            this.rowScroll.setPreferredSize(new Dimension(LIST_WIDTH, LIST_HEIGHT));
            this.rowScroll.setBorder(BorderFactory.createTitledBorder("Row"));
        }
        return this.rowScroll;
    }
    
    protected JList getSlicerList() {
        if (slicerList == null) {
            slicerList = createList(getSlicerModel());
            // Only the slicer list gets a renderer that consults the tree model; the column and
            // row lists keep the default renderer.
            slicerList.setCellRenderer(new DimensionListCellRenderer(getTreeModel()));
        }
        return slicerList;
    }
    
    private JScrollPane getSlicerScroll() {
        if (this.slicerScroll == null) {
            this.slicerScroll = new JScrollPane();
            this.slicerScroll.setViewportView(getSlicerList());
            this.slicerScroll.setPreferredSize(new Dimension(LIST_WIDTH, LIST_HEIGHT));
            this.slicerScroll.setBorder(BorderFactory.createTitledBorder("Slicer / Filter"));
        }
        return this.slicerScroll;
    }
    
    private JToolBar getToolBar() {
        if (this.toolBar == null) {
            this.toolBar = new JToolBar();
            this.toolBar.add(getApplyButton());
            this.toolBar.addSeparator();
            this.toolBar.add(getMoveUpButton());
            this.toolBar.add(getMoveDownButton());
            this.toolBar.addSeparator();
            this.toolBar.add(getToColumnButton());
            this.toolBar.add(getToRowButton());
            this.toolBar.add(getToSlicerButton());
        }
        return this.toolBar;
    }
    
    protected JButton getApplyButton() {
        if (this.applyButton == null) {
            this.applyButton = new JButton();
            this.applyButton.setText("Apply");
            this.applyButton.addActionListener(this.listener);
        }
        return this.applyButton;
    }
    
    protected JButton getMoveUpButton() {
        if (this.moveUpButton == null) {
            this.moveUpButton = new JButton();
            this.moveUpButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/move-up.png"));
            this.moveUpButton.setToolTipText("Move up on axis");
            // The move and transfer buttons start disabled; the shared listener is registered on
            // every button including Apply.
            this.moveUpButton.setEnabled(false);
            this.moveUpButton.addActionListener(this.listener);
        }
        return this.moveUpButton;
    }
    
    protected JButton getMoveDownButton() {
        if (this.moveDownButton == null) {
            this.moveDownButton = new JButton();
            this.moveDownButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/move-down.png"));
            this.moveDownButton.setToolTipText("Move down on axis");
            this.moveDownButton.setEnabled(false);
            this.moveDownButton.addActionListener(this.listener);
        }
        return this.moveDownButton;
    }
    
    protected JButton getToColumnButton() {
        if (this.toColumnButton == null) {
            this.toColumnButton = new JButton();
            this.toColumnButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/column.png"));
            this.toColumnButton.setToolTipText("to Column");
            this.toColumnButton.setEnabled(false);
            this.toColumnButton.addActionListener(this.listener);
        }
        return this.toColumnButton;
    }
    
    protected JButton getToRowButton() {
        if (this.toRowButton == null) {
            this.toRowButton = new JButton();
            this.toRowButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/row.png"));
            this.toRowButton.setToolTipText("to Row");
            this.toRowButton.setEnabled(false);
            this.toRowButton.addActionListener(this.listener);
        }
        return this.toRowButton;
    }
    
    protected JButton getToSlicerButton() {
        if (this.toSlicerButton == null) {
            this.toSlicerButton = new JButton();
            this.toSlicerButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/filter.png"));
            this.toSlicerButton.setToolTipText("to Slicer");
            this.toSlicerButton.setEnabled(false);
            this.toSlicerButton.addActionListener(this.listener);
        }
        return this.toSlicerButton;
    }

    /**
     * Column dimensions come from axis 0 of the current result. When there are no axes the model
     * stays empty, but it is still cached so the check runs only once.
     */
    private DefaultListModel getColumnModel() {
        if (this.columnModel == null) {
            this.columnModel = new DefaultListModel();
            MyAxis axis = null;
            if (this.pivotModel.getResult().getAxes() != null && this.pivotModel.getResult().getAxes().length > 0) {
                axis = this.pivotModel.getResult().getAxes()[0];
                fillModel(this.columnModel, axis);
            }
        }
        return this.columnModel;
    }
    
    private DefaultListModel getRowModel() {
        if (this.rowModel == null) {
            this.rowModel = new DefaultListModel();
            MyAxis axis = null;
            // Row dimensions come from axis 1, so the row list stays empty unless the result has
            // at least two axes.
            if (this.pivotModel.getResult().getAxes().length > 1) {
                axis = this.pivotModel.getResult().getAxes()[1];
                fillModel(this.rowModel, axis);
            }
        }
        return this.rowModel;
    }
    
    /**
     * Fills from the slicer axis first, then makes sure the row and column models exist, so that
     * their dimensions are in usedDimensions before leftovers are picked. Each cube dimension on
     * no axis is appended once and marked unselected in the tree; this happens only during
     * buildLayout.
     */
    private DefaultListModel getSlicerModel() {
        if (this.slicerModel == null) {
            this.slicerModel = new DefaultListModel();
            MyAxis axis = null;
            axis = this.pivotModel.getResult().getSlicerAxis();
            fillModel(this.slicerModel, axis);
            getRowModel();
            getColumnModel();
            if (this.usedDimensions != null) {
                for (MyDimension myDimension : this.pivotModel.getResult().getQuery().getCube().getDimensions()) {
                    if (!this.usedDimensions.contains(myDimension)) {
                        this.usedDimensions.add(myDimension);
                        this.slicerModel.addElement(myDimension);
                        getTreeModel().setDimensionSelected(myDimension, false);
                    }
                }
            }
        }
        return this.slicerModel;
    }
    
    /**
     * Every list allows a single selection, reports changes to the shared listener, and is
     * registered under its selection model for findList.
     */
    private JList createList(ListModel model) {
        JList list = new JList();
        list.setModel(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.getSelectionModel().addListSelectionListener(this.listener);
        this.listsBySelection.put(list.getSelectionModel(), list);
        return list;
    }

    /**
     * Collects the distinct dimensions of an axis in first-seen order. For example, positions
     * (A1,B1) and (A2,B1) give A then B. For each member it also marks it selected in the tree
     * when the pivot model has it on columns or rows, or selected while hidden.
     */
    private void fillModel(DefaultListModel model, MyAxis axis) {
        LinkedHashSet set = new LinkedHashSet();
        for (MyPosition position : axis.getPositions()) {
            for (MyMember member : position.getMembers()) {
                set.add(member.getDimension());
                if (this.usedDimensions != null) {
                    this.usedDimensions.add(member.getDimension());
                }
                getTreeModel().setMemberSelected(member, (pivotModel.isOnColumns(member) || pivotModel.isOnRows(member) || pivotModel.isMemberSelectedWhenHidden(member)));
            }
        }
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            model.addElement(iter.next());
        }
    }
    
    private MemberTreeModel getTreeModel() {
        if (this.treeModel == null) {
            this.treeModel = new MemberTreeModel(this.pivotModel);
        }
        return this.treeModel;
    }
    
    /**
     * Expects the selection model that createList registered, as carried by a list selection
     * event; returns null for any other object.
     */
    protected JList findList(Object o) {
        return this.listsBySelection.get(o);
    }
    
    /**
     * Reads the three lists in their current order, builds the column and row sets from the tree
     * selections, and builds the slicer tuple. When an axis dimension has no selected member, a
     * message is shown and nothing is executed. The header, cube and non-empty flags are copied
     * from the result's current MDX, so only the axes and the slicer change.
     */
    protected void executeQuery() {
        ArrayList<MyDimension> listColumn = toDimensionList(getColumnModel());
        ArrayList<MyDimension> listRow = toDimensionList(getRowModel());
        ArrayList<MyDimension> listSlicer = toDimensionList(getSlicerModel());
        String columns = null;
        String rows = null;
        try {
            columns = buildAxisSet(listColumn);
        } catch (NoMemberSelectedException e) {
            // The message dialog for the column axis uses the default title and type, while the
            // row axis uses an explicit title and warning type.
            JOptionPane.showMessageDialog(this, "Select at least one member \nin dimension " + e.getDimensionName() + " on the COLUMN axis, \nor take it into the filter!");
            return;
        }
        try {
            rows = buildAxisSet(listRow);
        } catch (NoMemberSelectedException e) {
            JOptionPane.showMessageDialog(this, "Select at least one member \nin dimension " + e.getDimensionName() + " on the ROW axis, \nor take it into the filter!", "Empty selection", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String slicer = buildSlicerSet(listSlicer);
        MdxQuery options = new MdxQuery(pivotModel.getResult().getQuery().getMdx());
        String query = new MdxQuery(options.getHeader(), columns, rows, options.getCube(), slicer, options.isNonEmptyRows(), options.isNonEmptyColumns()).toString();
        AppLogger.debug(this, "Query generated", query);
        try {
            // Shows a wait cursor on the dialog while the query runs; the dialog is hidden only if
            // executeQuery returns normally.
            OlapNavigatorDialog.getInstance().getDialog(pivotModel).getRootPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            OlapNavigatorDialog.getInstance().getDialog(pivotModel).getRootPane().revalidate();
            OlapNavigatorDialog.getInstance().getDialog(pivotModel).getRootPane().repaint();
            pivotModel.getPivotTable().executeQuery(query);
            OlapNavigatorDialog.getInstance().getDialog(pivotModel).setVisible(false);
        } finally {
            // Restores the cursor even when the query throws, leaving the dialog open in that
            // case.
            OlapNavigatorDialog.getInstance().getDialog(pivotModel).getRootPane().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Nests the dimensions in right-leaning Crossjoins, opening one for every dimension but the
     * last. For A, B and C, size 3 and sizeLoop 2 give "Crossjoin(a,Crossjoin(b,c))", where a, b
     * and c are the tree model's query strings. A single dimension yields just its string. An
     * empty list, or output of at most one character, yields null, so the axis is passed to
     * MdxQuery as null.
     */
    private String buildAxisSet(ArrayList<MyDimension> listDimensions) throws NoMemberSelectedException {
        StringBuilder strMDX = new StringBuilder();
        int i = 0, size = listDimensions.size();
        int sizeLoop = size - 1;
        for (; i < size; i++) {
            MyDimension myDim = listDimensions.get(i);
            // Checked before anything is appended, so a dimension with no selected member aborts
            // the whole axis through the exception.
            boolean dimFound = (getTreeModel().hasSelectedMembers(myDim));
            if (!dimFound) {
                throw new NoMemberSelectedException(myDim.getUniqueName());
            }
            if (i < sizeLoop) {
                strMDX.append("Crossjoin(");
            }
            String str = getTreeModel().buildQueryString(myDim);
            if (str != null) {
                strMDX.append(str);
            }
            if (i < sizeLoop) {
                // The separator is skipped when the tree model gives no string, so no empty
                // argument is written before the next dimension.
                if (str != null) {
                    strMDX.append(",");
                }
            } else {
                // close every Crossjoin opened before the last dimension
                for (int crossJoins = 0; crossJoins < sizeLoop; crossJoins++) {
                    strMDX.append(")");
                }
            }
        }
        if (strMDX.length() <= 1) {
            return null;
        }
        return strMDX.toString();
    }
    
    /**
     * Lists the selected members of every slicer dimension, comma-separated inside one pair of
     * parentheses, using each member's toString. Two members m1 and m2 give "(m1,m2)".
     */
    private String buildSlicerSet(ArrayList<MyDimension> listDimensions) {
        MemberTreeModel treeModel = getTreeModel();
        StringBuilder strMDX = new StringBuilder();
        strMDX.append("(");
        for (MyDimension myDim : listDimensions) {
            ArrayList<MyMember> listMembers = treeModel.getSelectedMembers(myDim);
            for (MyMember myMember : listMembers) {
                strMDX.append(myMember).append(",");
            }
        }
        // Drops the comma left after the last member.
        if (strMDX.charAt(strMDX.length() - 1) == ',') {
            strMDX.setLength(strMDX.length() - 1);
        }
        // Only the opening parenthesis is left when no member is selected, so the method returns
        // null instead of "()".
        if (strMDX.length() <= 1) {
            return null;
        }
        strMDX.append(")");
        return strMDX.toString();
    }
    
    /**
     * Copies the list model in display order, which is the order buildAxisSet nests the dimensions
     * in. The cast holds because the models are filled only with MyDimension objects, from
     * fillModel and from the slicer leftovers.
     */
    private ArrayList<MyDimension> toDimensionList(DefaultListModel model) {
        ArrayList<MyDimension> result = new ArrayList<>();
        for (int i = 0, size = model.getSize(); i < size; i++) {
            result.add((MyDimension) model.get(i));
        }
        return result;
    }
}
