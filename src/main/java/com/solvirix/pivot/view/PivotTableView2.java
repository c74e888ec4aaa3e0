/*
 * A JTable that shows a pivot model. It installs its own UI, separate axis renderers for the body
 * and the header, a single-selection toggle selection model, and mouse listeners. For vertical
 * models, the static factories build sorted, rolled or composed views that share the original's
 * header and column model; for other directions they return the original. Drill down, roll up and
 * sort turn a clicked cell into a query through the model holder's query builder and run it on the
 * pivot table. Rows and columns are mapped through the model holder before use, and the static
 * guardFlag is read across the view classes to skip checks.
 */
package com.solvirix.pivot.view;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.DataModel;
import com.solvirix.pivot.model.ModelFactory;
import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.model.PivotModel2;
import com.solvirix.pivot.model.PivotTableModel;
import com.solvirix.pivot.model.SortModel;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.util.AppLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.Calendar;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import ji18n.PivotLanguage;

/**
 * The PivotTableView is a Swing Component that displays an OLAP Cube or other
 * Dimensional structure in a two dimensional grid.
 */
@SuppressWarnings("serial")
public class PivotTableView2 extends JTable implements TableView {

  private static final Color grayColor = new Color(0x99, 0x99, 0x99);
  /**
   * Translated once, when the class loads.
   */
  private static final String symbolText = PivotLanguage.getInstance().translate("Pivot.symbol");

  /**
   * Supplies the pivot table, the query context and the row, column and selection index mappings
   * used throughout.
   */
  private PivotModel modelHolder = null;
  /**
   * A placeholder until the constructor installs the real handler.
   */
  private PivotMouseHandler mouseHandler = EmptyPivotListener.getInstance();
  /**
   * Registered on both the table and its header.
   */
  private MouseListener mouseListener = new DrillClickListener(this);

  /** Shared switch checked by the view classes; when set, most guard checks are skipped. */
  public static boolean guardFlag;

  static PivotModel getModelHolder(PivotTableView2 view) {
    return view.modelHolder;
  }

  static Color getGrayColor() {
    return grayColor;
  }

  static String getSymbolText() {
    return symbolText;
  }

  /**
   * Only vertical models get a new view, built from wrapModel of both the model and the holder.
   * The new view listens to the original model so that changes there reach it. Other directions
   * return org itself.
   */
  public static PivotTableView2 createSortedView(PivotTableView2 org) {
    PivotTableModel ptmodel = (PivotTableModel) org.getModel();
    if (AxisModelIf.DIR.VERTICAL == ptmodel.getDirection()) {
      PivotModel2 model = (PivotModel2) ptmodel;
      PivotModel2 result = PivotModel2.wrapModel(model);
      PivotModel holder = PivotModel.wrapModel(org.modelHolder);
      PivotTableView2 v = new PivotTableView2(holder, result, org);
      model.addTableModelListener(v);
      return v;
    }
    return org;
  }

  /**
   * Works like createSortedView but uses wrapCopy for the model and the holder.
   */
  public static PivotTableView2 createRolledView(PivotTableView2 org) {
    PivotTableModel ptmodel = (PivotTableModel) org.getModel();
    if (AxisModelIf.DIR.VERTICAL == ptmodel.getDirection()) {
      PivotModel2 model = (PivotModel2) ptmodel;
      PivotModel2 result = PivotModel2.wrapCopy(model);
      PivotModel holder = PivotModel.wrapCopy(org.modelHolder);
      PivotTableView2 v = new PivotTableView2(holder, result, org);
      model.addTableModelListener(v);
      return v;
    }
    return org;
  }

  /**
   * Vertical models combine the three tables into a CompositeTable; any other direction returns
   * viewer unchanged.
   */
  public static TableView createComposedView(PivotTableView2 viewer, PivotTableView2 topTable, PivotTableView2 rowTable) {
    PivotTableModel ptmodel = (PivotTableModel) viewer.getModel();
    if (AxisModelIf.DIR.VERTICAL == ptmodel.getDirection()) {
      return new CompositeTable(viewer, topTable, rowTable);
    } else {
      return viewer;
    }

  }

  /**
   * After full setup, this replaces the fresh header and column model with org's, so both views
   * share column widths and header state.
   */
  private PivotTableView2(PivotModel modelHolder, PivotTableModel model, PivotTableView2 org) {
    this(modelHolder, model);
    this.setTableHeader(org.getTableHeader());
    this.setColumnModel(org.getColumnModel());
  }

