/*
 * Reads XMLA SOAP responses through one shared instance. Every accessor except getFaultString and
 * toProperties starts from getRootElement, which descends three levels of first element children
 * below the body. It then either picks a named child in the mddataset namespace for
 * multidimensional results, or walks row elements in the rowset namespace and flattens each one
 * into Properties. SOAP errors are logged and turned into null or an empty result.
 */
package com.solvirix.pivot.xmla;

import com.solvirix.pivot.util.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

public class XmlaResponseReader {

    private static XmlaResponseReader instance = null;

    public static synchronized XmlaResponseReader getInstance() {
        if (instance == null) instance = new XmlaResponseReader();
        return instance;
    }

    private XmlaResponseReader() {
    }

    /**
     * Returns the first OlapInfo child of the result root, or null for a null message or after a
     * logged SOAPException. It expects at least one match, since next() is called without a
     * hasNext check.
     */
    public SOAPElement getOlapInfo(SOAPMessage message) {
        if (message == null) return null;

        SOAPElement root = getRootElement(message);
        SOAPElement oi = null;
        try {
            oi = (SOAPElement) root.getChildElements(
                    createName(message, "OlapInfo", "urn:schemas-microsoft-com:xml-analysis:mddataset")).next();
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }
        return oi;
    }

    /**
     * Same lookup as getOlapInfo, for the Axes element.
     */
    public SOAPElement getAxes(SOAPMessage message) {
        if (message == null) return null;

        SOAPElement root = getRootElement(message);
        SOAPElement axes = null;
        try {
            axes = (SOAPElement) root.getChildElements(
                    createName(message, "Axes", "urn:schemas-microsoft-com:xml-analysis:mddataset")).next();
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }
        return axes;
    }

    public SOAPElement getCellData(SOAPMessage message) {
        if (message == null) return null;

        SOAPElement root = getRootElement(message);
        SOAPElement cellData = null;
        try {
            cellData = (SOAPElement) root.getChildElements(
                createName(message, "CellData", "urn:schemas-microsoft-com:xml-analysis:mddataset")).next();
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }
        return cellData;
    }

    /**
     * Flattens every row element under the root through toProperties; the list is empty when there
     * are no rows or after a logged SOAPException.
     */
    public ArrayList<Properties> getRows(SOAPMessage message) {
        SOAPElement root = getRootElement(message);
        ArrayList<Properties> rows = new ArrayList<Properties>();

        try {
            Iterator j = root.getChildElements(createName(message, "row", "urn:schemas-microsoft-com:xml-analysis:rowset"));

            while (j.hasNext()) {
                SOAPElement rowElm = (SOAPElement) j.next();
                Properties rowProps = toProperties(rowElm);
                rows.add(rowProps);
            }
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }

        return rows;
    }

    /**
     * Takes the root's first element child whatever its name, so it returns a row only when a row
     * comes first.
     */
    public Properties getFirstRow(SOAPMessage message) {
        if (message == null) return null;

        return toProperties(firstChildElement(getRootElement(message)));
    }

    /**
     * Example: two rows with CATALOG_NAME values Sales and Budget give {"Sales", "Budget"} in
     * document order. Every row is expected to contain a CATALOG_NAME element.
     */
    public String[] getCatalogNames(SOAPMessage message) {
        if (message == null) return null;

        try {
            SOAPElement root = getRootElement(message);
            ArrayList<String> catalogNames = new ArrayList<String>();

            Iterator iterator = root.getChildElements(createName(message, "row", "urn:schemas-microsoft-com:xml-analysis:rowset"));

            while (iterator.hasNext()) {
                SOAPElement rowElm = (SOAPElement) iterator.next();
                SOAPElement cat = (SOAPElement) rowElm.getChildElements(createName(message, "CATALOG_NAME", "urn:schemas-microsoft-com:xml-analysis:rowset")).next();
                catalogNames.add(cat.getValue());
            }
            AppLogger.debug(this, catalogNames);
            return catalogNames.toArray(new String[catalogNames.size()]);
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }

        return null;
    }

    private Name createName(SOAPMessage message, String name, String nameSpace) throws SOAPException {
        SOAPPart part = message.getSOAPPart();
        SOAPEnvelope env = part.getEnvelope();
        return env.createName(name, "", nameSpace);
    }

    /**
     * Returns the fault string only when the body holds a SOAP Fault, after first dumping the
     * whole message to standard output; otherwise, or after a SOAPException, it returns null.
     */
    public String getFaultString(SOAPMessage message) {
        try {
            SOAPBody body = message.getSOAPPart().getEnvelope().getBody();

            if (body.hasFault()) {
                SOAPFault fault = body.getFault();

                try {
                    message.writeTo(System.out);
                } catch (IOException e) {
                    AppLogger.error(this, e);
                }

                return fault.getFaultString();
            }
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }

        return null;
    }

    /**
     * Maps each child element's local name to its text value, dropping namespaces and skipping
     * non-element nodes; a later child with the same local name overwrites an earlier one.
     */
    public Properties toProperties(SOAPElement elm) {
        Properties properties = new Properties();

        Iterator it = elm.getChildElements();

        while (it.hasNext()) {
            Object o = it.next();
            SOAPElement e = null;

            if (o instanceof SOAPElement) {
                e = (SOAPElement) o;
            } else {
                continue;
            }

            properties.setProperty(e.getElementName().getLocalName(), e.getValue());
        }

        return properties;
    }

    /**
     * Descends from the body to the response element, then to the return element, then to the
     * result root. Each step takes the first element child, so whitespace text nodes are skipped.
     */
    private SOAPElement getRootElement(SOAPMessage message) {
        try {
            SOAPEnvelope env = message.getSOAPPart().getEnvelope();
            SOAPBody body = env.getBody();
            SOAPElement method = firstChildElement(body);
            SOAPElement retval = firstChildElement(method);
            return firstChildElement(retval);
        } catch (SOAPException se) {
            AppLogger.error(this, se);
            return null;
        }
    }

    /**
     * Returns null when the element has no element children.
     */
    private SOAPElement firstChildElement(SOAPElement element) {
        Iterator it = element.getChildElements();

        while (it.hasNext()) {
            Object o = it.next();

            if (o instanceof SOAPElement) {
                return (SOAPElement) o;
            }
        }
        return null;
    }
}
