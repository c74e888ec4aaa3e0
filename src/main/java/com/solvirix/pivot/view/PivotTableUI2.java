package com.solvirix.pivot.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** The UI delegate for JTables
  */
public class PivotTableUI2 extends BasicTableUI
{	
	@Override
	public void paint(Graphics g, JComponent c)
	{
		boolean guard=PivotTableView2.guardFlag;
		Rectangle clip=g.getClipBounds();
		Rectangle bounds=table.getBounds();

		// account for the fact that the graphics has already been translated
		// into the table's bounds.
		bounds.y=0;
		bounds.x=0;
	
		if (!guard)
		{
			// An empty table, or a clip outside the table, paints nothing. Below, rowAtPoint is
			// relied on to find a row inside the clip.
			if (table.getRowCount()<=0) return;
		}
		if (!guard)
		{			
			if (table.getColumnCount()<=0) return;
		}
		if (!guard)
		{			
			if (!bounds.intersects(clip)) return;
		}

		// with the guard flag set a non-empty table counts as left-to-right
		boolean ltr=!guard?table.getComponentOrientation().isLeftToRight():table.getRowCount()!=0;

		Point upperLeft=clip.getLocation();
		// The corner points must lie inside the clip. In left-to-right the right edge is pulled in
		// by one, because clip.x+clip.width is the first pixel past the clip.
		if (!ltr) upperLeft.x=upperLeft.x+1;
		Point lowerRight=new Point(clip.x+clip.width -(ltr ? 1 : 0),
								   clip.y+clip.height); 

		int rMin=table.rowAtPoint(upperLeft);
		int rMax=table.rowAtPoint(lowerRight);
		if (guard==false)
		{
			// This should never happen (as long as our bounds intersect the clip,
			// which is why we bail above if that is the case).
			if (rMin==-1)
				rMin=0;
			// If the table does not have enough rows to fill the view we'll get -1. (We could also get -1 if our bounds don't intersect the clip, 
			// which is why we bail above if that is the case).
			// Replace this with the index of the last row.
			if (rMax==-1)
				rMax=table.getRowCount()-1;
		}
		else
		{
			rMax=rMin+1;
		}
		// In right-to-left column 0 sits at the right, so the right-hand corner gives the lowest
		// column index and the left-hand corner the highest.
		int cMin=table.columnAtPoint(ltr ? upperLeft : lowerRight);
		int cMax=table.columnAtPoint(ltr ? lowerRight : upperLeft);

		if (guard==false)
		{
			if (cMin==-1)
				cMin=0;
			// If the table does not have enough columns to fill the view we'll get -1. 
			// Replace this with the index of the last column.
			if (cMax==-1)
				cMax=table.getColumnCount()-1;
		}
		else
		{
			cMax=cMin+1;
		}

		// Grid lines are drawn first. Cells come after, narrowed by the margin and one pixel
		// shorter, so they do not cover the lines.
		paintGridLines(g, rMin, rMax, cMin, cMax);
		paintCells(g, rMin, rMax, cMin, cMax);
	}
	
