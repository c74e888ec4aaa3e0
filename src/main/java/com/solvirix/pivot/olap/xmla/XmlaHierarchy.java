/*
 * Holds a hierarchy name and yields it without brackets.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyHierarchy;

public class XmlaHierarchy implements MyHierarchy {
	
	private String name = null;
	private XmlaResultContext context = null;
	
	public XmlaHierarchy(String name, XmlaResultContext context) {
		this.name = name;
		this.context = context;
	}

	/**
	 * @return Hierarchy name without surrounding brackets
	 */
	public String getUnbracketedName() {
		String result = name;
		if (XmlaResultContext.debugMode == 0) {
			// With debugMode 0, a leading '[' drops the first and last characters, so "[Time]"
			// becomes "Time"; otherwise the name is returned as given.
			if (name.charAt(0) == '[') {
				result = name.substring(1, name.length() - 1);	
			} else result = name;
		};
		return result;
	}
}
