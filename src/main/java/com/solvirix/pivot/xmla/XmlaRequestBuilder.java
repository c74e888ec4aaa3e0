/*
 * Builds outgoing XMLA SOAP requests through one shared instance. Each public build method first
 * gets a fresh skeleton from createDiscoverMessage or createExecuteMessage, then fills it through
 * the private helpers. The helpers find skeleton elements by name in the XMLA namespace and take
 * the first match, so they depend on the skeleton being built first and on the body's first child
 * being the Discover or Execute element. The only state is the MessageFactory, made once in the
 * constructor and reused for every message. SOAP API failures are logged and swallowed, not
 * thrown.
 */
package com.solvirix.pivot.xmla;

import com.solvirix.pivot.util.AppLogger;

import java.util.Enumeration;
import java.util.Properties;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

/**
 * Builds SOAP/XMLA request messages.
 */
public class XmlaRequestBuilder {

    /**
     * Created lazily by getInstance, whose synchronized check ensures that concurrent first calls
     * end up sharing one instance.
     */
    private static XmlaRequestBuilder instance = null;

    public static synchronized XmlaRequestBuilder getInstance() {
        if (instance == null) instance = new XmlaRequestBuilder();
        return instance;
    }

    /**
     * Stays null if factory creation fails in the constructor, because that error is only logged.
     */
    private MessageFactory messageFactory = null;

    private XmlaRequestBuilder() {
        try {
            messageFactory = MessageFactory.newInstance();
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }
    }

    /**
     * Produces an Execute request whose Command/Statement holds the query text and whose
     * PropertyList carries the connection and result-format settings. All three arguments must be
     * non-null, since Properties, being a Hashtable, rejects null values with a
     * NullPointerException.
     */
    public SOAPMessage buildExecuteRequest(String query, String dataSourceInfo, String catalogName) {
        SOAPMessage msg = createExecuteMessage();
        setStatement(msg, query);

        Properties props = new Properties();
        props.setProperty("DataSourceInfo", dataSourceInfo);
        props.setProperty("Catalog", catalogName);
        // Format and AxisFormat request a multidimensional result with tuple axes, the shape that
        // the reader's OlapInfo, Axes and CellData accessors navigate.
        props.setProperty("Format", "Multidimensional");
        props.setProperty("AxisFormat", "TupleFormat");
        addProperties(msg, props);
        return msg;
    }

    /**
     * Needs no DataSourceInfo and adds no restrictions, so the skeleton's RestrictionList is left
     * empty.
     */
    public SOAPMessage buildDiscoverDatasourcesRequest() {
        SOAPMessage msg = createDiscoverMessage();
        setRequestType(msg, "DISCOVER_DATASOURCES");
        Properties props = new Properties();
        props.setProperty("Content", "Data");
        addProperties(msg, props);
        return msg;
    }

    /**
     * Adds only properties, so the RestrictionList stays empty and no restriction narrows the
     * catalog rowset.
     */
    public SOAPMessage buildDbSchemaCatalogsRequest(String dataSourceInfo) {
        SOAPMessage msg = createDiscoverMessage();
        setRequestType(msg, "DBSCHEMA_CATALOGS");
        Properties props = new Properties();
        props.setProperty("DataSourceInfo", dataSourceInfo);
        props.setProperty("Content", "SchemaData");
        addProperties(msg, props);
        return msg;
    }

    /**
     * Example: ("ds", "Sales", "Budget") gives RequestType MDSCHEMA_DIMENSIONS, PropertyList
     * children DataSourceInfo=ds, Catalog=Sales and Content=SchemaData, and RestrictionList
     * children CATALOG_NAME=Sales and CUBE_NAME=Budget. The catalog appears twice: once as a
     * property and once as a restriction on the schema rowset.
     */
    public SOAPMessage buildMdSchemaDimensionsRequest(String dataSourceInfo, String catalogName, String cubeName) {
        SOAPMessage msg = createDiscoverMessage();
        setRequestType(msg, "MDSCHEMA_DIMENSIONS");
        Properties props = new Properties();
        props.setProperty("DataSourceInfo", dataSourceInfo);
        props.setProperty("Catalog", catalogName);
        props.setProperty("Content", "SchemaData");
        addProperties(msg, props);
        Properties restrictions = new Properties();
        restrictions.setProperty("CATALOG_NAME", catalogName);
        restrictions.setProperty("CUBE_NAME", cubeName);
        addRestrictions(msg, restrictions);
        return msg;
    }

