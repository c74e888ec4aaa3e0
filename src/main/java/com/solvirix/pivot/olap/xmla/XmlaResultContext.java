/*
 * Serves as the per-result cache and factory for XMLA members, dimensions, hierarchies, axes and
 * cells, keyed by unique name, caption or ordinal. Each getter returns the cached object or, on a
 * miss, creates one bound to this context and stores it, so repeated lookups give the same
 * instance. It is also the MemberFilter for queries, accepting only names already cached, and
 * carries the current result and connection.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyHierarchy;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.query.MemberFilter;
import com.solvirix.pivot.xmla.XmlaConnection;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class XmlaResultContext implements MemberFilter {

	/**
	 * The LinkedHashMap keeps members in first-lookup order, which getMembers returns.
	 */
	private HashMap <String, MyMember> members =  null;
	private HashMap <String, MyDimension> dimensions =  null;
	private HashMap <String, MyHierarchy> hierarchies =  null;
	private HashMap <String, MyAxis> axes =  null;
	private HashMap <Integer, MyCell> cells =  null;
	MyResult result =  null;
	XmlaConnection connection =  null;

	/**
	 * This is static, so every context and the XMLA classes share it. Value 0 enables
	 * create-on-miss in every getter except getMember, which always creates.
	 */
	public static int debugMode;
	
	public XmlaResultContext(MyResult result, XmlaConnection connection) {
		// init collections
		this.members = new LinkedHashMap<String, MyMember>();
		this.dimensions = new HashMap<String, MyDimension>();
		this.hierarchies = new HashMap<String, MyHierarchy>();
		this.axes = new HashMap<String, MyAxis>();
		this.cells = new HashMap<Integer, MyCell>();
		
		// remember parameters
		this.result = result;
		this.connection = connection;
	};

	@Override
	public boolean accept(String uniqueName) {
		if (uniqueName == null) return false;
		// Unlike getMember, accept never creates an entry, so it is true only for names already
		// looked up.
		return members.get(uniqueName) != null;
	}
	
	public MyMember getMember(String uniqueName) {
		// A null name yields null without caching, which getParentMember relies on for top-level
		// members.
		if (uniqueName == null) return null;
		MyMember result = members.get(uniqueName);
		if (result == null) {
			result = new XmlaMember(uniqueName, this);
			members.put(uniqueName, result);
		};		
		return result;
	};
	
	public MyMember[] getMembers() {
		Collection<MyMember> mm = members.values();
		return mm.toArray(new MyMember[mm.size()]);		
	}

	public MyDimension getDimension(String uniqueName) {
		MyDimension result = null;
		result = dimensions.get(uniqueName); 
		// With a nonzero debugMode, a miss returns null instead of creating a dimension.
		// getHierarchy, getAxis and getCell behave the same way.
		if (debugMode == 0) {
			if (result == null) {
				result = new XmlaDimension(uniqueName, this);
				dimensions.put(uniqueName, result);
			};		
		}
		return result;
	}

	public MyHierarchy getHierarchy(String uniqueName) {
		MyHierarchy result = null;
		result = hierarchies.get(uniqueName); 
		if (debugMode == 0) {
			if (result == null) {
				result = new XmlaHierarchy(uniqueName, this);
				hierarchies.put(uniqueName, result);
			};		
		}
		return result;
	};

	public MyAxis getAxis(String caption) {
		MyAxis result = null;
		result = axes.get(caption); 
		if (debugMode == 0) {
			if (result == null) {
				result = new XmlaAxis(caption, this);
				axes.put(caption, result);
			};
		}
		return result;	
	};

	/**
	 * @param ordinal -- integer cell ordinal
	 * @return instance of already existing or newly created cell 
	 * corresponded with specified ordinal
	 */
	public MyCell getCell(Integer ordinal) {
		MyCell result = null;
		result = cells.get(ordinal); 
		if (debugMode == 0) {
			// A cached cell is returned directly. Otherwise one is created with no value until its
			// setters are called.
			if (result != null) return result;
			result = new XmlaCell(ordinal, this);
			cells.put(ordinal, result);
		};
		return result;
	};
	
	public MyResult getResult() {
		return result;
	};

	protected void setResult(MyResult result) {
		this.result = result;
	};
	
	protected XmlaConnection getConnection() {
		return connection;
	};
}
