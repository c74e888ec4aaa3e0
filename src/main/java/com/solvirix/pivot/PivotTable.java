package com.solvirix.pivot;

import com.solvirix.pivot.model.AxisModel;
import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.DataModel;
import com.solvirix.pivot.model.FieldMoveListener;
import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.model.PivotModel2;
import com.solvirix.pivot.model.SortModel;
import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.query.MdxQuery;
import com.solvirix.pivot.query.MyExp;
import com.solvirix.pivot.query.QueryEventListener;
import com.solvirix.pivot.query.QueryRunner;
import com.solvirix.pivot.util.ComponentTextSetter;
import com.solvirix.pivot.view.ColorProvider;
import com.solvirix.pivot.view.ColumnHeaderMouseHandler;
import com.solvirix.pivot.view.MemberLabelFormatter;
import com.solvirix.pivot.view.MemberLabelFormatter2;
import com.solvirix.pivot.view.PivotTable2;
import com.solvirix.pivot.view.PivotTableView2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The pivot table component: the MDX toolbar, the column and row header grids and the data grid
 * of the result of the queries it runs on its query engine.
 */
@SuppressWarnings("serial")
public class PivotTable extends JPanel {

    /** Drill mode of the table.
     */
    public enum DT {
        NONE,
        MEMBER,
        POSITION,
        REPLACE,
        TOGGLE
    }

    public static int guard;

    private final QueryEngine engine;
    private final PivotModel model = new PivotModel(this);
    private final AxisModel columnModel = new AxisModel(model);
    private final PivotModel2 rowModel = new PivotModel2(model);
    private final PivotTable2 dataTable;
    private final PivotTableView2 columnTable;
    private final PivotTableView2 rowTable;
    private final JScrollPane scrollPane;
    private final JProgressBar progressBar = new JProgressBar();
    private final QueryToolBar toolBar = new QueryToolBar(this);
    private final QueryRunner queryRunner = new QueryRunner(this);
    /**
     * Daemon timer, so a pending progress or cursor task never keeps the JVM alive; its tasks run
     * off the event thread.
     */
    private final Timer timer = new Timer(true);
    /**
     * Set from the start so that cancel() in showProgressLater and hideProgress always has a task,
     * even before the first query.
     */
    private TimerTask progressTask = new RefreshTimerTask(this);
    /**
     * A Swing timer, so RefreshTask runs on the event thread; it stays stopped until
     * setRefreshInterval gives a positive interval.
     */
    private final javax.swing.Timer refreshTimer = new javax.swing.Timer(0, e -> new RefreshTask(this).run());
    private final JPanel scrollBarCorner = new JPanel();

    private DT drillType = DT.NONE;
    private boolean refreshEnabled = true, drilling, resizingColumn, scrollBarAdjusted, captionVisible = true;
    private int scrollBarWidth;
    private Color scrollBarBackground;
    private String[] defaultMeasures;
    private ComponentTextSetter textSetter;
    private ColorProvider colorProvider;
    private FieldMoveListener fieldMoveListener;
    private final RowHeaderSettings rowHeaderSettings = new RowHeaderSettings();
    /**
     * columnSettings holds the row grid's dragged widths and columnWidths the data grid's;
     * setResult applies each to its grid.
     */
    private final ColumnWidths columnSettings = new ColumnWidths(), columnWidths = new ColumnWidths();
    private final DrillHistory drillHistory = new DrillHistory();
    private final SortModel sortModel = new SortModel();
    private final LabelFormatters labelFormatters = new LabelFormatters();
    private final Map<String, String> captions = new HashMap<>(), nullMemberNames = new HashMap<>();
    private final Map<String, Class<?>> memberClasses = new HashMap<>();