    /**
     * Same shape as the dimensions request, but restricted by catalog only, so the rowset is not
     * narrowed to one cube.
     */
    public SOAPMessage buildMdSchemaMembersRequest(String dataSourceInfo, String catalogName) {
        SOAPMessage msg = createDiscoverMessage();
        setRequestType(msg, "MDSCHEMA_MEMBERS");
        Properties props = new Properties();
        props.setProperty("DataSourceInfo", dataSourceInfo);
        props.setProperty("Catalog", catalogName);
        props.setProperty("Content", "SchemaData");
        addProperties(msg, props);
        Properties restrictions = new Properties();
        restrictions.setProperty("CATALOG_NAME", catalogName);
        addRestrictions(msg, restrictions);
        return msg;
    }

    /**
     * Identical to the members request apart from the request type.
     */
    public SOAPMessage buildMdSchemaMeasuresRequest(String dataSourceInfo, String catalogName) {
        SOAPMessage msg = createDiscoverMessage();
        setRequestType(msg, "MDSCHEMA_MEASURES");
        Properties props = new Properties();
        props.setProperty("DataSourceInfo", dataSourceInfo);
        props.setProperty("Catalog", catalogName);
        props.setProperty("Content", "SchemaData");
        addProperties(msg, props);
        Properties restrictions = new Properties();
        restrictions.setProperty("CATALOG_NAME", catalogName);
        addRestrictions(msg, restrictions);
        return msg;
    }

    /**
     * Writes the request type as the text of the skeleton's RequestType element, so msg must come
     * from createDiscoverMessage. A second call would append another text node instead of
     * replacing the first.
     */
    private void setRequestType(SOAPMessage msg, String requestType) {
        try {
            SOAPEnvelope env = msg.getSOAPPart().getEnvelope();
            Name name = env.createName("RequestType", "", "urn:schemas-microsoft-com:xml-analysis");
            // The skeleton adds exactly one body element, so the first child is the Discover
            // element.
            SOAPBodyElement bodyElement = (SOAPBodyElement) env.getBody().getChildElements().next();
            SOAPElement reqElm = (SOAPElement) bodyElement.getChildElements(name).next();
            reqElm.addTextNode(requestType);
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }
    }

    /**
     * Counterpart of setRequestType for Execute skeletons: it walks Execute, then Command, then
     * Statement, and appends the query as text.
     */
    private void setStatement(SOAPMessage msg, String statement) {
        try {
            SOAPEnvelope env = msg.getSOAPPart().getEnvelope();
            SOAPBodyElement bodyElement = (SOAPBodyElement) env.getBody().getChildElements().next();

            Name cmdName = env.createName("Command", "", "urn:schemas-microsoft-com:xml-analysis");
            SOAPElement commandElm = (SOAPElement) bodyElement.getChildElements(cmdName).next();

            Name stmtName = env.createName("Statement", "", "urn:schemas-microsoft-com:xml-analysis");
            SOAPElement stmtElm = (SOAPElement) commandElm.getChildElements(stmtName).next();

            stmtElm.addTextNode(statement);
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }
    }

    /**
     * Appends one child under Properties/PropertyList for each entry, named after the key in the
     * XMLA namespace and holding the value as text. A null or empty set returns early and leaves
     * the empty PropertyList in place.
     */
    private void addProperties(SOAPMessage msg, Properties properties) {
        if (properties == null || properties.size() == 0) return;
        try {
            SOAPEnvelope env = msg.getSOAPPart().getEnvelope();
            Name propsName = env.createName("Properties", "", "urn:schemas-microsoft-com:xml-analysis");
            SOAPBodyElement bodyElement = (SOAPBodyElement) env.getBody().getChildElements().next();
            SOAPElement propsElm = (SOAPElement) bodyElement.getChildElements(propsName).next();

            Name propListName = env.createName("PropertyList", "", "urn:schemas-microsoft-com:xml-analysis");
            SOAPElement propListElm = (SOAPElement) propsElm.getChildElements(propListName).next();

            // Properties is hash-based, so the enumeration order, and therefore the order of the
            // generated elements, need not match the order in which entries were set.
            Enumeration names = properties.propertyNames();

                while (names.hasMoreElements()) {
                    String propertyName = (String) names.nextElement();
                    String propertyValue = properties.getProperty(propertyName);
                    Name qName = env.createName(propertyName, "", "urn:schemas-microsoft-com:xml-analysis");
                    SOAPElement propElm = propListElm.addChildElement(qName);
                    propElm.addTextNode(propertyValue);

                }
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }
    }