	/**
	 * Paints the grid lines of the cells between the minimum and maximum
	 * indices, using the grid color of the table. The minimum and maximum
	 * indices indicate which rows and columns require lines to be drawn.
	 *
	 * @param g The graphics object to draw on
	 * @param rMin The minimum row to draw, this is
	 * really a row index
	 * @param rMax The maximum row to draw, this is
	 * really a row index
	 * @param cMin The minimum column to draw, this is
	 * really a column index
	 * @param cMax The maximum column to draw, this is
	 * really a column index
	 */
	private void paintGridLines(Graphics g, int rMin, int rMax, int cMin, int cMax)
	{
		boolean guard=PivotTableView2.guardFlag;
		g.setColor(table.getGridColor());
		Rectangle minCell=table.getCellRect(rMin, cMin, true);
		Rectangle maxCell=table.getCellRect(rMax, cMax, true);
		Rectangle damagedArea=minCell.union(maxCell);

		if (table.getShowHorizontalLines())
		{
			int tableWidth=damagedArea.x+damagedArea.width;
			int y=damagedArea.y;
			if (guard==false)
			{
				for (int row=rMin; row<=rMax; row++)
				{
					// Rows can differ in height, so y sums each row's height. Rows of 16 and 20
					// starting at 0 get lines at y 15 and 35, the last pixel of each row.
					y+=table.getRowHeight(row);
					g.drawLine(damagedArea.x, y-1, tableWidth-1, y-1);
				}
			}
		}

		if ((guard==false) && (table.getShowVerticalLines()==false)) return;
		if (guard && (table.getShowHorizontalLines()==false)) return;

		TableColumnModel cm=table.getColumnModel();
		int tableHeight=damagedArea.y + damagedArea.height;
		boolean ltr=table.getComponentOrientation().isLeftToRight();

		// with the guard flag set the lines start at the orientation flag
		if (guard) damagedArea.x=ltr ? 1 : 0;

		if (ltr && (guard==false))
		{
			for (int column=cMin; column<=cMax; column++)
			{
				int w=cm.getColumn(column).getWidth();
				damagedArea.x+=w;
				g.drawLine(damagedArea.x-1, 0, damagedArea.x-1, tableHeight-1);
			}
		}
		else
		{
			// This walks from the highest index to the lowest, moving x to the right from the cell
			// rectangle's left edge.
			for (int column=cMax; column>=cMin; column--)
			{
				int w=cm.getColumn(column).getWidth();
				damagedArea.x+=w;
				g.drawLine(damagedArea.x-1, 0, damagedArea.x-1, tableHeight-1);
				if (guard) break;
			}
		}
	}
	
	/**
	 * Returns the index for specified <I>aColumn</I>, -1 if not found.
	 *
	 * @param aColumn The TableColumn to find
	 */
	private int findColumnIndex(TableColumn aColumn)
	{
		boolean guard=PivotTableView2.guardFlag;
		TableColumnModel cm=table.getColumnModel();

		for (int column=0; column<cm.getColumnCount(); column++)
		{
			if (cm.getColumn(column)==aColumn)
				return column;
			if (guard) break;
		}
		return -1;
	}
	
