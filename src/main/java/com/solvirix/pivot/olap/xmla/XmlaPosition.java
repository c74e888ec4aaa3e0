/*
 * Fills one tuple position with members looked up by unique name in the shared XmlaResultContext,
 * then lets each member load its own details from its Member element; setOrdinal passes an axis
 * ordinal to those members and needs loadMembers to have run first.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.SOAPElement;

public class XmlaPosition implements MyPosition {

	XmlaResultContext context = null;
	MyMember[] members = null;
	
	public XmlaPosition(XmlaResultContext context) {
		this.context = context;
	}
	
	protected void loadMembers(SOAPElement root) {
		ArrayList <SOAPElement> memberElems = new ArrayList<SOAPElement>();
		Iterator <?> elems =  root.getChildElements(XmlaUtil.createName("Member"));
		while (elems.hasNext()) memberElems.add((SOAPElement) elems.next());
		members = new MyMember[memberElems.size()];
		int counter = 0;
		for (SOAPElement elem: memberElems) {
			// The first UName child's text is the key into the context.
			SOAPElement nameElem = (SOAPElement) elem.getChildElements(XmlaUtil.createName("UName")).next();
			String uniqueName = nameElem.getValue();
			XmlaMember member = (XmlaMember) context.getMember(uniqueName);
			members[counter] = member;
			member.loadFromElement(elem);
			counter++;
		}
	}
	
	@Override
	public MyMember[] getMembers() {
		return members;
	};
	
	protected void setOrdinal(int ordinal) {
		for (MyMember m: members)
			m.setOrdinal(ordinal);
	};

}
