/*
 * Holds the fixed strings an XMLA client needs to build requests and read responses: namespace
 * URIs, request types, element and property names, and rowset column names. The nested Provider
 * enum maps a data source's provider text to a Provider constant and its prefix string.
 */
package com.solvirix.pivot.xmla;

/**
 * Container for XMLA constants.
 */
public class XmlaConstants {

	/**
	 * Namespace URIs for the main XMLA body, for tabular rowset results and for multidimensional
	 * dataset results.
	 */
	public static final String XMLA_NAMESPACE = "urn:schemas-microsoft-com:xml-analysis";
	public static final String XMLA_ROWSET_NAMESPACE = "urn:schemas-microsoft-com:xml-analysis:rowset";
	public static final String XMLA_MDDATASET_NAMESPACE = "urn:schemas-microsoft-com:xml-analysis:mddataset";
	/**
	 * Values for the RequestType element that choose which schema rowset a Discover call returns.
	 */
	public static final String DISCOVER_DATASOURCES_TYPE = "DISCOVER_DATASOURCES";
	public static final String DBSCHEMA_CATALOGS_TYPE = "DBSCHEMA_CATALOGS";
	public static final String MDSCHEMA_DIMENSIONS_TYPE = "MDSCHEMA_DIMENSIONS";
	public static final String MDSCHEMA_HIERARCHIES_TYPE = "MDSCHEMA_HIERARCHIES";
	public static final String MDSCHEMA_MEMBERS_TYPE = "MDSCHEMA_MEMBERS";
	public static final String MDSCHEMA_MEASURES_TYPE = "MDSCHEMA_MEASURES";
	/**
	 * Element names used in request and response bodies, including the wrappers around
	 * restrictions, properties and the returned rows.
	 */
	public static final String DISCOVER = "Discover";
	public static final String EXECUTE = "Execute";
	public static final String DISCOVER_RESPONSE = "DiscoverResponse";
	public static final String RETURN = "return";
	public static final String ROOT = "root";
	public static final String REQUEST_TYPE = "RequestType";
	public static final String RESTRICTIONS = "Restrictions";
	public static final String RESTRICTION_LIST = "RestrictionList";
	public static final String PROPERTIES = "Properties";
	public static final String PROPERTY_LIST = "PropertyList";
	public static final String ROW = "row";
	public static final String COMMAND = "Command";
	public static final String STATEMENT = "Statement";
	/**
	 * Upper-case names are schema rowset column names for catalogs, cubes, dimensions,
	 * hierarchies, members and measures.
	 */
	public static final String CATALOG_NAME = "CATALOG_NAME";
	public static final String CUBE_NAME = "CUBE_NAME";
	public static final String HIERARCHY_NAME = "HIERARCHY_NAME";
	public static final String CONTENT = "Content";
	public static final String PROVIDER_NAME = "ProviderName";
	public static final String DATA_SOURCE_INFO = "DataSourceInfo";
	public static final String CATALOG = "Catalog";
	public static final String FORMAT = "Format";
	public static final String AXIS_FORMAT = "AxisFormat";
	public static final String DIMENSION_UNIQUE_NAME = "DIMENSION_UNIQUE_NAME";
	public static final String DIMENSION_CAPTION = "DIMENSION_CAPTION";
	public static final String DIMENSION_NAME = "DIMENSION_NAME";
	public static final String MEMBER_UNIQUE_NAME = "MEMBER_UNIQUE_NAME";
	public static final String MEMBER_CAPTION = "MEMBER_CAPTION";
	public static final String MEMBER_NAME = "MEMBER_NAME";
	public static final String DEPTH = "DEPTH";
	public static final String LEVEL_NUMBER = "LEVEL_NUMBER";
	public static final String PARENT_UNIQUE_NAME = "PARENT_UNIQUE_NAME";
	public static final String HIERARCHY_UNIQUE_NAME = "HIERARCHY_UNIQUE_NAME";
	public static final String CHILDREN_CARDINALITY = "CHILDREN_CARDINALITY";
	public static final String LEVEL_UNIQUE_NAME = "LEVEL_UNIQUE_NAME";
	public static final String MEASURE_UNIQUE_NAME = "MEASURE_UNIQUE_NAME";
	public static final String MEASURE_CAPTION = "MEASURE_CAPTION";
	public static final String MEASURE_NAME = "MEASURE_NAME";
	/**
	 * Values for the Content, Format and AxisFormat properties named above.
	 */
	public static final String DATA = "Data";
	public static final String SCHEMA_DATA = "SchemaData";
	public static final String MULTIDIMENSIONAL = "Multidimensional";
	public static final String TUPLE_FORMAT = "TupleFormat";
	/**
	 * Element names of a multidimensional result: OlapInfo describes the cube, axes and cell
	 * properties, while Axes and CellData hold the tuples and cell values.
	 */
	public static final String OLAP_INFO = "OlapInfo";
	public static final String CUBE_INFO = "CubeInfo";
	public static final String CUBE = "Cube";
	public static final String CUBE_NAME_ELEMENT = "CubeName";
	public static final String AXES_INFO = "AxesInfo";
	public static final String AXIS_INFO = "AxisInfo";
	public static final String HIERARCHY_INFO = "HierarchyInfo";
	public static final String U_NAME = "UName";
	public static final String CAPTION = "Caption";
	public static final String L_NAME = "LName";
	public static final String L_NUM = "LNum";
	public static final String DISPLAY_INFO = "DisplayInfo";
	public static final String CELL_INFO = "CellInfo";
	public static final String VALUE = "Value";
	public static final String FMT_VALUE = "FmtValue";
	public static final String FORMAT_STRING = "FormatString";
	public static final String AXES = "Axes";
	public static final String AXIS = "Axis";
	public static final String TUPLES = "Tuples";
	public static final String TUPLE = "Tuple";
	public static final String MEMBER = "Member";
	public static final String CELL_DATA = "CellData";
	public static final String CELL = "Cell";
	public static final String NAME = "name";
	public static final String SLICER_AXIS = "SlicerAxis";
	public static final String CELL_ORDINAL = "CellOrdinal";

