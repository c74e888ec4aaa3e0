package com.solvirix.pivot.view;

public class CellCoordinate {
	private final int column;
	private final int row;
	
	public CellCoordinate(int column, int row) {
		this.column = column;
		this.row = row;
	}

	public int getColumn() {
		return this.column;
	}
	
	public int getRow() {
		return this.row;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + row;
		result = prime * result + column;
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		final CellCoordinate other = (CellCoordinate) obj;
		
		if (row != other.row)
			return false;
		
		if (column != other.column)
			return false;
		
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("(");
		sb.append(column).append(", ").append(row).append(")");
		return sb.toString();
	}
}