    /**
     * Works like addProperties but fills Restrictions/RestrictionList. Only the Discover skeleton
     * has a Restrictions element, so this is called only on messages from createDiscoverMessage.
     */
    private void addRestrictions(SOAPMessage msg, Properties restrictions) {
        if (restrictions == null || restrictions.size() == 0) return;
        try {
            SOAPEnvelope env = msg.getSOAPPart().getEnvelope();
            Name restrictionsName = env.createName("Restrictions", "", "urn:schemas-microsoft-com:xml-analysis");
            SOAPBodyElement bodyElement = (SOAPBodyElement) env.getBody().getChildElements().next();
            SOAPElement restrictionsElm = (SOAPElement) bodyElement.getChildElements(restrictionsName).next();
            Name restrictionListName = env.createName("RestrictionList", "", "urn:schemas-microsoft-com:xml-analysis");
            SOAPElement restrictionListElm = (SOAPElement) restrictionsElm.getChildElements(restrictionListName).next();

            Enumeration names = restrictions.propertyNames();

            while (names.hasMoreElements()) {
                String restrictionName = (String) names.nextElement();

                String restrictionValue = restrictions.getProperty(restrictionName);
                Name qName = env.createName(restrictionName, "", "urn:schemas-microsoft-com:xml-analysis");
                SOAPElement restrictionElm = restrictionListElm.addChildElement(qName);
                restrictionElm.addTextNode(restrictionValue);
                }
        } catch (SOAPException se) {
            AppLogger.error(this, se);
        }
    }

    /**
     * Creates an empty Discover skeleton: it sets the SOAPAction MIME header, drops the SOAP
     * Header, and adds a Discover body element with empty RequestType,
     * Restrictions/RestrictionList and Properties/PropertyList children for the helpers to fill.
     * Returns null after logging if the SOAP API fails.
     */
    private SOAPMessage createDiscoverMessage() {
        try {
            SOAPMessage msg = messageFactory.createMessage();

            MimeHeaders headers = msg.getMimeHeaders();
            // The action value is wrapped in its own double quotes, because the SOAP 1.1 HTTP
            // binding expects a quoted URI.
            headers.setHeader("SOAPAction", "\"urn:schemas-microsoft-com:xml-analysis:Discover\"");

            SOAPEnvelope env = msg.getSOAPPart().getEnvelope();

            // Remove the SOAP header
            SOAPHeader headerPart = env.getHeader();
            headerPart.detachNode();

            // The empty prefix puts each element in the XMLA namespace without a prefix; the
            // helpers build their names the same way, so their lookups match these elements.
            Name discoverName = env.createName("Discover", "", "urn:schemas-microsoft-com:xml-analysis");
            SOAPBodyElement body = (SOAPBodyElement) env.getBody().addBodyElement(discoverName);

            // Add the child elements
            SOAPElement requestType = body.addChildElement(
                    env.createName("RequestType", "", "urn:schemas-microsoft-com:xml-analysis"));

            SOAPElement restrictions = body.addChildElement(
                    env.createName("Restrictions", "", "urn:schemas-microsoft-com:xml-analysis"));
            restrictions.addChildElement(
                    env.createName("RestrictionList", "", "urn:schemas-microsoft-com:xml-analysis"));

            SOAPElement properties = body.addChildElement(
                    env.createName("Properties", "", "urn:schemas-microsoft-com:xml-analysis"));
            properties.addChildElement(
                    env.createName("PropertyList", "", "urn:schemas-microsoft-com:xml-analysis"));

            return msg;
        } catch (SOAPException se) {
            AppLogger.error(this, se);
            return null;
        }
    }

    /**
     * Execute counterpart of createDiscoverMessage: it handles headers the same way, but the body
     * holds Command/Statement in place of RequestType and has no Restrictions element.
     */
    private SOAPMessage createExecuteMessage() {
        try {
            SOAPMessage msg = messageFactory.createMessage();

            MimeHeaders headers = msg.getMimeHeaders();
            headers.setHeader("SOAPAction", "\"urn:schemas-microsoft-com:xml-analysis:Execute\"");

            SOAPEnvelope env = msg.getSOAPPart().getEnvelope();

            // Remove the SOAP header
            SOAPHeader headerPart = env.getHeader();
            headerPart.detachNode();

            Name execName = env.createName("Execute", "", "urn:schemas-microsoft-com:xml-analysis");
            SOAPBodyElement body = (SOAPBodyElement) env.getBody().addBodyElement(execName);

            // Add the child elements
            SOAPElement command = body.addChildElement(
                    env.createName("Command", "", "urn:schemas-microsoft-com:xml-analysis"));
            command.addChildElement(
                    env.createName("Statement", "", "urn:schemas-microsoft-com:xml-analysis"));

            SOAPElement properties = body.addChildElement(
                    env.createName("Properties", "", "urn:schemas-microsoft-com:xml-analysis"));
            properties.addChildElement(
                    env.createName("PropertyList", "", "urn:schemas-microsoft-com:xml-analysis"));

            return msg;
        } catch (SOAPException se) {
            AppLogger.error(this, se);
            return null;
        }
    }
}
