package com.solvirix.pivot.view;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.icons.IconRegistry;
import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.HeaderAwareTableModel;
import com.solvirix.pivot.model.MergeAware;
import com.solvirix.pivot.model.PivotTableModel;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.util.CustomCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * An implementation of
 * {@link javax.swing.table.DefaultTableCellRenderer} to render axis cells of a
 * pivot table.
 * <p>
 * Aspects of display such as visual appearance and size for header cells.
 */

public class AxisCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Subtracted from the column width for text and added back for captions.
	 */
	private static final int CELL_PADDING = 15;
	public static final int DEFAULT_SPACING = 10;
	public static final int SMALL_SPACING = 5;


	PivotTable pivotTable;
	PivotTableModel axisModel;
	Color cellBackground;
	Color cellForeground;
	Color selectedBackground;
	Color lastRowBackground;
	Font cellFont;
	private boolean centered;
	private boolean gridVisible;
	private int rightAlignedColumn=-1;
	private AxisCell panel;
	private Layoutable colorScheme;

	private static final boolean ALWAYS_OFF = false;

	/**
	 * Default constructor.
	 * 
	 * @param pivotTable
	 *                    the associated pivot table to render
	 * @param axisModel
	 *                    the axis model of the rendered cells
	 */
	public AxisCellRenderer(PivotTable pivotTable, PivotTableModel axisModel) {
		this.pivotTable = null;
		this.axisModel = null;
		this.cellBackground = null;
		this.selectedBackground = null;
		this.lastRowBackground = null;
		this.cellFont = null;
		this.centered=false;
		this.gridVisible=false;
		this.panel=new AxisCell(this);
		colorScheme=EmptyPivotListener.getInstance();
		
		this.pivotTable = pivotTable;
		this.setHorizontalAlignment(SwingConstants.LEFT);
		this.setVerticalAlignment(SwingConstants.TOP);
		this.axisModel = axisModel;
		
		setOpaque(true);

		// The font from this UIManager key is optional. Without it the header font is used when a
		// header exists.
		cellFont = (Font) UIManager.get("TWS Cell Font");
		if (cellFont != null)
    		setFont(cellFont);
	
		setName("PT-AxisCellRenderer");
		
		setHorizontalAlignment(SwingConstants.LEFT);		
	}

	private ImageIcon getCollapseIcon() {
		ImageIcon ic = IconRegistry.loadIcon("com/solvirix/pivot/icons/empty.gif");
		// Drill types not listed keep the empty icon.
		switch (pivotTable.getDrillType()) {
		case MEMBER:
			ic = IconRegistry
					.loadIcon("com/solvirix/pivot/icons/drill-member-collapse.gif");
			break;
		case POSITION:
			ic = IconRegistry
					.loadIcon("com/solvirix/pivot/icons/drill-position-collapse.gif");
			break;
		case REPLACE:
			ic = IconRegistry
					.loadIcon("com/solvirix/pivot/icons/drill-replace-collapse.gif");
			break;
		case TOGGLE:
			ic = IconRegistry.loadIcon("com/solvirix/pivot/icons/drill-toggle.gif");
			break;
		}
		return ic;
	}

	private ImageIcon getExpandIcon() {
		ImageIcon ic = IconRegistry.loadIcon("com/solvirix/pivot/icons/empty.gif");
		if (pivotTable != null) {
			switch (pivotTable.getDrillType()) {
			case MEMBER:
				ic = IconRegistry
						.loadIcon("com/solvirix/pivot/icons/drill-member-expand.gif");
				break;
			case POSITION:
				ic = IconRegistry
						.loadIcon("com/solvirix/pivot/icons/drill-position-expand.gif");
				break;
			case REPLACE:
				ic = IconRegistry
						.loadIcon("com/solvirix/pivot/icons/drill-replace-expand.gif");
				break;
			case TOGGLE:
				ic = IconRegistry.loadIcon("com/solvirix/pivot/icons/drill-toggle.gif");
				break;
			}
		}

		return ic;
	}

	private ImageIcon getPlaceholderIcon() {
		// The placeholder is the empty icon for a vertical axis or when there is no axis model,
		// and null for a horizontal axis.
		ImageIcon ic = (this.axisModel == null) ? IconRegistry
				.loadIcon("com/solvirix/pivot/icons/empty.gif") : null;
		if (this.axisModel != null) {
			if (this.axisModel.getDirection() == AxisModelIf.DIR.VERTICAL)
				ic = IconRegistry.loadIcon("com/solvirix/pivot/icons/empty.gif");
		}

		return ic;
	}

	/**
	 * Returns the component used for drawing the cell. This method is used to
	 * configure the renderer appropriately before drawing.
	 * 
	 * @param table
	 *            the <code>JTable</code> that is asking the renderer to draw.
	 *            Can be <code>null</code>.
	 * @param value
	 *            the value of the cell to be rendered. It is up to the
	 *            specific renderer to interpret and draw the value. E.g. if
	 *            <code>value</code> is the string "true", it could be rendered
	 *            as a string or it could be rendered as a check box that is
	 *            checked. <code>null</code> is a valid value.
	 * @param isSelected
	 *            true if the cell is to be rendered with the selection
	 *            highlighted; otherwise false.
	 * @param hasFocus
	 *            if true, render cell appropriately.
	 * @param row
	 *            the row index of the cell being drawn. When drawing the
	 *            header, the value of <code>row</code> is -1.
	 * @param column
	 *            the column index of the cell being drawn
	 * @return the component used for drawing the cell
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Without a table there are no columns or model to read, so the plain default rendering is
		// used.
		if (table == null) {
			return super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
		}

		// default panel components used by almost all individual renderers
		AxisCell.getCaptionLabel(panel).setVisible(false);
		AxisCell.getSortLabel(panel).setVisible(false);
		AxisCell.getCountLabel(panel).setVisible(false);

		// inherit default TableHeader rendering
		JTableHeader header = table.getTableHeader();

		if (header != null) {
			setForeground(cellForeground != null ? cellForeground : Color.BLACK);
			setBackground(cellBackground != null ? cellBackground : header
					.getBackground());
			setFont(cellFont != null ? cellFont : header.getFont());
		}

		// set the alignment dynamically for the right aligned column
		if (rightAlignedColumn == column) {
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else if (rightAlignedColumn > -1) {
			setHorizontalAlignment(SwingConstants.LEFT);
		}

		// row index as seen by the axis model
		int modelRow = (this.axisModel == null) ? row : this.axisModel
				.mapRow(row);

		// check for centered span flag
		CellLayoutProvider spanProvider = (centered) ? null
				: ((MergeAware) table.getModel()).getLayoutProvider();
		CellStyle spanConfig = (spanProvider == null) ? null : spanProvider
				.getCellBounds(modelRow, column, true);
		if (spanConfig != null && spanConfig.getFont() != null)
			setFont(spanConfig.getFont());

		String textColor = null;

		// a spanned cell only counts as selected if all of its rows are selected
		if (isSelected && this.axisModel != null
				&& this.axisModel.isRowSpanned(row, column)) {
			if (this.axisModel.getDirection() == AxisModelIf.DIR.VERTICAL) {
				int[][][] spans = this.axisModel
						.getSpans();
				// Span entry [0] counts the rows above this one and [1] the rows below, so the
				// loop walks the whole span. For example, row 5 with {2, 1} checks rows 3 to 6,
				// and one unselected row clears the selection for this cell.
				int r = row - spans[row][column][0];
				int rows = row + spans[row][column][1] + 1;
				for(; r<rows; r++) {
					if (!table.isRowSelected(r)) {
						isSelected = false;
						break;
					}
				}
			} else {
				// Horizontal spanned cells are never drawn as selected.
				isSelected = false;
			}
		}
		
		if (isSelected) {
			if (selectedBackground == null) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				super.setForeground(Color.BLACK);
				super.setBackground(this.selectedBackground);
			}

			// For a selected cell, the span's border and shadow colours, when set, override the
			// selection background and foreground.
			if (spanConfig != null) {
				Color c = spanConfig.getBorderColor();
				if (c != null)
					super.setBackground(spanConfig.getBorderColor());

				c = spanConfig.getShadowColor();
				if (c != null)
					super.setForeground(spanConfig.getShadowColor());
			}
		} else if (!centered && spanProvider != null
				&& column >= spanProvider.getFirstDataColumn() && spanConfig != null) {
			Color bg = spanConfig.getBackground();

			if (spanConfig.getForeground() == null) {
				super.setForeground(Color.black);
			} else {
				this.setForeground(spanConfig.getForeground());
			}

			if (bg == null)
				bg = (cellBackground == null) ? this.getBackground()
						: cellBackground;
			super.setBackground(bg);

			// overwrite with span value if defined
			textColor = spanConfig.getText();
		} else if (row > -1 && column > -1) {
			// opened members are shown in bold
			Object cellValue = (this.axisModel == null) ? value
					: this.axisModel.getValueAt(row, column);
			if (cellValue instanceof MyMember && this.axisModel != null
					&& this.axisModel.getMemberState(row, column) == AxisModelIf.MS.OPENED) {
				setFont(getFont().deriveFont(Font.BOLD));
			}
		}

		// draws grid lines on ordinals and scalars as well as on the main data
		// grid
		setBorder(null);
		if (isGridVisible()) {
			Color gridColor = table.getGridColor();
			if (gridColor == null)
				gridColor = UIManager.getColor("Table.gridColor");

			panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1,
					gridColor));
		} else {
			panel.setBorder(null);
		}

		// setup the default label
		setIcon(null);		

		// add icons to the label components if specified
		if (spanConfig != null && spanConfig.getIcon() != null) {
					AxisCell.getSortLabel(panel).setBackground(
					this.getBackground());
					AxisCell.getSortLabel(panel).setToolTipText(
					this.getToolTipText());
					AxisCell.getSortLabel(panel).setIcon(spanConfig.getIcon());
					AxisCell.getSortLabel(panel).setVisible(true);
		}

		if (spanConfig != null && spanConfig.getDisabledIcon() != null) {
			AxisCell.getCountLabel(panel).setBackground(
					this.getBackground());
			AxisCell.getCountLabel(panel).setToolTipText(
					this.getToolTipText());
			AxisCell.getCountLabel(panel).setIcon(spanConfig.getDisabledIcon());
			AxisCell.getCountLabel(panel).setVisible(true);

		}

		// adjust the available width accordingly on default renderers
		int membersUsed = 0;
		boolean drawSigns = colorScheme.isHit(row, column);
		int cellWidth = table.getColumnModel().getColumn(column).getWidth()
				- CELL_PADDING;
		
		if (this.axisModel != null && this.axisModel.getDirection()==AxisModelIf.DIR.HORIZONTAL) {
			if (this.axisModel.getOptions().isFixedColumn(column)) {
				// do nothing and keep actual width as is
			} else {
				// only for normal members, or at least for non-restricted
				// columns
				int[][][] everySpans = this.axisModel
						.getSpans();
				if (everySpans != null) {
					int columnCount = this.axisModel.getColumnCount();
					// The span table is indexed by column first and by row / 2 here. Entry [0] is
					// the number of neighbouring columns to the left that share this cell, and [1]
					// the number to the right.
					int spansBefore = everySpans[column][(row / 2)][0];

					// process prior columns to column
					for (int i = spansBefore, j = column; i > 0; i--) {
						j--;
						// Columns outside 0..columnCount-1 add nothing, so a span that runs past
						// the model's columns cannot index a missing table column.
						cellWidth = (j > -1 && j < columnCount) ? (cellWidth + table.getColumnModel()
								.getColumn(j).getWidth()) : cellWidth;
					}

					int spansAfter = everySpans[column][(row / 2)][1];

					// and also process up to right base bounds
					for (int i = spansAfter, j = column; i > 0; i--) {
						j++;
						cellWidth = (j > -1 && j < columnCount) ? (cellWidth + table.getColumnModel()
								.getColumn(j).getWidth()) : cellWidth;
					}
				}
			}
		}

		// The caption gets back the padding taken from the text area. A 120 px column gives 105 px
		// for text and 120 px for the caption.
		int captionWidth = cellWidth + CELL_PADDING;

		if (value instanceof MyMember && this.axisModel != null) {
			MyMember member = (MyMember) value;
			MemberLabelFormatter fmt = pivotTable.getLabelFormatters()
					.getFormatter(member.getDimension().toString()); // toString
																		// prevents NPE
			
			String text = (this.axisModel.getDirection() == AxisModelIf.DIR.VERTICAL) ? fmt
					.getLabel(member)
					: fmt.getShortName(member);		
			
			// In rich (HTML) labels, the fixed colour token is replaced with the span's text
			// colour.
			boolean isRich = (text.indexOf("<html>") > -1);	
			if (textColor != null && isRich)
				text = text.replace("#666666", textColor);
			
			setText(text);
			
			int membersIndent = panel.setIndentWidth(member.getDepth());
			boolean showSortIcon = true;
			// The text width shrinks by the depth indent and by any visible sort or count label.
			// The caption width is then recomputed from the result.
			cellWidth = cellWidth - membersIndent - membersUsed;
			if (AxisCell.getSortLabel(panel).isVisible())
				cellWidth -= AxisCell.getSortLabel(panel).getPreferredSize().width;
			if (AxisCell.getCountLabel(panel).isVisible())
				cellWidth -= AxisCell.getCountLabel(panel).getPreferredSize().width;
			captionWidth = cellWidth + CELL_PADDING;

			// Fitting goes in two steps. First a shortened label is tried. If that still
			// overflows, the sort and count labels are hidden and their width is given back to the
			// text.
			if (isOverflowing(cellWidth)) {
				// Merged cells keep their full label and are not shortened.
				if (!this.axisModel.isMerged(row, column)) {
					text = formatMemberText(textColor, member, fmt, isRich,
							cellWidth);
					setText(text);

					if (isOverflowing(cellWidth)) {
						cellWidth = cellWidth
								+ hideLabel(AxisCell.getSortLabel(panel))
								+ hideLabel(AxisCell.getCountLabel(panel));
						captionWidth = cellWidth + CELL_PADDING;
					}
				}
			}

			if (spanConfig == null) {
				setToolTipText(null);
			} else if (spanConfig.getTooltip() != null) {
				this.setToolTipText(spanConfig.getTooltip());
			} else {
				this.setToolTipText(null);
			}

			if (member.isMeasure()) {
				TableCellRenderer measureRenderer = pivotTable.getTable()
						.getDefaultRenderer(
								pivotTable.getMemberClass(member.toString()));
				boolean highlight = false;
				// Only a CustomCellRenderer can switch off the measure header's caption and icon.
				if (measureRenderer != null && measureRenderer instanceof CustomCellRenderer)
					highlight = ((CustomCellRenderer) measureRenderer).isHighlighted();

				// A highlighting measure renderer blanks the icon, the caption and the text of
				// this header.
				if (highlight) {
					setIcon(null);
					panel.setCaption(null, 0);
					setText(null);
				} else {
					if (showSortIcon) {
						switch (this.axisModel
								.getSortState(row, column)) {
						case NATURAL:
							setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/sort-natural.gif"));
							break;
						case ASCENDING:
							setIcon(IconRegistry
									.loadIcon("com/solvirix/pivot/icons/sort-current-up.gif"));
							break;
						case DESCENDING:
							setIcon(IconRegistry
									.loadIcon("com/solvirix/pivot/icons/sort-current-down.gif"));
							break;
						default:
							setIcon(null);
							break;
						}
					}

					panel.setCaption(pivotTable.getCaption(member.toString()), captionWidth);

					// add support for member display attributes
					Color c = this.axisModel.getDisplayAttributes().getBackground(
							member.toString(), column);
					if (c != null)
						setBackground(c);

					// The selected member uses the selection background. Its foreground changes
					// only when the colour scheme does not hit this cell.
					if (member.toString().equals(this.axisModel.getSelectedMember())) {
						setBackground(pivotTable.getTable()
								.getSelectionBackground());
						if (!drawSigns) {
							setForeground(pivotTable.getTable()
									.getSelectionForeground());
						}
					}

					if (text.startsWith("<html>")) {
						// HTML text makes the panel ask for a fixed 500 x 800 size.
						panel.setPreferredSize(new Dimension(500, 800));
					}
				}

				String tip = pivotTable.getMemberToolTip(member.toString());
				if (tip != null)
					this.setToolTipText(tip);
			} else {
				// show the drill icon for the member state
				switch (this.axisModel
						.getMemberState(row, column)) {
				case OPENED:
					setIcon(getCollapseIcon());
					break;
				case CLOSED:
					setIcon(getExpandIcon());
					break;
				case LEAF:
					setIcon(getPlaceholderIcon());
					break;
				case UNKOWN:
					setIcon(getPlaceholderIcon());
					break;
				default:
					break;
				}

				if (isOverflowing(cellWidth)) {
					text = formatMemberText(textColor, member, fmt,
							isRich, cellWidth);
					setText(text);
				}
			}
		} else if (value instanceof MyDimension) {
			MyDimension d = (MyDimension) value;
			setText(d.getDisplayName());
			this.updateDimensionIcon(d);
			this.setToolTipText(null);
			// The measures dimension, or any dimension when the axis model hides dimension text,
			// is drawn without text but keeps its icon.
			if (this.axisModel != null && this.axisModel.isDimensionTextHidden()
						|| d.isMeasures()) {
					setText("");
				}
		} else {
			String s = (value == null) ? "" : value.toString();
			setText(s);

			if (this.axisModel != null){
				this.updateDimensionIcon(this.axisModel.getDimension(column));
			}
			 
			if (spanConfig == null) {
				setToolTipText(null);
			} else if (spanConfig.getTooltip() != null) {
				this.setToolTipText(spanConfig.getTooltip());
			} else {
				this.setToolTipText(null);
			}

			// background of the last line in the data grid
			if (this.axisModel != null
					&& this.axisModel.getOptions().hasTotalRow()
					&& row == (this.axisModel.getRowCount() - 1))
				if (this.lastRowBackground != null)
					this.setBackground(lastRowBackground);
		}

		// header cells of a table model without an axis model
		if (axisModel == null && table.getModel() instanceof HeaderAwareTableModel) {
			HeaderAwareTableModel mdl = (HeaderAwareTableModel) table.getModel();							
			setBackground(mdl.getHeaderBackground());			
			if (mdl.isSorted(column)) {
				setIcon(IconRegistry.loadIcon("com/solvirix/pivot/icons/sort-natural.gif"));
			}
			
			this.setHorizontalAlignment(SwingConstants.CENTER);
			this.setVerticalAlignment(SwingConstants.CENTER);
			panel.setCaption(mdl.getHeaderCaption(column), -1);
			panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1,
					UIManager.getColor("Table.gridColor")));

			if (value instanceof String) {
				String name = value.toString();
				int w = table.getColumnModel().getColumn(column).getWidth() - CELL_PADDING;

				FontMetrics fm = super.getFontMetrics(super.getFont());
				// Header names wider than the column, minus padding, are wrapped with the current
				// font metrics.
				if (isOverflowing(w)) {
					name = MemberLabelFormatter2.wrapText(name, fm, w);
					w += AxisCellRenderer.CELL_PADDING;
					setText(name);
				}
			}
		}

		// When the colour scheme hits this cell, the panel and axis label use the scheme's
		// adjusted version of the background.
		if (!drawSigns) {
			if (this.panel.getAxisLabel() != null)
				this.panel.getAxisLabel().setBackground(getBackground());
			this.panel.setBackground(getBackground());
		} else {
			Color highlightColor = colorScheme.adjustColor(this.getBackground());

			if (this.panel.getAxisLabel() != null)
				this.panel.getAxisLabel().setBackground(highlightColor);
			this.panel.setBackground(highlightColor);
		}
		
		panel.setToolTipText(this.getToolTipText());

		// Only merged cells on a vertical axis reach this step. Their non-leading rows lose text
		// and icon.
		if (isExpandable(row, column))
			hideSpannedText(column, row, modelRow);
		
		AxisCell.getContentPanel(panel).revalidate();
		revalidate();
		panel.revalidate();

		// The panel is returned, not this label, so all settings above must be copied onto the
		// panel's parts before this point.
		return panel;
	}


	/**
	 * Returns true only with an axis model, non-negative indices, a vertical axis and a merged
	 * cell. x is the row and y the column.
	 */
	public boolean isExpandable(int x, int y) {
		boolean expandable = (axisModel != null && x >= 0 && y >= 0);

		if (expandable) {
			if (this.axisModel.getDirection() != AxisModelIf.DIR.VERTICAL)
				return false;
			expandable = this.axisModel
					.isMerged(x, y);
		}

		return expandable;
	}

	public void hideSpannedText(int col, int row, int modelRow) {
		int[][][] spans = this.axisModel
				.getSpans();
		int cols = spans[row][col][0];
		// A cell with rows above it in its span is not the first row, so it draws nothing. The
		// span's text then appears once, in its top row.
		boolean isRowLeader = cols > 0;

		if (isRowLeader) {
			setText(null);
			setIcon(null);
		}
	}

	/**
	 * Checks for text overflowing container boundaries.
	 * 
	 * @param boundaryWidth
	 * @return true if the preferred width exceeds the boundary
	 */
	private boolean isOverflowing(int boundaryWidth) {
		// This measures the preferred width of the text set so far, so setText must come before
		// every check.
		int wText = getPreferredSize().width;
		return (wText > boundaryWidth);
	}

	/**
	 * Hides a visible label.
	 * 
	 * @param label
	 * @return the width the label occupied, or 0 if it was hidden
	 */
	private static int hideLabel(JLabel label) {
		// Returns the freed width so the caller can add it back to the text area. A label that is
		// already hidden gives 0.
		int width = 0;
		if (label.isVisible()) {
			width = label.getPreferredSize().width;
			label.setVisible(false);
		}
		return width;
	}

	/**
	 * @return Returns the cellBackground.
	 */
	public Color getCellBackground() {
		return cellBackground;
	}

	/**
	 * @param cellBackground
	 *            The cellBackground to set.
	 */
	public void setCellBackground(Color cellBackground) {
		this.cellBackground = cellBackground;
	}

	/**
	 * @param cellForeground
	 *            The cellForeground to set.
	 */
	public void setCellForeground(Color cellForeground) {
		this.cellForeground = cellForeground;
	}

	/**
	 * @return Returns the selectedBackground.
	 */
	public Color getSelectedBackground() {
		return selectedBackground;
	}

	/**
	 * @param selectedBackground
	 *            The selectedBackground to set.
	 */
	public void setSelectedBackground(Color selectedBackground) {
		this.selectedBackground = selectedBackground;
	}

	/**
	 * Sets the background of the last row.
	 * 
	 * @param lastRowBackground
	 */
	public void setLastRowBackground(Color lastRowBackground) {
		this.lastRowBackground = lastRowBackground;
	}

	/**
	 * @return Returns the gridVisible.
	 */
	public boolean isGridVisible() {
		return gridVisible;
	}

	/**
	 * Set the visibilty for grid lines for each cell.
	 * 
	 * @param gridVisible
	 *            the gridVisible to set
	 */
	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
	}

	/**
	 * @return Returns the centered.
	 */
	public boolean isCentered() {
		return centered;
	}

	/**
	 * @param centered
	 *            the centered to set
	 */
	public void setCentered(boolean centered) {
		this.centered = centered;

		if (this.centered) {
			this.setHorizontalAlignment(SwingConstants.CENTER);
			this.setVerticalAlignment(SwingConstants.CENTER);
		}
	}
	

	/**
	 * @return the rightAlignedColumn
	 */
	public int getRightAlignedColumn() {
		return rightAlignedColumn;
	}

	/**
	 * @param rightAlignedColumn the rightAlignedColumn to set
	 */
	public void setRightAlignedColumn(int rightAlignedColumn) {
		this.rightAlignedColumn = rightAlignedColumn;
		
		if(rightAlignedColumn==-1){
			setHorizontalAlignment(SwingConstants.LEFT);
		}
	}

	/**
	 * Sets an alternative color scheme for this renderer.
	 * 
	 * @param colorScheme
	 */
	public void setColorScheme(Layoutable colorScheme) {
		// Null falls back to the empty scheme, so rendering always has a scheme to call.
		if (colorScheme != null)
			this.colorScheme = colorScheme;
		else
			this.colorScheme = EmptyPivotListener.getInstance();
	}

	private String formatMemberText(String textColor, MyMember member,
			MemberLabelFormatter fmt, boolean isRich, int cellWidth) {

		String text = fmt.getFittedLabel(member, super
				.getFontMetrics(super.getFont()), cellWidth);

		if (textColor != null && isRich) {
			text = text.replaceAll("#666666", textColor);
		}

		return text;
	}

	/**
	 * Sets the drill icon for a dimension header.
	 * 
	 * @param d
	 */
	private void updateDimensionIcon(MyDimension d) {
		// A dimension header shows the collapse icon only under REPLACE drilling and only when its
		// top member is not the root.
		if (axisModel != null && pivotTable.getDrillType() == PivotTable.DT.REPLACE) {
			// retrieve the top member for this dimension
			MyMember topMember = axisModel.getTopMember(d);
			if (topMember == null) {
				setIcon(null);
				return;
			}

			if (!topMember.isRoot())
				setIcon(getCollapseIcon());
			else
				setIcon(null);
		} else
			setIcon(null);
	}
	

	/**
	 * After this call the renderer must not paint again, because rendering reads the cleared
	 * fields.
	 */
	public void clearReferences(){		
		colorScheme=null;
		pivotTable=null;
		axisModel=null;
	}

	@Override
	public String toString() {
		return getText();
	}
}
