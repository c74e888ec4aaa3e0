package com.solvirix.pivot.view;

public interface TableGeometry {

	public int toModelRow(int row);

	public boolean isRowSelected(int row);

	public void selectRow(int row);

	public int getWidth();

	public int getPreferredColumnWidth(int column);

}