    /** The hover popup's insert / delete column: adds a chosen measure after the column measure, or removes it from the columns. */
    private final DataModel dataModel = new DataModel() {
        @Override
        public boolean isTooltipEnabled() {
            return isHoverEnabled();
        }

        @Override
        public void drillDown(String title, String columnName, Point point) {
            JPopupMenu menu = new JPopupMenu();
            for (MyDimension dimension : getResult().getSchema().getDimensions()) {
                if (!dimension.isMeasures()) {
                    continue;
                }
                for (MyMember measure : getResult().getSchema().getRootMembers(dimension.getHierarchy())) {
                    // Measures already on the columns are left out, so the same measure is never
                    // offered twice.
                    if (measure.isVisible() && !model.isOnColumns(measure)) {
                        menu.add(measure.getCaption()).addActionListener(e -> {
                            // The MDX is read when the item is chosen, not when the menu opens.
                            MdxQuery query = new MdxQuery(getMdx());
                            query.setColumns(MyExp.insertMember(query.getAxis(0), title, measure.getUniqueName()).toString());
                            executeQuery(query.toString());
                        });
                    }
                }
            }
            // With no measure left to add, no menu is shown.
            if (menu.getComponentCount() > 0) {
                // The point arrives in screen coordinates and is converted in place; show() needs
                // coordinates relative to this panel.
                SwingUtilities.convertPointFromScreen(point, PivotTable.this);
                menu.show(PivotTable.this, point.x, point.y);
            }
        }

        @Override
        public void drillUp(String title, String columnName, Point point) {
            MdxQuery query = new MdxQuery(getMdx());
            // Removes the member named by the title from the first axis and runs the query again.
            query.setColumns(MyExp.removeMember(query.getAxis(0), title).toString());
            executeQuery(query.toString());
        }
    };

    public PivotTable(QueryEngine engine) {
        super(new BorderLayout());
        this.engine = engine;
        columnModel.setDirection(AxisModelIf.DIR.HORIZONTAL);
        dataTable = new PivotTable2(model);
        columnTable = new PivotTableView2(model, columnModel);
        rowTable = new PivotTableView2(model, rowModel);
        scrollPane = new JScrollPane(dataTable);
        scrollPane.setRowHeaderView(rowTable);
        scrollPane.setColumnHeaderView(columnTable);
        // The row grid's own header fills the top-left corner, above the row headers.
        scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowTable.getTableHeader());
        // Stays hidden until the task scheduled by showProgressLater runs.
        progressBar.setVisible(false);
        JPanel top = new JPanel(new BorderLayout());
        top.add(toolBar, BorderLayout.NORTH);
        top.add(toolBar.getQueryScrollPane(), BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(progressBar, BorderLayout.SOUTH);

        scrollPane.getVerticalScrollBar().addComponentListener(new ScrollBarListener(this));
        scrollPane.getHorizontalScrollBar().addComponentListener(new ScrollBarShownListener(this));
        model.addTableModelListener(new TableModelSyncListener(this));
        scrollPane.getViewport().addComponentListener(new ViewportResizeListener(this));
        rowTable.getTableHeader().addMouseMotionListener(new ColumnResizeDragListener(this, scrollPane, rowTable));
        rowTable.setHeaderUI(new HeaderResizeUI(this, rowTable));
        rowTable.getSelectionModel().addListSelectionListener(new SelectionHandler(this, rowTable));
        ColumnHeaderMouseHandler.install(columnTable, dataTable, this);
        queryRunner.setListener(new QueryEventListener() {
            @Override public void onQueryStart(long queryId, String mdx) { }
            @Override public void onQueryEnd(long queryId, String mdx) { }
            @Override public void onQueryCancel(long queryId, String mdx) { }
            /** A failed query brings no result: end its progress bar here. */
            @Override public void onQueryError(long queryId, String error, String mdx) {
                // Posted to the event thread because hideProgress works on Swing components.
                SwingUtilities.invokeLater(() -> hideProgress());
            }
        });
    }

    // ---- queries and results

    /** Runs the MDX on the query engine; the result is shown when it arrives. */
    public void executeQuery(String mdx) {
        // Scheduled before the query starts, so a result that arrives quickly and calls
        // hideProgress cancels this task rather than being followed by it.
        showProgressLater();
        queryRunner.runQuery(mdx);
    }

