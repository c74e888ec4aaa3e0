package com.solvirix.pivot.view;

import com.solvirix.pivot.model.DataModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;

public interface TableHost {
	public Rectangle getCellBounds(int columnAt, int rowAt);

	public int getRowAt(Point point);

	public int getColumnAt(Point point);

	public List<CellCoordinate> getChildren(CellCoordinate parent);

	public DataModel getModel();

	public void refresh();

	public JComponent getComponent();

	public String getRowLabel(CellCoordinate coord);

	public String getRowTooltip(CellCoordinate coord);
}