  public PivotTableView2(PivotModel modelHolder, PivotTableModel model) {
    super();
    // Must be assigned before the renderers are built, because their constructors read
    // modelHolder.getPivotTable().
    this.modelHolder = modelHolder;
    setUI(new PivotTableUI2());
    this.getTableHeader().setReorderingAllowed(false);
    setModel(model);
    this.setShowGrid(true);
    AxisCellRenderer renderer = new AxisCellRenderer(this.modelHolder.getPivotTable(), model);
    this.setDefaultRenderer(Object.class, renderer);
    // The header gets its own renderer instance, with the grid shown and content centred, so its
    // colours can be set apart from the body.
    AxisCellRenderer headerRenderer = new AxisCellRenderer(this.modelHolder.getPivotTable(), model);
    headerRenderer.setGridVisible(true);
    headerRenderer.setCentered(true);
    this.getTableHeader().setDefaultRenderer(headerRenderer);
    this.addMouseListener(mouseListener);
    this.getTableHeader().addMouseListener(this.mouseListener);
    this.setSelectionModel(new ToggleSelectionModel(this));
    this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JTextField editorField = createEditorField();
    // A cell editor is installed only when guardFlag is clear.
    if (!guardFlag) {
      this.setDefaultEditor(Object.class, new DefaultCellEditor(editorField));
    }
    // Only horizontal models get an active cell mouse handler, and only without guardFlag. The
    // chosen handler is also passed to both renderers as their colour scheme.
    if (!guardFlag && model.getDirection() == AxisModelIf.DIR.HORIZONTAL) {
      this.mouseHandler = PivotCellMouseHandler.create(this);
    } else {
      this.mouseHandler = EmptyPivotListener.getInstance();
    }
    this.addMouseListener(this.mouseHandler);
    this.addMouseMotionListener(this.mouseHandler);
    renderer.setColorScheme(this.mouseHandler);
    headerRenderer.setColorScheme(this.mouseHandler);
  }

  public static JTextField createEditorField() {
    JTextField textField = new JTextField();
    textField.setUI(new PlaceholderFieldUI(textField));

    return textField;
  }

