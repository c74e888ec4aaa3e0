/*
 * Builds one result axis from an XMLA response: loadTuples turns each Tuple element into an
 * XmlaPosition whose members come from the shared XmlaResultContext, then stamps every position
 * with this axis's ordinal. Call setOrdinal before loadTuples, since positions take the ordinal at
 * load time.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyPosition;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.SOAPElement;

public class XmlaAxis implements MyAxis {
	
	private String caption = null;
	/**
	 * Stays -1 until setOrdinal is called.
	 */
	private int ordinal = -1;
	private XmlaResultContext context = null;
	private MyPosition[] positions = null;

	public XmlaAxis(String caption, XmlaResultContext context) {
		this.caption = caption;
		this.context = context;
	};
	
	/**
	 * Extracts positions with their members
	 * @param root -- parent node
	 */
	protected void loadTuples(SOAPElement root) {
		// Only the first Tuples child is read.
		SOAPElement tupleNode = (SOAPElement) root.getChildElements(XmlaUtil.createName("Tuples")).next();
		ArrayList <SOAPElement> tuples = new ArrayList<SOAPElement>();
		Iterator <?> elems = tupleNode.getChildElements(XmlaUtil.createName("Tuple"));
		while (elems.hasNext()) tuples.add((SOAPElement) elems.next());
		positions = new MyPosition[tuples.size()];
		int counter = 0;
		for (SOAPElement tupleElem: tuples) {
			XmlaPosition position = new XmlaPosition(context) ;
			positions[counter] = position;
			position.loadMembers(tupleElem);
			// Runs after loadMembers because the position passes the ordinal on to the members it
			// has just loaded.
			position.setOrdinal(ordinal);
			counter++;
		};
	};

	@Override
	public MyPosition[] getPositions() {
		return positions;
	}

	protected void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	};
	
	protected int getOrdinal() {
		return ordinal;
	};

	protected String getName() {
		return caption;
	}
	
	@Override
	public String toString() {
		return caption;
	};
}