    /** Runs the MDX, repeated until its first axis has positions, as the initial query. */
    public void runDefaultQuery(String mdx) {
        showProgressLater();
        queryRunner.runDefaultQuery(mdx);
    }

    private void showProgressLater() {
        // A TimerTask can be scheduled only once, so the pending task is cancelled and replaced;
        // at most one stays pending.
        progressTask.cancel();
        progressTask = new RefreshTimerTask(this);
        // Queries that end within 500 ms are hidden before the task fires.
        timer.schedule(progressTask, 500);
    }

    private void hideProgress() {
        // Cancelled first so that a pending task cannot fire after the bar is hidden.
        progressTask.cancel();
        new HideProgressTask(this).run();
    }

    public QueryEngine getQueryModel() {
        return engine;
    }

    public QueryRunner getQueryRunner() {
        return queryRunner;
    }

    public PivotModel getModel() {
        return model;
    }

    public MyResult getResult() {
        return model.getResult();
    }

    /** Shows a new result: rebuilds the grids, puts its query in the toolbar and lays the grids out. */
    public void setResult(MyResult result) {
        // The models take the new result first: apply() below only sets widths for columns the new
        // grids have.
        updateData(result);
        toolBar.setQuery(result.getQuery());
        columnSettings.apply(rowTable);
        columnWidths.apply(dataTable);
        // Clearing a fixed size lets the header compute its preferred size from the new result's
        // header rows.
        columnTable.setPreferredSize(null);
        // The header viewport takes the header's full preferred size, so all header rows stay
        // visible.
        columnTable.setPreferredScrollableViewportSize(columnTable.getPreferredSize());
        rowTable.setPreferredScrollableViewportSize(rowTable.getPreferredSize());
        columnTable.revalidate();
        rowTable.revalidate();
        updateRowHeader();
    }

    /** Puts the result into the models of the three grids. */
    public void updateData(MyResult result) {
        // The result is tied to the model before the model fires its structure change.
        result.setModel(model);
        model.setResult(result);
        setHeaderAxes();
        hideProgress();
    }

    /** Puts the current result's first axis into the column header model, its second into the row header model. */
    private void setHeaderAxes() {
        // Without a result both header models get a null axis.
        MyAxis[] axes = getResult() == null ? new MyAxis[0] : getResult().getAxes();
        columnModel.setAxis(axes.length > 0 ? axes[0] : null, 0);
        rowModel.setAxis(axes.length > 1 ? axes[1] : null, 1);
    }

    /** Clears the grids. */
    public void resetResult() {
        model.setResult(null);
        setHeaderAxes();
        hideProgress();
    }

    public String getMdx() {
        // Needs a current result.
        return getResult().getQuery().getMdx();
    }

    /** @return the current MDX with rows and columns (and their NON EMPTY) swapped */
    public String swapAxes() {
        MdxQuery query = new MdxQuery(getMdx());
        // Saved before the swap: the columns' flag then goes to the rows and this one to the
        // columns.
        boolean nonEmptyRows = query.isNonEmptyRows();
        query.swapAxes();
        query.setNonEmptyRows(query.isNonEmptyColumns());
        query.setNonEmptyColumns(nonEmptyRows);
        return query.toString();
    }