  @Override
  public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
    // Only leaf members can be selected; clicks on cells in any other member state leave the
    // selection untouched.
    if (((PivotTableModel) this.getModel()).getMemberState(rowIndex, columnIndex) == AxisModelIf.MS.LEAF) {
      super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }
  }

  /**
   * Unlike JTable's version, this one does not put the header into the scroll pane. It only
   * removes the scroll pane border, and only when this table is the viewport's view.
   */
  @Override
  protected void configureEnclosingScrollPane() {
    Container p = getParent();
    if (p instanceof JViewport) {
      Container gp = p.getParent();
      if (gp instanceof JScrollPane) {
        JScrollPane scrollPane = (JScrollPane) gp;
        // Make certain we are the viewPort's view and not, for
        // example, the rowViewport of a JList embedded in a JScrollPane.
        JViewport viewport = scrollPane.getViewport();
        if (null != viewport && viewport.getView() == this) {
          scrollPane.setBorder(null);
        }
      }
    }
  }

  @Override
  protected void unconfigureEnclosingScrollPane() {
  }

  public void setHeaderUI(TableHeaderUI headerUI) {
    this.getTableHeader().setUI(headerUI);
  }

  /**
   * Generates a drill down query for the given member and runs it on the
   * pivot table; the form of the query depends on the table's drill type.
   */
  protected void drillDown(int row, int column, MyMember member) {
    // The row is mapped through the model holder and the column through toViewIndex. Only the
    // POSITION case uses them, through pickIndex.
    int index = modelHolder.mapIndex(row);
    int viewColumn = toViewIndex(column);

    // Each case builds its query, logs the time spent generating it and then runs it on the pivot
    // table.
    String mdx = null;
    long startTime = Calendar.getInstance().getTimeInMillis();
    switch (modelHolder.getPivotTable().getDrillType()) {
      case MEMBER: {
        mdx = modelHolder.getQueryContext().getQueryBuilder().drillDownMember(member, modelHolder);
        AppLogger.debug(this, "Generate Drill Down Query",
            Calendar.getInstance().getTimeInMillis() - startTime, "ms");
        modelHolder.getPivotTable().executeQuery(mdx);
        break;
      }
      case POSITION: {
        mdx = modelHolder.getQueryContext().getQueryBuilder().drillDownPosition(pickIndex(index, viewColumn),member, modelHolder);
        AppLogger.debug(this, "Generate Drill Down Query",
            Calendar.getInstance().getTimeInMillis() - startTime, "ms");
        modelHolder.getPivotTable().executeQuery(mdx);
        break;
      }
      case REPLACE: {
        mdx = modelHolder.getQueryContext().getQueryBuilder().drillDownReplace(member, modelHolder);
        // REPLACE also records the member in the drill history, when the table has one.
        if (null != modelHolder.getPivotTable().getDrillHistory()) {
          modelHolder.getPivotTable().getDrillHistory().addMember(member);
        }
        AppLogger.debug(this, "Generate Drill Down Query",
            Calendar.getInstance().getTimeInMillis() - startTime, "ms");
        modelHolder.getPivotTable().executeQuery(mdx);
        break;
      }
      case TOGGLE: {
        mdx = modelHolder.getQueryContext().getQueryBuilder().toggleMember(member, modelHolder);
        AppLogger.debug(this, "Generate Drill Down Query",
            Calendar.getInstance().getTimeInMillis() - startTime, "ms");
        modelHolder.getPivotTable().executeQuery(mdx);
        break;
      }
      default: {
        AppLogger.debug(this, "Generate Drill Down Query",
            Calendar.getInstance().getTimeInMillis() - startTime, "ms");
        modelHolder.getPivotTable().executeQuery(mdx);
      }
    }
  }

  /**
   * Mirrors drillDown with roll-up queries. REPLACE removes the member from the drill history, and
   * TOGGLE uses the same toggleMember query as drilling down.
   */
  protected void rollUp(int row, int column, MyMember member) {
    int index = modelHolder.mapIndex(row);
    int viewColumn = toViewIndex(column);

    String mdx = null;
    long startTime = Calendar.getInstance().getTimeInMillis();
    switch (modelHolder.getPivotTable().getDrillType()) {
      case MEMBER: {
        mdx = modelHolder.getQueryContext().getQueryBuilder().rollUpMember(member, modelHolder);
        AppLogger.debug(this, "Generate Roll Up Query",
            Calendar.getInstance().getTimeInMillis() - startTime, " ms");
        modelHolder.getPivotTable().executeQuery(mdx);
        break;
      }
      case POSITION: {
        mdx = modelHolder.getQueryContext().getQueryBuilder().rollUpPosition(pickIndex(index, viewColumn), member, modelHolder);
        AppLogger.debug(this, "Generate Roll Up Query",
            Calendar.getInstance().getTimeInMillis() - startTime, " ms");
        modelHolder.getPivotTable().executeQuery(mdx);
        break;
      }
      case REPLACE: {
        mdx = modelHolder.getQueryContext().getQueryBuilder().rollUpReplace(member, modelHolder);
        if (null != modelHolder.getPivotTable().getDrillHistory()) {
          modelHolder.getPivotTable().getDrillHistory().removeMember(member);
        }
        AppLogger.debug(this, "Generate Roll Up Query",
            Calendar.getInstance().getTimeInMillis() - startTime, " ms");
        modelHolder.getPivotTable().executeQuery(mdx);
        break;
      }
      case TOGGLE: {
        mdx = modelHolder.getQueryContext().getQueryBuilder().toggleMember(member, modelHolder);
        AppLogger.debug(this, "Generate Roll Up Query",
            Calendar.getInstance().getTimeInMillis() - startTime, " ms");
        modelHolder.getPivotTable().executeQuery(mdx);
        break;
      }
      default: {
        AppLogger.debug(this, "Generate Roll Up Query",
            Calendar.getInstance().getTimeInMillis() - startTime, " ms");
        modelHolder.getPivotTable().executeQuery(mdx);
      }

    }
  }

  void sortBy(AxisModelIf.OS type, boolean hierarchize, int rowIndex, int columnIndex, MyMember member) {
    int viewColumn = toViewIndex(columnIndex);
    // A negative mapped column makes the whole call a no-op.
    if (0 <= viewColumn) {
      String query = null;
      long startTime = Calendar.getInstance().getTimeInMillis();

      // pickIndex receives rowIndex as passed in, together with the mapped column.
      int index = pickIndex(rowIndex, viewColumn);
      query = modelHolder.getQueryContext().getQueryBuilder().sortQuery(
                            type,
                            hierarchize,
                            index,
                            member, modelHolder);
      AppLogger.debug(this, "Generate Sort Query",
          Calendar.getInstance().getTimeInMillis() - startTime,
          "ms");
      modelHolder.getPivotTable().executeQuery(query);
      // The sort model is updated only after the query has run, keyed by the member's key.
      SortModel sortModel = modelHolder.getPivotTable().getSortModel();
      if (null != sortModel) {
        sortModel.setOrder(member.getKey(), type);
      }
    }
  }

  /**
   * Only horizontal models map the column through the model holder; for other directions column 3
   * stays 3.
   */
  private int toViewIndex(int column) {
    PivotTableModel model = (PivotTableModel) this.getModel();
    if (model.getDirection() == AxisModelIf.DIR.HORIZONTAL) {
      return modelHolder.mapColumn(column);
    } else {
      return column;
    }
  }

  /**
   * Non-vertical models use the column and vertical models use the row, so row 2, column 5 gives 5
   * for a horizontal table and 2 for a vertical one.
   */
  private int pickIndex(int rowIndex, int columnIndex) {
    int index = -1;
    PivotTableModel ptmodel = (PivotTableModel) this.getModel();
    if (ptmodel.getDirection() != AxisModelIf.DIR.VERTICAL) {
      index = columnIndex;
    } else {
      index = rowIndex;
    }
    return index;
  }

  @Override
  public String toString() {
    return getClass().getName() + "@" + Integer.toHexString(this.hashCode())
        + "[" + ((PivotTableModel) this.getModel()).getDirection() + "]";
  }

  public DataModel getDataModel() {
    // Returns an empty data model from ModelFactory if the holder, the pivot table or its data
    // model is missing.
    if (null != this.modelHolder && null != this.modelHolder.getPivotTable() && null != this.modelHolder.getPivotTable().getDataModel()) {
      return this.modelHolder.getPivotTable().getDataModel();
    } else {
      return ModelFactory.emptyDataModel();
    }
  }

  public TipSource getMouseHandler() {
    return mouseHandler;
  }

  @Override
  public JTable getTable() {
    return this;
  }

  @Override
  public void setHeaderHeight(int height) {
    JTableHeader header = getTableHeader();
    // Only the height changes; the header's current preferred width is kept.
    header.setPreferredSize(new Dimension(header.getPreferredSize().width, height));
  }

  @Override
  public void setSelectionBackgroundColor(Color bg) {
    // The selection background is stored in the body renderer, not in JTable's own property. With
    // guardFlag set, the cast happens without the instanceof check.
    TableCellRenderer cellRenderer = getDefaultRenderer(Object.class);
    if (guardFlag || cellRenderer instanceof AxisCellRenderer) {
      AxisCellRenderer axisRenderer = (AxisCellRenderer) cellRenderer;
      axisRenderer.setSelectedBackground(bg);
    }
  }

  @Override
  public void setSelectionForegroundColor(Color fg) {
    // Unlike the background, the selection foreground uses JTable's own property.
    setSelectionForeground(fg);
  }

  @Override
  public void setHeaderBackground(Color bg) {
    // Header colours go to the header renderer, which is separate from the body renderer.
    TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
    if (guardFlag || headerRenderer instanceof AxisCellRenderer) {
      AxisCellRenderer axisRenderer = (AxisCellRenderer) headerRenderer;
      axisRenderer.setCellBackground(bg);
    }
  }

  @Override
  public void setHeaderForeground(Color fg) {
    TableCellRenderer cellRenderer = getTableHeader().getDefaultRenderer();
    if (guardFlag || cellRenderer instanceof AxisCellRenderer) {
      AxisCellRenderer axisRenderer = (AxisCellRenderer) cellRenderer;
      axisRenderer.setCellForeground(fg);
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    Object source = e.getSource();
    // The first and last indices are remapped through the model holder before JTable handles the
    // event; the source and the adjusting flag are kept.
    int firstIndex = modelHolder.mapSelectionIndex(e.getFirstIndex());
    int lastIndex = modelHolder.mapSelectionIndex(e.getLastIndex());
    boolean isAdjusting = e.getValueIsAdjusting();
    ListSelectionEvent ev = new ListSelectionEvent(source, firstIndex, lastIndex, isAdjusting);
    super.valueChanged(ev);
  }

  @Override
  public int toModelRow(int row) {
    return modelHolder.mapIndex(row);
  }

  @Override
  public void selectRow(int row) {
    ListSelectionModel selectionModel = this.getSelectionModel();
    // Delegates only when the installed selection model is a PivotSelectionModel, or when
    // guardFlag is set.
    if (guardFlag || selectionModel instanceof PivotSelectionModel) {
      ((PivotSelectionModel)this.getSelectionModel()).selectRow(row);
    }
  }

  @Override
  public int getPreferredColumnWidth(int column) {
    // Reads the column at this position in the column model, which a sibling view may share
    // through the private constructor.
    TableColumn tableColumn = this.getColumnModel().getColumn(column);
    return tableColumn.getPreferredWidth();
  }
}
