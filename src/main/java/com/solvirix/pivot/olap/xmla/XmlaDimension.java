package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyHierarchy;

public class XmlaDimension implements MyDimension {

	private String name = null;
	private XmlaResultContext context = null;
	private String caption = null;
	private boolean calculated = false;
	private MyHierarchy hierarchy = null;

	public XmlaDimension(String name, XmlaResultContext context) {
		this.name = name;
		this.context = context;
		this.hierarchy = context.getHierarchy(name);
	}

	protected void setCaption(String caption) {
		this.caption = caption;
	};

	protected void setHierarchy(MyHierarchy hierarchy2) {
		this.hierarchy = hierarchy2;
	}

	@Override
	public String getDisplayName() {
		String result = name;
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
		return calculated;
	};

	protected void setCalculated(boolean calculated) {
		this.calculated = calculated;
	};
	
	@Override
	public String toString() {
		return name;
	}
}
