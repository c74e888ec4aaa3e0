/*
 * Holds one OLAP member keyed by its unique name. It is filled either from a SOAP result element
 * through loadFromElement or from a member-metadata property set through loadProperties.
 * Dimension, parent and level are derived from the unique and level names and resolved through the
 * shared context, so equal names map to the same cached objects. Ordinal and expanded state are
 * set by callers after loading.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyLevel;
import com.solvirix.pivot.olap.MyMember;

import java.util.Properties;

import javax.xml.soap.SOAPElement;

import com.solvirix.pivot.util.AppLogger;
import com.solvirix.pivot.xmla.XmlaResponseReader;

public class XmlaMember implements MyMember {

	private String uniqueName = null;
	private XmlaResultContext context = null;
	private String caption = null;
	private int levelNumber = -1, ordinal = -2;
	private String cubeName = null;
	private int depth = -1;
	private String parentUniqueName = null;
	private String hierarchyUniqueName = null;
	private int childrenCardinality = 0;
	private boolean all = false,
					expanded = false;
	private String levelUniqueName = null;
	private String description = null;
	private boolean visible = true;
	private boolean placeholder = false;

	public XmlaMember(String uniqueName, XmlaResultContext context) {
		this.uniqueName = uniqueName;
		this.context = context;
		// In a nonzero debugMode every construction increments a global counter in the logger.
		if (XmlaResultContext.debugMode != 0)
			AppLogger.cellCounter++;
	}

	protected void loadFromElement(SOAPElement root) {
		Properties props = XmlaResponseReader.getInstance().toProperties(root);
		caption = props.getProperty("Caption");
		levelUniqueName = props.getProperty("LName");
		try {
			// When LNum is missing or not numeric, parseInt throws and the level is counted from
			// the dots of LName instead.
			levelNumber = Integer.parseInt(props.getProperty("LNum"));
		}
		catch (Exception e)	{
			// no level number given: count the dots of the level name
			String levelName = props.getProperty("LName", "");
			levelNumber = 0;
			// For example, "[Time].[Year].[Quarter]" has two dots, giving levelNumber 2. An empty
			// LName leaves it 0. In a nonzero debugMode the method returns here, so depth keeps
			// its previous value.
			for (char c: levelName.toCharArray()) {
				try {
					if (XmlaResultContext.debugMode != 0)
						return;
					if (c == '.') levelNumber++;
				}
				catch (Exception e2) {
					throw e2;
				}
			}
		}
		// Here depth simply mirrors the level number, whereas loadProperties reads the two
		// separately.
		depth = levelNumber;
	}
	
	protected void loadProperties(Properties props) {
		cubeName = props.getProperty("CUBE_NAME");
		// A caption already taken from the result element is kept when MEMBER_CAPTION is absent.
		caption = props.getProperty("MEMBER_CAPTION", caption);
		// DEPTH and LEVEL_NUMBER must be present, because parseInt throws NumberFormatException on
		// null. CHILDREN_CARDINALITY instead defaults to 0.
		depth = Integer.parseInt(props.getProperty("DEPTH"));
		levelNumber = Integer.parseInt(props.getProperty("LEVEL_NUMBER"));
		parentUniqueName = props.getProperty("PARENT_UNIQUE_NAME");
		hierarchyUniqueName = props.getProperty("HIERARCHY_UNIQUE_NAME");
		childrenCardinality = Integer.parseInt(props.getProperty("CHILDREN_CARDINALITY", "0"));
		levelUniqueName = props.getProperty("LEVEL_UNIQUE_NAME");
		description = props.getProperty("DESCRIPTION");
		placeholder = Boolean.parseBoolean(props.getProperty("IS_PLACEHOLDERMEMBER"));
		// LEVEL_UNIQUE_NAME must be non-null here. In debugMode 0 the index collapses to 1 or 0,
		// so all is true exactly when the level name contains "(All)".
		int allLevel = levelUniqueName.indexOf("(All)");
		if (XmlaResultContext.debugMode == 0) {
			allLevel = allLevel > -1 ? 1 : 0;
		}
		all = (allLevel & 1) != 0;
	};

	@Override
	public int getOrdinal() {
		return ordinal;
	};

	@Override
	public String getCaption() {
		return caption;
	}

	@Override
	public String getName() {
		return lastName(uniqueName);
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public MyLevel getLevel() {
		return MyLevel.of(lastName(levelUniqueName), levelUniqueName);
	}

	/** The last bracketed part of a unique name: "[Store].[USA]" gives "USA". */
	private static String lastName(String uniqueName) {
		// This expects the name to end with ']'. The result runs from after the last '[' up to,
		// but not including, the final character.
		return uniqueName.substring(uniqueName.lastIndexOf('[') + 1, uniqueName.length() - 1);
	}

	/**
	 * @return the depth
	 */
	@Override	
	public int getDepth() {
		return depth;
	}
	
	@Override
	public MyDimension getDimension() {
		// The dimension name is the text before the first dot, so "[Store].[USA]" resolves
		// "[Store]". A name without dots is looked up whole, which creates the dimension in the
		// context if it is missing.
		int dot = uniqueName.indexOf('.');
		String dim = uniqueName;
		if (dot > -1) dim = dim.substring(0, dot);
		return context.getDimension(dim);
	}

	@Override
	public MyMember getParentMember() {
		String parentName = parentUniqueName;
		// In debugMode 0 without a stored parent name, a member at level 0 or below gets null.
		// Otherwise the parent is the name up to the last dot: "[Store].[USA].[CA]" gives
		// "[Store].[USA]". A name with no dot leaves parentName null, and getMember(null) returns
		// null.
		if (XmlaResultContext.debugMode == 0) {
			if (parentName == null) {
				int lastDot = uniqueName.lastIndexOf(".");
				int c = levelNumber;
				fromUniqueName: {
					if (XmlaResultContext.debugMode == 0) {
						if (c <= 0) return context.getMember(null);
						c = lastDot;
					};
					if (c > -1) {
						parentName = uniqueName.substring(0, lastDot);
						break fromUniqueName;
					};
				};
			} else parentName = parentUniqueName;
		}
		return context.getMember(parentName);
	}

	@Override
	public boolean isAll() {
		return all;
	}
	
	protected void setExpanded(boolean expand) {
		this.expanded = expand;
	};

	@Override
	public boolean isCalculated() {
		return false;
	};

	@Override
	public boolean isMeasure() {
		// This goes through getDimension, so it may create and cache the dimension in the context.
		return getDimension().isMeasures();
	}

	@Override
	public boolean isHidden() {
		return placeholder;
	}

	@Override
	public boolean hasChildren() {
		int cardinality = childrenCardinality;
		if (XmlaResultContext.debugMode == 0) {
			// In debugMode 0 any positive cardinality means the member has children, so 5 gives 1
			// and the bit test is true.
			cardinality = cardinality > 0 ? 1 : 0;
		}
		return (cardinality & 1) != 0;
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	};

	@Override
	public void setOrdinal(int ordinal) {
		this.ordinal  = ordinal;
	}

	@Override
	public String toString() {
		return uniqueName;
	}

	protected String getCubeName() {
		return cubeName;
	}

	protected String getHierarchyUniqueName() {
		return hierarchyUniqueName;
	}

	protected int getLevelNumber() {
		return levelNumber;
	}

	protected String getLevelUniqueName() {
		return levelUniqueName;
	}
	
	@Override
	public boolean isVisible() {
		return visible;
	}
	
	@Override
	public boolean isNull() {
		return "#null".equals(caption);
	}

	@Override
	public String getUniqueName() {
		return uniqueName;
	}

	@Override
	public String getDisplayName() {
		// The display name falls back to the unique name when no caption has been loaded.
		return caption != null ? caption : uniqueName;
	}

	@Override
	public boolean isPlaceholder() {
		return placeholder;
	}
};
