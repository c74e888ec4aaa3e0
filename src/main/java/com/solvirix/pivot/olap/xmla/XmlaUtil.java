package com.solvirix.pivot.olap.xmla;

import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

import com.solvirix.pivot.util.AppLogger;

public class XmlaUtil {
	
	private static SOAPFactory soapFactory = null;
	
	static {
		try {
			soapFactory = SOAPFactory.newInstance();
		} catch (SOAPException e) {
			AppLogger.error(XmlaUtil.class, e);
		};
	}

	public static Name createName(String localName) {
		try {
			return 	soapFactory.createName(localName, "","urn:schemas-microsoft-com:xml-analysis:mddataset");
		} catch (SOAPException e) {
			AppLogger.error(XmlaUtil.class, e);
		};
		return null;
	};

	/**
	 * Finds attribute value among given element attributes
	 * @param root -- element to scan
	 * @param attrName -- name of attribute
	 * @return attribute value or null if not found
	 */
	public static String findAttribute(SOAPElement root, String attrName) {
		String result = null;
		Iterator <?> attrs = root.getAllAttributes();
		while (attrs.hasNext()) {
			Name name = (Name) attrs.next();
			if (attrName.equals(name.getLocalName())) {
				result = root.getAttributeValue(name);
				break;
			}
		}
		return result;
	};
}
