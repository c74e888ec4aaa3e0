/*
 * Presents the members of one vertical OLAP axis as a Swing table. setAxis copies each position's
 * members into a column-major grid, one column per dimension, and may add a blank input row at the
 * bottom. It then works out which rows merge into blocks and notifies listeners. Member states and
 * level signs are computed on demand and cached until the next setAxis call; both draw on the
 * shared PivotModel context and on the spans. Edits are accepted only in the input row and are
 * sent as text to the table's edit component, not stored in the grid.
 */
package com.solvirix.pivot.model;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.MySchema;
import com.solvirix.pivot.util.AppLogger;
import com.solvirix.pivot.util.ComponentTextSetter;
import com.solvirix.pivot.view.AxisLayout;
import com.solvirix.pivot.view.PivotView;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import ji18n.PivotLanguage;

public class PivotModel2
  extends AbstractTableModel
  implements MergeAware, PivotTableModel
{
  private String[] columnNames = null;
  /**
   * Indexed as cells[column][row], so the row count is the length of column 0; null until an axis
   * is set.
   */
  private Object[][] cells = null;
  /**
   * Maps each dimension's toString to its column, filled from the first position in setAxis; a
   * repeated dimension keeps its last column.
   */
  private Map<String, Integer> columnIndex = new HashMap<>();
  /**
   * For each row and column, [0] counts the rows above and [1] the rows below that share the
   * cell's merged block; all zeros means the cell stands alone.
   */
  private int[][][] spans;
  private HashSet<Integer> hiddenRows = new HashSet<>();
  private boolean spanEnabled = true;
  
  /**
   * Shared model that supplies the input-row flag, the result schema, the pivot table and the
   * view.
   */
  private PivotModel context = null;
  private HashMap<MyDimension, MyMember> defaultMembers = null;
  /**
   * Member state per cell, cleared only by setAxis; getMemberState reads the raw spans field, so
   * the span flag does not affect it.
   */
  private HashMap<Point, AxisModelIf.MS> memberStates = null;
  /**
   * levelSign results keyed by a rectangle carrying row, column and depth, with height always 0.
   */
  private HashMap<Rectangle, Integer> spanCache = null;
  
  public PivotModel2(PivotModel ctx)
  {
    this.context = ctx;
    this.defaultMembers = null;
    this.memberStates = new HashMap<>();
    this.spanCache = new HashMap<>();
  }
  
  @Override
  public MyMember getTopMember(MyDimension dimension)
  {
    // Measures get no top member here.
    if (dimension.isMeasures()) {
      return null;
    }
    
    if (this.defaultMembers == null) {
      this.defaultMembers = new HashMap<>();
    }
    MyMember result = this.defaultMembers.get(dimension);
    // A dimension stored with a null result is searched again on every call.
    if (result == null)
    {
      // Scans every data row except the input row and keeps the first member of greatest depth,
      // e.g. depths 1, 3, 2, 3 pick the second row. A missing column or any non-member cell
      // returns null without caching.
      int maxDepth = -1;
      int colIndex = indexOfColumn(dimension.toString());
      if (colIndex == -1) {
        return null;
      }
      for (int i = 0, n = getRowCount() - (this.context.hasInputRow() ? 1 : 0); i < n; i++) {
        Object value = getValueAt(i, colIndex);
        
        if (!(value instanceof MyMember)) {
          return null;
        }
        MyMember member = (MyMember)value;
        if (member.getDepth() > maxDepth) {
          maxDepth = member.getDepth();
          result = member;
        }
      }
      this.defaultMembers.put(dimension, result);
    }
    return result;
  }
  
  @Override
  public boolean isSingleMember()
  {
    return false;
  }
  
  @Override
  public boolean isCellEditable(int row, int column)
  {
    return isRowEditable(row);
  }
  
  public boolean isRowEditable(int row)
  {
    // Only the trailing input row accepts edits; without one the whole grid is read-only.
    if (this.context.hasInputRow()) {
      return row == getRowCount() - 1;
    }
    return false;
  }
  
  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    // Null values and the translated pivot symbol are dropped; any other value goes to the edit
    // component as text, and the grid keeps its blank cell.
    if ((!isRowEditable(rowIndex)) || (value == null) || (PivotLanguage.getInstance().translate("Pivot.symbol").equals(value))) {
      return;
    }
    PivotTable table = this.context.getPivotTable();
    ComponentTextSetter setter = table.getTextSetter();
    if (setter != null) {
      setter.setComponentText(table.getEditComponent(), value == null ? null : value.toString());
    }
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (rowIndex < 0) {
      return null; }
    if (columnIndex < 0) {
      return null;
    }
    // Indices past the grid, including any index before an axis is set, read as null instead of
    // throwing.
    if ((this.cells != null) && (columnIndex < this.cells.length) && (rowIndex < this.cells[columnIndex].length)) {
      return this.cells[columnIndex][rowIndex];
    }
    return null;
  }

  @Override
  public int getRowCount()
  {
    if (this.cells == null) {
      return 0;
    }
    // A grid with no columns has no rows, even when an input row was added.
    return this.cells.length > 0 ? this.cells[0].length : 0;
  }
  
  @Override
  public int getColumnCount()
  {
    return this.cells == null ? 0 : this.cells.length;
  }
  
  @Override
  public String getColumnName(int column)
  {
    if ((this.columnNames != null) && (column < this.columnNames.length)) {
      return this.columnNames[column];
    }
    
    // Without names from setAxis, falls back to the AbstractTableModel default letter names.
    return super.getColumnName(column);
  }
  
  public List<MyMember> membersInRow(int row) {
    List<MyMember> members = new ArrayList<>();
    // Cells holding anything but a member, such as the blank input row, are skipped, so the list
    // can be shorter than the column count.
    for (int col = 0, cc = getColumnCount(); col < cc; col++) {
      MyMember m = memberAt(row, col);
      if (m != null) {
        members.add(m);
      }
    }
    return members;
  }
  
  public int indexOfColumn(String columnName)
  {
    Integer index = this.columnIndex.get(columnName);
    return index == null ? -1 : index.intValue();
  }
  
  public int indexOfRow(List<MyMember> positions)
  {
    if ((positions == null) || (positions.isEmpty())) {
      return -1;
    }
    
    // Returns the first row whose members match key by key in the same order; keys [a, b] do not
    // match a row holding [a, b, c].
    int rc = getRowCount();
    for (int row = 0; row < rc; row++) {
      List<MyMember> rowPos = membersInRow(row);
      if (sameMembers(positions, rowPos)) {
        return row;
      }
    }
    
    return -1;
  }
  
  public MyMember memberAt(int row, int column)
  {
    Object object = getValueAt(row, column);
    return (object == null) || (!(object instanceof MyMember)) ? null : 
      (MyMember)object;
  }
  
  @Override
  public MyDimension getDimension(int column)
  {
    // Row 0 holds the first position, so the dimension comes from there; an empty grid yields
    // null.
    MyMember member = memberAt(0, column);
    return member == null ? null : member.getDimension();
  }
  
  @Override
  public AxisModelIf.OS getSortState(int row, int column)
  {
    return AxisModelIf.OS.NONE;
  }
  
  /**
   * Walks the rows up to the given one and flips the sign for every member of the
   * given depth that is not closed; a closed member resets it to 1.
   */
  public Integer levelSign(int row, int column, int depth)
  {
    Rectangle key = new Rectangle(row, column, depth, 0);
    Integer result = this.spanCache.get(key);
    if (result == null) {
      result = 1;
      int[][][] spans = getSpans();
      // Example: members of this depth in rows 0 and 2, both opened, and row 4, closed, give -1
      // after row 0, 1 after row 2 and 1 after row 4.
      for (int r = 0; r < row + 1; r++) {
        MyMember member = memberAt(r, column);
        if ((member != null) && (member.getDepth() == depth)) {
          if (getMemberState(r, column) != AxisModelIf.MS.CLOSED) {
            result = -result.intValue();
          } else {
            result = 1;
          }
          // With spans disabled getSpans is null, so every row is visited.
          if (isSpanEnabled() && (spans != null) && (r < spans.length)) {
            // skip the rows covered by this member's span
            r += spans[r][column][1];
          }
        }
      }
      this.spanCache.put(key, result);
    }
    return result;
  }
  
  @Override
  public AxisModelIf.MS getMemberState(int row, int column)
  {
    Point key = new Point(row, column);
    AxisModelIf.MS result = this.memberStates.get(key);
    
    if (result == null) {
      Object cell = getValueAt(row, column);
      // Non-member cells report UNKOWN and are not cached.
      if (!(cell instanceof MyMember)) {
        return AxisModelIf.MS.UNKOWN;
      }
      MyMember member = (MyMember)cell;
      MyResult r = this.context.getResult();
      MySchema s = r == null ? null : r.getSchema();
      // With no result schema nothing can be drilled, so the member is a leaf.
      if (s == null) {
        result = AxisModelIf.MS.LEAF;
      } else {
        boolean drillable = s.isDrillable(member);
        if (!drillable) {
          result = AxisModelIf.MS.LEAF;
        }
        else {
          drillable = true;
          
          // Under REPLACE drilling every drillable member stays CLOSED.
          if (this.context.getPivotTable().getDrillType() == PivotTable.DT.REPLACE) {
            drillable = true;
          }
          else if (this.context.getPivotTable().getDrillType() == PivotTable.DT.MEMBER) {
            // Under MEMBER drilling the state follows the context's expansion record for this
            // member.
            drillable = !this.context.isExpanded(member);
          }
          else if (row < getRowCount() - 1)
          {
            Object next;
            if (this.spans != null) {
              // Adding spans[row][column][1] skips to the first row after this member's block;
              // past the grid getValueAt gives null and the state stays CLOSED.
              next = getValueAt(row + this.spans[row][column][1] + 1, column);
            }
            else
            {
              next = getValueAt(row + 1, column);
            }
            // The member turns OPENED when that row holds a deeper member and either this member
            // is an All member or the deeper member's text begins with this member's text.
            if ((next instanceof MyMember)) {
              MyMember nextMember = (MyMember)next;
              if (nextMember.getDepth() > member.getDepth()) {
                drillable = !member.isAll() && !nextMember.toString().startsWith(member.toString());
              }
            }
          }
          
          result = drillable ? AxisModelIf.MS.CLOSED : AxisModelIf.MS.OPENED;
          
        }
        
      }
      this.memberStates.put(key, result);
    }
    
    return result;
  }
  
  private void computeSpans() {
    this.hiddenRows.clear();
    int cc = getColumnCount();
    int rc = getRowCount();
    // Spans are reallocated to the grid size on every call; with fewer than two rows or columns
    // they stay all zero.
    this.spans = new int[rc][cc][2];
    
    if ((rc < 2) || (cc < 2))
    {
      return;
    }
    
    // The rightmost column is never merged. Columns are handled right to left, each compared
    // against the depths of the column handled before it.
    int lastColumn = cc - 2;
    // depths are compared in the column handled last, starting with the rightmost one
    int valueColumn = cc - 1;
    columns:
    for (int c = lastColumn; c > -1; c--) {
      int blockEnd = -1;
      boolean hideChild = false;
      for (int r = 0; r < rc; r++) {
        MyMember current = memberAt(r, c);
        if ((r == 0) && (current == null)) {
          // an empty column leaves the compared column unchanged
          continue columns;
        }
        MyMember nextInColumn = r + 1 < rc ? memberAt(r + 1, c) : null;
        MyMember valueCurrent = memberAt(r, valueColumn);
        int valueCurrentDepth = valueCurrent == null ? -1 : valueCurrent.getDepth();
        MyMember valueNext = r < rc - 1 ? memberAt(r + 1, valueColumn) : null;
        int valueNextDepth = valueNext == null ? -1 : valueNext.getDepth();
        
        if (hideChild) {
          // Example: three rows with key A and equal compared depths end as [0,2], [1,1] and
          // [2,0].
          this.spans[r][c][0] = (this.spans[(r - 1)][c][0] + 1);
          
          if ((nextInColumn == null) || (!nextInColumn.getKey().equals(current.getKey())) || (
            (valueCurrentDepth != valueNextDepth) && (valueNextDepth <= blockEnd))) {
            // The block closes at the last repeat of the key, or where the compared depth changes
            // and falls to or below blockEnd; the closing row adds one to [1] of the block's first
            // row.
            hideChild = false;
            blockEnd = -1;
            int parent = r - this.spans[r][c][0];
            this.spans[parent][c][1] += 1;
          }
          else {
            for (int k = r; k > r - this.spans[r][c][0] - 1; k--) {
              this.spans[k][c][1] += 1;
            }
          }
        }
        else if ((nextInColumn != null) && (nextInColumn.getKey().equals(current.getKey())) && (valueNextDepth >= valueCurrentDepth)) {
          if (valueNextDepth > valueCurrentDepth)
          {
            // blockEnd keeps the starting depth only when the next row goes deeper. Otherwise it
            // stays -1, and only a missing compared member ends the block early.
            blockEnd = valueCurrentDepth;
          }
          hideChild = true;
        }
      }
      // The next column to the left is compared against this one.
      valueColumn = c;
    }
    
    // Clamps each column's spans to those of the column on its left, so an inner block never
    // reaches past its outer one; [0,2] beside [0,1] becomes [0,1].
    for (int c = 1; c < cc; c++) {
      int prevColumn = c - 1;
      for (int l = rc - 1; l > -1; l--) {
        this.spans[l][c][0] = Math.min(this.spans[l][c][0], this.spans[l][prevColumn][0]);
        this.spans[l][c][1] = Math.min(this.spans[l][c][1], this.spans[l][prevColumn][1]);
      }
    }
    
    // Row r plus spans[r][0][1] is the last row of r's column-0 block, so the set gets each
    // block's last row and every unmerged row.
    for (int r = 0; r < rc; r++) {
      this.hiddenRows.add(Integer.valueOf(r + this.spans[r][0][1]));
    }
  }
  
  @Override
  public int mapRow(int row)
  {
    // Rows and columns are never reordered, so view and model indices coincide.
    return row;
  }
  
  public int mapColumn(int column)
  {
    return column;
  }
  
  @Override
  public int[][][] getSpans() {
    // A null result tells callers to draw no merged cells.
    return this.spanEnabled ? this.spans : null;
  }
  
  public boolean hasData() {
    return this.cells != null;
  }
  
  public boolean isSpanEnabled() {
    return this.spanEnabled;
  }
  
  @Override
  public boolean isRowSpanned(int rowIndex, int colIndex)
  {
    int[][][] spans = getSpans();
    if (spans == null) {
      return false;
    }
    if (rowIndex >= spans.length) {
      return false;
    }
    // A cell counts as spanned when its block has rows above or below it; rows past the spans
    // array do not.
    return (spans[rowIndex][colIndex][0] > 0) || (spans[rowIndex][colIndex][1] > 0);
  }
  
  @Override
  public boolean isMerged(int rowIndex, int colIndex)
  {
    // Same test as isRowSpanned, but it reads the spans field directly without the null or range
    // checks.
    return (this.spanEnabled) && ((this.spans[rowIndex][colIndex][0] > 0) || (this.spans[rowIndex][colIndex][1] > 0));
  }
  
  public void setAxis(MyAxis axis, int axisIndex)
  {
    AppLogger.debug(this, axisIndex, axis == null ? "null axis" : axis);
    
    // Every cache depends on the grid, so all of them are dropped before it is rebuilt.
    this.memberStates.clear();
    this.spanCache.clear();
    this.defaultMembers = null;
    
    this.columnIndex.clear();
    this.cells = null;
    
    if (axis == null) {
      this.cells = null;
      this.columnNames = null;
      this.spans = null;
      fireTableStructureChanged();
      return;
    }
    
    int rc = axis.getPositions().length;
    // The column count comes from the first position, and each later position is read with that
    // many members.
    int cc = rc > 0 ? axis.getPositions()[0].getMembers().length : 0;
    
    this.columnNames = new String[cc];
    if (rc > 0) {
      MyPosition position = axis.getPositions()[0];
      for (int column = 0; column < cc; column++) {
        MyMember m = position.getMembers()[column];
        MyDimension dim = m.getDimension();
        this.columnIndex.put(dim.toString(), Integer.valueOf(column));
        // The html wrapper makes Swing render the display name as HTML in the header.
        this.columnNames[column] = ("<html>" + dim.getDisplayName() + "</html>");
      }
    }
    
    if (this.context.hasInputRow()) {
      // one extra row for input
      rc++;
    }
    
    this.cells = new Object[cc][rc];


    for (int row = 0; row < axis.getPositions().length; row++) {
      for (int column = 0; column < cc; column++) {
        this.cells[column][row] = axis.getPositions()[row].getMembers()[column];
      }
    }
    
    if (this.context.hasInputRow()) {
      for (int i = 0; i < cc; i++) {
        // Blank strings are not members, so member lookups, spans and states treat the input row
        // as empty.
        this.cells[i][(rc - 1)] = "";
      }
    }
    // Spans are computed before listeners are notified, so a repaint sees spans that match the new
    // grid.
    computeSpans();
    fireTableStructureChanged();
  }
  
  @Override
  public AxisModelIf.DIR getDirection() {
    return AxisModelIf.DIR.VERTICAL;
  }
  
  @Override
  public PivotView getDisplayAttributes() {
    return this.context.getView();
  }
  
  public void setView(PivotView view) {
    this.context.setView(view);
  }
  
  public boolean isHiddenRow(int row) {
    return this.hiddenRows.contains(Integer.valueOf(row));
  }
  
  public void setSpanEnabled(boolean state) {
    this.spanEnabled = state;
    // Cached level signs are dropped because their row skipping reads getSpans, which depends on
    // this flag.
    this.spanCache.clear();
  }
  
  public boolean rowHasChildren(int row) {
    return rowHasChildrenFrom(row, 0);
  }
  
  public boolean rowHasChildrenFrom(int row, int column)
  {
    int columnCount = getColumnCount();
    // True when any member from the given column rightward reports children.
    for (int col = column; col < columnCount; col++) {
      Object value = getValueAt(row, col);
      if ((value instanceof MyMember)) {
        if (((MyMember)value).hasChildren()) {
          return true;
        }
      }
    }
    
    return false;
  }
  
  @Override
  public String toString()
  {
    return super.toString() + "[" + getDirection() + "]";
  }
  
  @Override
  public AxisLayout getLayoutProvider()
  {
    return null;
  }
  
  private static boolean sameMembers(List<MyMember> l1, List<MyMember> l2) {
    // Compares keys position by position; two null lists match, while one null list does not.
    if ((l1 != null) && (l2 != null))
    {
      if (l1.size() != l2.size()) {
        return false;
      }
      for (int i = 0, n = l1.size(); i < n; i++) {
        if (!l1.get(i).getKey().equals(l2.get(i).getKey())) {
          return false;
        }
      }
      
      
      return true;
    }
    
    return l1 == l2;
  }
  
  public static PivotModel2 wrapModel(PivotModel2 model) {
    return new PivotModelWrapper(model);
  }
  
  public static PivotModel2 wrapCopy(PivotModel2 model) {
    return new PivotModelCopy(model);
  }
  
  static PivotModel contextOf(PivotModel2 model) {
    return model.context;
  }
  
  public PivotModel getContext()
  {
    return this.context;
  }
  
  @Override
  public String getSelectedMember() { return null; }

  @Override
  public Options getOptions() {
    // A new Options object is made on each call, and both answers are read from the context when
    // asked.
    return new Options() {
      @Override
      public boolean isFixedColumn(int column) {
        return context.isFixedColumn(column);
      }

      @Override
      public boolean hasTotalRow() {
        // The input row is reported as the total row.
        return context.hasInputRow();
      }
    };
  }

  /** The dimension names are hidden while the pivot table hides its captions. */
  @Override
  public boolean isDimensionTextHidden() {
    return !this.context.getPivotTable().isCaptionVisible();
  }

  /** A vertical grid has no dimension rows. */
  @Override
  public DimensionInfo getDimensionInfo() {
    return row -> false;
  }
}