    /** @param nonEmpty the NON EMPTY state before the switch
     *  @return the current MDX with NON EMPTY on both axes set to the opposite state */
    public String switchNonEmpty(boolean nonEmpty) {
        MdxQuery query = new MdxQuery(getMdx());
        // Both axes get the same value, whatever each had before.
        query.setNonEmptyColumns(!nonEmpty);
        query.setNonEmptyRows(!nonEmpty);
        return query.toString();
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    void refresh() {
        queryRunner.refresh();
    }

    /** Re-runs the current query every given number of seconds; 0 stops it. */
    public void setRefreshInterval(int seconds) {
        // Stopped first so that a new interval starts counting from now.
        refreshTimer.stop();
        // Seconds to milliseconds, used for both the first and the repeated runs: 30 gives 30000
        // ms.
        refreshTimer.setInitialDelay(seconds * 1000);
        refreshTimer.setDelay(seconds * 1000);
        // 0 or a negative interval leaves the timer stopped.
        if (seconds > 0) {
            refreshTimer.start();
        }
    }

    /** @return true if a member of the dimension (unique name) is in the current slicer */
    public boolean isSlicerDimension(String dimension) {
        if (getResult() == null) {
            return false;
        }
        for (MyPosition position : getResult().getSlicerAxis().getPositions()) {
            for (MyMember member : position.getMembers()) {
                if (member.getDimension().getUniqueName().equals(dimension)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Shows the wait cursor on the grids while a drill runs. */
    public void setDrilling(boolean drilling) {
        this.drilling = drilling;
        if (drilling) {
            // The wait cursor is set on the event thread; the reset below waits 100 ms on the
            // daemon timer.
            SwingUtilities.invokeLater(new SetCursorTask(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
        } else {
            timer.schedule(new CursorResetTimerTask(this, Cursor.getDefaultCursor()), 100);
        }
    }

    public String[] getDefaultMeasures() {
        return defaultMeasures;
    }

    /** Measures the navigator puts first on the measures axis. */
    public void setDefaultMeasures(String[] defaultMeasures) {
        this.defaultMeasures = defaultMeasures;
    }

    // ---- toolbar modes

    public QueryToolBar getQueryToolBar() {
        return toolBar;
    }

    /** Sets the drill mode (NONE when deselected) and keeps only its toolbar button selected. */
    public void setDrillType(DT type, boolean selected) {
        // Deselecting any button turns drilling off.
        drillType = selected ? type : DT.NONE;
        // the header models keep the member states (drill icons) read in the former mode: rebuild them
        setHeaderAxes();
        // The row grid's dragged widths are applied again after the rebuild.
        columnSettings.apply(rowTable);
        // Afterwards exactly the button of the current mode is selected, or none for NONE.
        toolBar.getDrillMemberButton().setSelected(drillType == DT.MEMBER);
        toolBar.getDrillPositionButton().setSelected(drillType == DT.POSITION);
        toolBar.getDrillReplaceButton().setSelected(drillType == DT.REPLACE);
        toolBar.getDrillToggleButton().setSelected(drillType == DT.TOGGLE);
        repaint();
    }

    public DT getDrillType() {
        return drillType;
    }

    /** A double-click on a data cell opens its drill-through rows when set. */
    public void setDrillThrough(boolean drillThrough) {
        dataTable.setDrillThrough(drillThrough);
    }

    /** Merged (spanned) header cells on or off. */
    public void setSpanState(boolean span) {
        // Column merging and row spanning are always switched together.
        columnModel.setMergeEnabled(span);
        rowModel.setSpanEnabled(span);
    }

    public DrillHistory getDrillHistory() {
        return drillHistory;
    }

    public SortModel getSortModel() {
        return sortModel;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    // ---- grids and layout

    public PivotTable2 getDataTable() {
        return dataTable;
    }

    public JTable getTable() {
        return dataTable;
    }

    public JComponent getTableView() {
        return dataTable;
    }

    public PivotTableView2 getRowTable() {
        return rowTable;
    }

    public PivotTableView2 getColumnTable() {
        return columnTable;
    }

    public JComponent getHeaderView() {
        return columnTable;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    JProgressBar getProgressBar() {
        return progressBar;
    }

    /** Only the row grid with its input row starts editing on selection. */
    boolean canHandleSelection(PivotTableView2 host) {
        return host == getEditTable() && host.getModel() instanceof PivotModel2;
    }

    public PivotTableView2 getEditTable() {
        return rowTable;
    }

    public JComponent getEditComponent() {
        // Null while the row grid isn't editing.
        return (JComponent) getEditTable().getEditorComponent();
    }

    public ComponentTextSetter getTextSetter() {
        return textSetter;
    }

    /** Receives the text typed into the input row. */
    public void setTextSetter(ComponentTextSetter textSetter) {
        this.textSetter = textSetter;
    }

    public boolean isScrollBarAdjusted() {
        return scrollBarAdjusted;
    }

    /** Fills the corner above the vertical scroll bar so the column header ends where the data does. */
    public void adjustForScrollBar() {
        scrollBarAdjusted = true;
        // Uses the background and width set before; a null background makes the corner take its
        // parent's.
        scrollBarCorner.setBackground(scrollBarBackground);
        // Zero height: the scroll pane sizes the corner to the column header's height.
        scrollBarCorner.setPreferredSize(new Dimension(scrollBarWidth, 0));
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, scrollBarCorner);
    }

    public void resetScrollBarAdjustment() {
        scrollBarAdjusted = false;
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, null);
    }

    public void setScrollBarWidth(int scrollBarWidth) {
        this.scrollBarWidth = scrollBarWidth;
    }

    public void setScrollBarBackground(Color scrollBarBackground) {
        this.scrollBarBackground = scrollBarBackground;
    }

    /** Row header width: the row grid's own width unless the user dragged it. */
    public void updateRowHeader() {
        // In automatic mode the viewport takes the row grid's own width; otherwise the width it
        // was given by dragging stays.
        if (rowHeaderSettings.auto) {
            scrollPane.getRowHeader().setPreferredSize(null);
        }
        scrollPane.revalidate();
        scrollPane.repaint();
    }

    public RowHeaderSettings getRowHeaderSettings() {
        return rowHeaderSettings;
    }

    public ColumnWidths getColumnSettings() {
        return columnSettings;
    }

    public ColumnWidths getColumnWidths() {
        return columnWidths;
    }

    /** Lays the grids out after a column was resized in the column header. */
    public void refreshLayout() {
        // Stays set until clearResizeFlag is called.
        resizingColumn = true;
        scrollPane.revalidate();
        scrollPane.repaint();
    }

    public boolean isResizingColumn() {
        return resizingColumn;
    }

    public void clearResizeFlag() {
        resizingColumn = false;
    }

    public void onColumnWidened() {
        scrollPane.revalidate();
    }

    public void onColumnNarrowed() {
        scrollPane.revalidate();
    }

    /** A click in the column header ends the editing of the input row. */
    public void handleTableClick() {
        if (getEditTable().isEditing()) {
            // Stopping, not cancelling, keeps the typed text.
            getEditTable().getCellEditor().stopCellEditing();
        }
    }

    /** Columns are neither moved nor resized while a drill runs. */
    public boolean isLocked() {
        return drilling;
    }

    /** Highlighting follows the mouse unless a drill runs. */
    public boolean isHoverEnabled() {
        return !drilling;
    }

    /** @return the row index of the last column field's members (each field has a dimension row and a member row) */
    public int getHeaderRowCount(int fieldCount) {
        // Three fields take rows 0 to 5, so the last member row is 2 * 3 - 1 = 5; no fields gives
        // -1.
        return 2 * fieldCount - 1;
    }

    public FieldMoveListener getFieldMoveListener() {
        return fieldMoveListener;
    }

    /** Told when the user drags a column field to another place. */
    public void setFieldMoveListener(FieldMoveListener fieldMoveListener) {
        this.fieldMoveListener = fieldMoveListener;
    }

    // ---- labels

    public ColorProvider getColorProvider() {
        return colorProvider;
    }

    public void setColorProvider(ColorProvider colorProvider) {
        this.colorProvider = colorProvider;
    }

    public boolean isCaptionVisible() {
        return captionVisible;
    }

    public void setCaptionVisible(boolean captionVisible) {
        this.captionVisible = captionVisible;
    }

    /** @return the unique name of the member the (measure) name denotes */
    public String translateName(String name) {
        // Needs a current result.
        return getResult().getSchema().getMemberByName(name).getUniqueName();
    }

    public LabelFormatters getLabelFormatters() {
        return labelFormatters;
    }

    /** @return the class whose data-grid renderer draws the measure's cells */
    public Class<?> getMemberClass(String uniqueName) {
        // Measures without a registered class are drawn as Object.
        return memberClasses.getOrDefault(uniqueName, Object.class);
    }

    public void setMemberClass(String uniqueName, Class<?> cellClass) {
        memberClasses.put(uniqueName, cellClass);
    }

    /** @return the extra caption shown beside the measure's label, or null */
    public String getCaption(String uniqueName) {
        return captions.get(uniqueName);
    }

    public void setCaption(String uniqueName, String caption) {
        captions.put(uniqueName, caption);
    }

    /** @return the member's description */
    public String getMemberToolTip(String uniqueName) {
        // Needs a current result.
        return getResult().getSchema().getMemberByName(uniqueName).getDescription();
    }

    /** @return the label of the null members of the level, or null */
    public String getNullMemberName(String levelUniqueName) {
        return nullMemberNames.get(levelUniqueName);
    }

    public void setNullMemberName(String levelUniqueName, String name) {
        nullMemberNames.put(levelUniqueName, name);
    }

    /** Column widths set by dragging; when not automatic they are applied again to each new result. */
    public static class ColumnWidths {
        /**
         * Widths are only applied once automatic sizing is turned off.
         */
        private boolean auto = true;
        private final Map<Integer, Integer> widths = new HashMap<>();

        public void setAutoSize(boolean auto) {
            this.auto = auto;
        }

        public void setWidth(int viewIndex, int width) {
            widths.put(viewIndex, width);
        }

        public void setAutoColumnWidths(boolean auto) {
            setAutoSize(auto);
        }

        public void setColumnWidth(int viewIndex, Integer width) {
            // A null width throws NullPointerException when it is unboxed.
            setWidth(viewIndex, width);
        }

        void apply(JTable table) {
            for (Map.Entry<Integer, Integer> e : widths.entrySet()) {
                // Stored widths beyond the new grid's column count are skipped but kept for later
                // results.
                if (!auto && e.getKey() < table.getColumnCount()) {
                    table.getColumnModel().getColumn(e.getKey()).setPreferredWidth(e.getValue());
                }
            }
        }
    }

    /** Row header width: automatic, or dragged by the user (the viewport keeps the dragged width). */
    public static class RowHeaderSettings {
        /**
         * Automatic until turned off.
         */
        private boolean auto = true;
        private Integer width;

        public void setAutoRowHeaderWidth(boolean auto) {
            this.auto = auto;
        }

        /** Remembers the width the row header was dragged to. */
        public void setRowHeaderWidth(Integer width) {
            this.width = width;
        }
    }

    /** Members drilled in REPLACE mode, in drill order. */
    public static class DrillHistory extends ArrayList<MyMember> {
        public void addMember(MyMember member) {
            // Duplicates are kept; a member drilled twice appears twice.
            add(member);
        }

        public void removeMember(MyMember member) {
            // A MyMember argument selects remove(Object): only the first equal entry is removed.
            remove(member);
        }
    }

    /** Member label formatters by dimension; dimensions without one use MemberLabelFormatter2. */
    public class LabelFormatters {
        private final Map<String, MemberLabelFormatter> formatters = new HashMap<>();
        /**
         * LabelFormatters is an inner class because this default needs the enclosing table.
         */
        private final MemberLabelFormatter defaultFormatter = new MemberLabelFormatter2(PivotTable.this);

        public MemberLabelFormatter getFormatter(String dimension) {
            return formatters.getOrDefault(dimension, defaultFormatter);
        }

        public void setFormatter(String dimension, MemberLabelFormatter formatter) {
            formatters.put(dimension, formatter);
        }
    }
}
