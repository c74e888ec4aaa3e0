/*
 * Wraps a cube name and answers dimension requests from the schema of whatever result the shared
 * context holds at call time. It also strips the name's brackets for display.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyCube;
import com.solvirix.pivot.olap.MyDimension;

public class XmlaCube implements MyCube {
	
	private String name = null;
	private XmlaResultContext context = null;

	protected XmlaCube(String name, XmlaResultContext context) {
		this.name = name;
		this.context = context;
	}

	@Override
	public MyDimension[] getDimensions() {
		return context.getResult().getSchema().getDimensions();
	};

	@Override
	public String getUniqueName() {
		return name;
	}

	/**
	 * @return Cube name without surrounding brackets
	 */
	public String getUnbracketedName() {
		String result = name;
		// Only in debugMode 0 with a leading '[' are the first and last characters dropped, so
		// "[Sales]" gives "Sales". An empty name throws at charAt.
		if (XmlaResultContext.debugMode == 0) {
			if (name.charAt(0) == '[') {
				result = name.substring(1, name.length() - 1);	
			} else result = name;
		};
		return result;
	};
}
