/*
 * Tool bar that drives an MDX pivot table. Every button forwards its click to one shared
 * actionPerformed, which finds the source by comparing it with the lazily created button fields.
 * Actions that change the query (run, non-empty, span and swap axes) end in executeQuery. They
 * pass either the text area's MDX or MDX returned by the table. The drill buttons only set table
 * modes. setQuery pushes a query's MDX and non-empty state back into the bar. The constructor does
 * not add the query text area's scroll pane to the bar.
 */
package com.solvirix.pivot;

import com.solvirix.pivot.icons.IconRegistry;
import com.solvirix.pivot.navigator.OlapNavigatorDialog;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.util.SqlFormatter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class QueryToolBar extends JToolBar implements ActionListener {
    
    /**
     * Set once by the constructor; every action reads or updates this table.
     */
    private PivotTable table = null;
    private JButton runQueryButton = null;
    private JButton navigatorButton = null;
    private JToggleButton swapSpanButton = null;
    private JToggleButton nonEmptyButton = null;
    private JButton swapAxesButton = null;
    private JToggleButton drillMemberButton = null;
    private JToggleButton drillPositionButton = null;
    private JToggleButton drillReplaceButton = null;
    private JToggleButton drillToggleButton = null;
    private JToggleButton drillThroughButton = null;
    private JButton formatButton = null;

    /**
     * Both are created on first request, and the constructor never adds them to the bar.
     */
    private JScrollPane queryScrollPane = null;
    private JTextArea queryTextArea = null;
    
    /**
     * The order of the add calls fixes the left-to-right layout. Separators split it into run,
     * navigator, view toggles, drill modes, drill through and format.
     */
    protected QueryToolBar(PivotTable table) {
        super();
        this.table = table;
        
        add(getRunQueryButton());
        addSeparator();
        add(getNavigatorButton());
        addSeparator();
        add(getSwapSpanButton());
        add(getNonEmptyButton());
        add(getSwapAxesButton());
        addSeparator();
        add(getDrillMemberButton());
        add(getDrillPositionButton());
        add(getDrillReplaceButton());
        add(getDrillToggleButton());
        addSeparator();
        add(getDrillThroughButton());
        addSeparator();
        add(getFormatButton());
    }

    /**
     * Lazy creation makes getQueryScrollPane, actionPerformed and setQuery all share one text
     * area. Line wrapping keeps long MDX inside the pane's fixed width.
     */
    protected JTextArea getQueryTextArea() {
        if(queryTextArea == null) {
            queryTextArea = new JTextArea();
            queryTextArea.setLineWrap(true);
        }
        return queryTextArea;
    }

    public JScrollPane getQueryScrollPane() {
        if(queryScrollPane == null) {
            queryScrollPane = new JScrollPane(getQueryTextArea());
            // The preferred width of 100 is small, so the layout that holds the pane sets its real
            // width. The 200 mostly sets its height.
            queryScrollPane.setPreferredSize(new Dimension(100, 200));
            queryScrollPane.setBorder(BorderFactory.createTitledBorder("MDX Query"));
        }
        return queryScrollPane;
    }

    public JButton getNavigatorButton() {
        if(navigatorButton == null) {
            navigatorButton = new JButton();
            // Each getter registers this tool bar as a listener only when it creates the button.
            // Later calls to the getter add no duplicate listener, so each click reaches
            // actionPerformed once.
            navigatorButton.addActionListener(this);
            navigatorButton.setToolTipText("Show OLAP Navigator");
            navigatorButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/cube.png"));
        }
        return navigatorButton;
    }

    private JToggleButton getDrillThroughButton() {
        if(drillThroughButton == null) {
            drillThroughButton = new JToggleButton();
            drillThroughButton.addActionListener(this);
            drillThroughButton.setToolTipText("Drill Through");
            drillThroughButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/navi-through.png"));
        }
        return drillThroughButton;
    }

    private JToggleButton getNonEmptyButton() {
        if(nonEmptyButton == null) {
            nonEmptyButton = new JToggleButton();
            nonEmptyButton.addActionListener(this);
            nonEmptyButton.setToolTipText("Non empty");
            nonEmptyButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/non-empty-up.png"));
            // Starts selected, meaning non-empty is on before any query is set. setQuery later
            // overwrites this from the query.
            nonEmptyButton.setSelected(true);
            nonEmptyButton.setSelectedIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/non-empty-down.png"));
        }
        return nonEmptyButton;
    }

    private JButton getRunQueryButton() {
        if(runQueryButton == null) {
            runQueryButton = new JButton();
            runQueryButton.setText("Run Query");
            runQueryButton.addActionListener(this);
        }
        return runQueryButton;
    }
    
    public JToggleButton getSwapSpanButton() {
        if(swapSpanButton == null) {
            swapSpanButton = new JToggleButton();
            swapSpanButton.addActionListener(this);
            swapSpanButton.setToolTipText("Swap SPAN state");
            swapSpanButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/hide-spans-up.png"));
            swapSpanButton.setSelectedIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/hide-spans-down.png"));
        }
        return swapSpanButton;
    }

    public JButton getSwapAxesButton() {
        if(swapAxesButton == null) {
            swapAxesButton = new JButton();
            swapAxesButton.addActionListener(this);
            swapAxesButton.setToolTipText("Swap Axis");
            swapAxesButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/swap-axes.png"));
        }
        return swapAxesButton;
    }

    public JToggleButton getDrillMemberButton() {
        if(drillMemberButton == null) {
            drillMemberButton = new JToggleButton();
            drillMemberButton.addActionListener(this);
            drillMemberButton.setToolTipText("Drill Member");
            drillMemberButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/navi-member-up.png"));
       }
        return drillMemberButton;
    }

    public JToggleButton getDrillPositionButton() {
        if(drillPositionButton == null) {
            drillPositionButton = new JToggleButton();
            drillPositionButton.addActionListener(this);
            drillPositionButton.setToolTipText("Drill Position");
            drillPositionButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/navi-position-up.png"));
        }
        return drillPositionButton;
    }

    public JToggleButton getDrillReplaceButton() {
        if(drillReplaceButton == null) {
            drillReplaceButton = new JToggleButton();
            drillReplaceButton.addActionListener(this);
            drillReplaceButton.setToolTipText("Drill Replace");
            drillReplaceButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/navi-replace-up.png"));
        }
        return drillReplaceButton;
    }

    public JToggleButton getDrillToggleButton() {
        if(drillToggleButton == null) {
            drillToggleButton = new JToggleButton();
            drillToggleButton.addActionListener(this);
            drillToggleButton.setToolTipText("Drill Toggle");
            drillToggleButton.setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/navi-toggle.png"));
        }
        return drillToggleButton;
    }

    public JButton getFormatButton() {
        if(formatButton == null) {
            formatButton = new JButton("Format");
            formatButton.addActionListener(this);
        }
        return formatButton;
    }

    private PivotTable getTable() {
        return table;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The getters return the existing buttons here, because the constructor already created
        // them. The identity check (==) picks the branch.
        if(event.getSource() == getNavigatorButton()) {
            // Opens the shared navigator dialog for the table's current model.
            OlapNavigatorDialog.getInstance().show(table.getModel(), null);
        } else if(event.getSource() == getDrillThroughButton()) {
            // The drill through mode follows the toggle directly, and no query is re-run.
            table.setDrillThrough(getDrillThroughButton().isSelected());
        } else if(event.getSource() == getNonEmptyButton()) {
            /* the table builds the query for the inverted button state, which is then re-run. */
            runQuery(table.switchNonEmpty(!getNonEmptyButton().isSelected()));
        } else if(event.getSource() == getRunQueryButton()) {
            // Runs the text area's current contents, including user edits, rather than the table's
            // last MDX.
            runQuery(getQueryTextArea().getText());
        } else if(event.getSource() == getSwapSpanButton()) {
            // Passes the inverse of the toggle. Selected, which shows the hide-spans-down icon,
            // sets span state to false. The table's current MDX is then re-run so the view is
            // rebuilt.
            table.setSpanState(!getSwapSpanButton().isSelected());
            runQuery(table.getMdx());
        } else if(event.getSource() == getSwapAxesButton()) {
            // swapAxes returns the MDX for the swapped layout, which runs at once.
            runQuery(table.swapAxes());
        } else if(event.getSource() == getDrillMemberButton()) {
            // The table gets this toggle's new selected state for the member drill type, and no
            // query runs. The three branches below do the same for their own types.
            table.setDrillType(PivotTable.DT.MEMBER, getDrillMemberButton().isSelected());
        } else if(event.getSource() == getDrillPositionButton()) {
            table.setDrillType(PivotTable.DT.POSITION, getDrillPositionButton().isSelected());
        } else if(event.getSource() == getDrillReplaceButton()) {
            table.setDrillType(PivotTable.DT.REPLACE, getDrillReplaceButton().isSelected());
        } else if(event.getSource() == getDrillToggleButton()) {
            table.setDrillType(PivotTable.DT.TOGGLE, getDrillToggleButton().isSelected());
        } else if(event.getSource() == getFormatButton()) {
            // Format rewrites only the text area. The query does not run until Run Query is
            // pressed.
            String mdx = getQueryTextArea().getText();
            if(mdx != null) {
                String prettyMdx = SqlFormatter.formatSql(mdx);
                getQueryTextArea().setText(prettyMdx);
            }
        }
    }

    /**
     * Single execution path. Every action that changes the query goes through the table's
     * executeQuery.
     */
    private void runQuery(String mdx) {
        getTable().executeQuery(mdx);
    }
    
    /**
     * Syncs the bar to a given query. setSelected fires no ActionEvent, so updating the non-empty
     * toggle here does not re-run the query through actionPerformed.
     */
    public void setQuery(MyQuery query) {
        getQueryTextArea().setText(query.getMdx());
        getNonEmptyButton().setSelected(query.hasNonEmptyAxis());
    }
}