	/**
	 * Each constant carries the prefix returned by getPrefix; MICROSOFT has "m" and the other
	 * three have an empty prefix.
	 */
	public enum Provider {
		MONDRIAN(""), MICROSOFT("m"), SAP(""), UNKNOWN("");

		/**
		 * Set only by the constructor, so each constant's prefix stays fixed.
		 */
		private String prefix_ = null;

		private Provider(String prefix) {
			prefix_ = prefix;
		}

		public String getPrefix() {
			return prefix_;
		}

		/**
		 * Matches on the start of the lower-cased text only, so text that merely contains a
		 * provider word later on yields UNKNOWN. The four prefixes never overlap, so at most one
		 * check succeeds and their order does not change the result.
		 */
		static Provider getProviderByInfo(String info) {

			Provider provider = Provider.UNKNOWN;
			// A null info gives UNKNOWN without lower-casing, which would otherwise throw.
			if (info == null) {
				return provider;
			}

			info = info.toLowerCase();

			if (info.startsWith("mondrian")) {
				provider = MONDRIAN;
			}

			// Two spellings map to MICROSOFT: text such as "MSOLAP" becomes "msolap" and matches
			// here, while "Microsoft Analysis Server" matches the next check.
			if (info.startsWith("ms")) {
				provider = MICROSOFT;
			}

			if (info.startsWith("microsoft")) {
				provider = MICROSOFT;
			}

			if (info.startsWith("sap")) {
				provider = SAP;
			}

			return provider;
		}
	}

	/**
	 * Returns the same string as provider.getPrefix() for every constant: "m" for MICROSOFT and an
	 * empty string for the others.
	 */
	public static String providerPrefix(Provider provider) {
		String providerName = "";
		// UNKNOWN has no case and keeps the empty default. A null provider throws
		// NullPointerException at the switch.
		switch (provider) {
		case MICROSOFT:
			providerName = "m";
			break;
		case MONDRIAN:
		case SAP:
			break;
		}
		return providerName;
	}

}
