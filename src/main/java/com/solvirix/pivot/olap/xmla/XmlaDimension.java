/*
 * Represents one dimension by unique name, with an optional caption, a measures flag and a
 * hierarchy. The constructor takes the hierarchy of the same name from the shared context, which
 * creates and caches it on a miss in debugMode 0. setHierarchy can later replace it.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyHierarchy;

public class XmlaDimension implements MyDimension {

	private String name = null;
	private XmlaResultContext context = null;
	private String caption = null;
	private boolean measures = false;
	private MyHierarchy hierarchy = null;

	public XmlaDimension(String name, XmlaResultContext context) {
		this.name = name;
		this.context = context;
		this.hierarchy = context.getHierarchy(name);
	}

	protected void setCaption(String caption) {
		this.caption = caption;
	};

	protected void setHierarchy(MyHierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	@Override
	public String getDisplayName() {
		String result = name;
		// The caption is preferred only in debugMode 0 and only when set; otherwise the raw unique
		// name is shown.
		if (XmlaResultContext.debugMode == 0) {
			if (caption == null) {
				result = name;
			} else result = caption;
		};
		return result;
	};

	@Override
	public MyHierarchy getHierarchy() {
		return hierarchy ;
	};

	@Override
	public String getUniqueName() {
		return name;
	}

	@Override
	public boolean isMeasures() {
		return measures;
	};

	protected void setMeasures(boolean measures) {
		this.measures = measures;
	};
	
	@Override
	public String toString() {
		return name;
	}
}
