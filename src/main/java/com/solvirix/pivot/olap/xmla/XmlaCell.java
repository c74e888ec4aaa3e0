package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyCell;

public class XmlaCell implements MyCell {
	
	private int ordinal = -1;
	private XmlaResultContext context = null;
	private String value = null;
	private String formattedValue = null;

	public XmlaCell(int ordinal, XmlaResultContext context) {
		this.ordinal = ordinal;
		this.context = context;
	}

	/**
	 * @return boolean value of capability of getting details for this cell
	 */
	@Override
	public boolean canDrillThrough() {
		return false;
	}
	
	/**
	 * @return the SQL statement to be executed
	 */
	@Override
	public String getDrillThroughSql() {
		return null;
	}

	/**
	 * @return formatted value of this cell
	 */
	@Override
	public String getFormattedValue() {
		return formattedValue;
	}

	protected void setValue(String value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value ;
	}

	protected void setFormattedValue(String formattedValue) {
		this.formattedValue = formattedValue;
	};
}