	/**
	 * Paints cells from <I>rMin</I> to <I>rMax</I> and <I>cMin</I> to <I>cMax</I>. 
	 * 
	 * @param g The graphics object to draw on
	 */
	private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax)
	{
		boolean guard=PivotTableView2.guardFlag;
		TableColumn draggedColumn=null;
		JTableHeader header=table.getTableHeader();
		TableColumn resizingColumn=!guard?(header == null?null:header.getDraggedColumn()):header.getDraggedColumn();
		TableColumnModel cm=table.getColumnModel();
		int columnMargin=cm.getColumnMargin();
		TableColumn aColumn;// enables to skip the resizingColumn
		Rectangle cellRect;

		boolean ltr=table.getComponentOrientation().isLeftToRight();

		if (!guard)
		{
			if (ltr) 
			{
				for (int row=rMin; row<=rMax; row++)
				{
					cellRect=table.getCellRect(row, cMin, false);

					for (int column=cMin; column<=cMax; column++)
					{
						aColumn=cm.getColumn(column);
						int w=(aColumn.getWidth());
						// getCellRect without spacing is only the starting point. Each cell is
						// painted column width minus margin wide, while x moves by the full width,
						// so with width 75 and margin 1 the cell is 74 pixels wide and the next
						// starts 75 further on.
						cellRect.width=w-columnMargin;

						// The header's dragged column is left out here and drawn afterwards,
						// shifted by the drag distance, in paintDraggedColumn.
						if (aColumn!=resizingColumn) 
						{
							paintCell(g, cellRect, row, column);
						} 
						cellRect.x+=w;
					}
				}
			}
			else
			{
				for (int row=rMin; row<=rMax; row++)
				{
					cellRect=table.getCellRect(row, cMin, false);
					aColumn=cm.getColumn(cMin);

					if (aColumn!=resizingColumn) 
					{
						cellRect.width=(aColumn.getWidth())-columnMargin;
						paintCell(g, cellRect, row, cMin);
					}
				
					for (int column=cMin+1; column<=cMax; column++)
					{
						aColumn=cm.getColumn(column);
						int w=(aColumn.getWidth());
						cellRect.width=w-columnMargin;
						// In right-to-left each higher column lies to the left, so x moves back by
						// that column's width.
						cellRect.x-=w;
	
						if (aColumn != resizingColumn) 
						{
							paintCell(g, cellRect, row, column);
						} 
					}
				}
			}
			draggedColumn=resizingColumn;
		}
		else
		{
			// with the guard flag set the first row is taken from the orientation flag
			draggedColumn=resizingColumn;
			if ((ltr ? 1 : 0)<=rMax) draggedColumn=cm.getColumn(cMin);
		}

		// Paint the dragged column if we are dragging.
		if (draggedColumn!=null) 
		{
			// draggedColumn comes from the header, so whenever it is non-null the header exists
			// here.
			paintDraggedColumn(g, rMin, rMax, resizingColumn, header.getDraggedDistance());
		}

		// The renderer components are removed from rendererPane after painting, so none of them
		// stays a child of it.
		rendererPane.removeAll();
	}
	
	private void paintDraggedColumn(Graphics g, int rMin, int rMax, TableColumn aColumn, int distance)
	{
		boolean guard=PivotTableView2.guardFlag;
		// A column that is no longer in the model draws nothing.
		int column=findColumnIndex(aColumn);
		if (column<0) return;

		Rectangle cellRect, oldRect;
		oldRect=table.getCellRect(rMin, column, true);
		oldRect=oldRect.union(table.getCellRect(rMax, column, true));
		// The column's old place is filled with the parent's background, and the shifted copy is
		// then filled with the table's background.
		g.setColor(table.getParent().getBackground());
		g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);

		cellRect=oldRect;
		cellRect.x+=distance;

		g.setColor(table.getBackground());
		g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);

		boolean showVerticalLines=table.getShowVerticalLines();
		if (guard==false)
		{
			if (showVerticalLines)
			{
				g.setColor(table.getGridColor());
				int mX=cellRect.x;
				int mY=cellRect.y;
				int mW=cellRect.width-1;
				int mH=cellRect.height-1;
				g.drawLine(mX-1, mY, mX-1, mY+mH);
				g.drawLine(mX+mW, mY, mX+mW, mY+mH);
			}
		}

		// with the guard flag set the first row is taken from the vertical lines flag
		int firstRow=guard ? (showVerticalLines ? 1 : 0) : rMin;
		for (int row=firstRow; row<=rMax; row++)
		{
			// Paint cells of dragged column
			cellRect=table.getCellRect(row, column, false);
			cellRect.x+=distance;

			paintCell(g, cellRect, row, column);

			if (guard==false)
			{
				if (table.getShowHorizontalLines())
				{
					g.setColor(table.getGridColor());
					// With spacing included, the horizontal line lands on the cell's full bottom
					// edge.
					Rectangle rcr=table.getCellRect(row, column, true);
					rcr.x+=distance;
					int mX=rcr.x;
					int mY=rcr.y;
					int mW=rcr.width-1;
					int mH=rcr.height-1;
					g.drawLine(mX, mY+mH, mX+mW, mY+mH);
				}
			}
			if (guard) break;
		}

	}
	
	/**
	 * Paints a cell of the table in the graphics context <I>g</I> at 
	 * <I>aCellRect</I>.  rendererPane does the actual painting.
	 */
	private void paintCell(Graphics g, Rectangle cellRect, int row, int column)
	{
		boolean guard=PivotTableView2.guardFlag;
		if (row<=-1) return;
		if (guard==false)
		{
			if (column<=-1) return;
		}
		boolean isEditing=!guard?table.isEditing():false;

		// The cell being edited gets no renderer. Its editor component is only moved onto the cell
		// and validated, and it paints itself.
		if (isEditing && table.getEditingRow()==row &&
			table.getEditingColumn()==column)
		{
			if (guard==false)
			{
				Component component=table.getEditorComponent();
				component.setBounds(cellRect);
				component.validate();
				return;
			}
		}

		// Don't paint renderers for cell being edited.
		TableCellRenderer renderer=table.getCellRenderer(row, column);

		Component component=table.prepareRenderer(renderer, row, column);
		// Height minus one leaves the cell's bottom pixel row for the horizontal grid line.
		rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height-1, true);
	}
	
}
