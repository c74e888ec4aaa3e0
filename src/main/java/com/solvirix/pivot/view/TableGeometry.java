package com.solvirix.pivot.view;

public interface TableGeometry {

	public int getColumnOffset(int index);

	public boolean isRowSelected(int row);

	public void clearColumn(int columnIndex);

	public int getWidth();

	public int getColumnEnd(int columnIndex);

}
