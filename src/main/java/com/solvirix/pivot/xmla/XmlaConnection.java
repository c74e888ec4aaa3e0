/*
 * Runs MDX queries against an XMLA server over SOAP. isLoaded must run first: it discovers the
 * data source info and the catalog names that every later request is built from, and catalogIndex
 * picks which catalog is used. Each request opens and closes its own SOAP connection in
 * sendRequest, which turns SOAP errors and faults into a null response. execute guards with a busy
 * flag and notifies listeners through fireStateChanged each time that flag changes.
 */
package com.solvirix.pivot.xmla;

import com.solvirix.pivot.AbstractQueryEngine;
import com.solvirix.pivot.QueryException;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.xmla.XmlaCube;
import com.solvirix.pivot.olap.xmla.XmlaResult;
import com.solvirix.pivot.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class XmlaConnection extends AbstractQueryEngine {

	private boolean busy = false;
	private URL endpoint = null;
	private String dataSourceInfo = null;
	private String[] catalogNames = null;
	private SOAPConnectionFactory soapConnectionFactory = null;

	/**
	 * Index of the entry in catalogNames used for requests
	 */
	private int catalogIndex = 0;

	/**
	 * A malformed URL is logged and leaves both endpoint and the factory null, since the URL is
	 * parsed first; a factory failure leaves only the factory null.
	 */
	public XmlaConnection(String url) {
		super();

		try {
			endpoint = new URL(url);
			soapConnectionFactory = SOAPConnectionFactory.newInstance();

		} catch (UnsupportedOperationException ex) {

			AppLogger.error(this, ex);

		} catch (SOAPException ex) {

			AppLogger.error(this, ex);

		} catch (MalformedURLException ex) {

			AppLogger.error(this, ex);
		}
	}

	/**
	 * By default XMLA connection is ready to send commands,
	 * {@link #execute(MyQuery)} will log the attempt to execute a command with
	 * a warning if connection is busy.
	 */
	@Override
	public boolean isRunning() {

		return true;
	}

	/**
	 * This performs the handshake: the first row of the data sources discovery reply supplies
	 * DATA_SOURCE_INFO, which is then sent with the catalogs request. Until it runs, catalogNames
	 * is null and execute and the schema methods cannot index it.
	 */
	@Override
	public boolean isLoaded() {

		AppLogger.debug(this, "Init soap connection");

		final SOAPMessage ds_req = XmlaRequestBuilder.getInstance()
				.buildDiscoverDatasourcesRequest();
		final SOAPMessage ds_resp = sendRequest(ds_req);
		dataSourceInfo = XmlaResponseReader.getInstance().getFirstRow(ds_resp)
				.getProperty(XmlaConstants.DATA_SOURCE_INFO);

		final SOAPMessage cat_req = XmlaRequestBuilder.getInstance()
				.buildDbSchemaCatalogsRequest(dataSourceInfo);
		final SOAPMessage cat_resp = sendRequest(cat_req);
		catalogNames = XmlaResponseReader.getInstance().getCatalogNames(cat_resp);

		return true;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public MyResult execute(MyQuery query) throws QueryException {

		// A second call while a query is in flight is refused with null rather than queued.
		if (busy) {
			AppLogger.warn(this, "Connection is busy");
			return null;
		}
		setBusy(true);

		MyResult result = null;
		// The timing covers request building and the round trip, not result parsing.
		final Calendar start = Calendar.getInstance();
		try {
			final SOAPMessage executeRequest = XmlaRequestBuilder.getInstance()
					.buildExecuteRequest(query.getMdx(), dataSourceInfo,
							catalogNames[catalogIndex]);

			final SOAPMessage executeResponse = sendRequest(executeRequest);
			final Calendar end = Calendar.getInstance();

			AppLogger.debug(this, "Query Run", (end.getTimeInMillis() - start
					.getTimeInMillis()), "ms");

			// The response is read three times, for cube info, axes and cells, and the MDX text is
			// kept with the result.
			result = XmlaResult.create(this, XmlaResponseReader.getInstance()
					.getOlapInfo(executeResponse), XmlaResponseReader
					.getInstance().getAxes(executeResponse),
					XmlaResponseReader.getInstance()
							.getCellData(executeResponse), query.getMdx());
		} catch (final Exception ex) {
			// Any exception while building, sending or reading is wrapped, so callers see only
			// QueryException.
			throw new QueryException(ex);
		} finally {
			// Resetting in finally keeps a failed query from leaving the connection busy for good.
			setBusy(false);
		}

		return result;
	}

	public String[] getDimensionNames(XmlaCube cube) {

		String[] names = null;
		final SOAPMessage dimensionsRequest = XmlaRequestBuilder.getInstance()
				.buildMdSchemaDimensionsRequest(dataSourceInfo,
						catalogNames[catalogIndex], cube.getUnbracketedName());
		final SOAPMessage dimensionsResponse = sendRequest(dimensionsRequest);
		final ArrayList<Properties> rows = XmlaResponseReader.getInstance()
				.getRows(dimensionsResponse);
		names = new String[rows.size()];

		int index = 0;
		for (final Properties props : rows) {
			// Each dimension's name falls back from unique name to caption to plain name; for
			// example a row with only a caption yields that caption, and one with none of the
			// three yields null.
			final String name = props.getProperty(
					XmlaConstants.DIMENSION_UNIQUE_NAME,
					props.getProperty(XmlaConstants.DIMENSION_CAPTION,
							props.getProperty(XmlaConstants.DIMENSION_NAME)));

			names[index++] = name;

		}

		return names;
	}

	public ArrayList<Properties> getMembers() {

		final SOAPMessage membersRequest = XmlaRequestBuilder.getInstance()
				.buildMdSchemaMembersRequest(dataSourceInfo,
						catalogNames[catalogIndex]);
		final SOAPMessage membersResponse = sendRequest(membersRequest);
		return XmlaResponseReader.getInstance().getRows(membersResponse);
	}

	public ArrayList<Properties> getMeasures() {

		final SOAPMessage measuresRequest = XmlaRequestBuilder.getInstance()
				.buildMdSchemaMeasuresRequest(dataSourceInfo,
						catalogNames[catalogIndex]);
		final SOAPMessage measuresResponse = sendRequest(measuresRequest);
		return XmlaResponseReader.getInstance().getRows(measuresResponse);
	}

	/**
	 * Sends the message to the endpoint; returns null on a SOAP error or a
	 * fault in the response.
	 */
	private SOAPMessage sendRequest(SOAPMessage message) {

		final Calendar start = Calendar.getInstance();
		SOAPMessage response = null;

		try {

			final SOAPConnection connection = soapConnectionFactory
					.createConnection();
			try {
				// Closing in finally releases the connection even when call throws.
				response = connection.call(message, endpoint);
			} finally {
				connection.close();
			}
			final Calendar end = Calendar.getInstance();
			AppLogger.debug(this, "Request/Respond",
					(end.getTimeInMillis() - start.getTimeInMillis()), "ms");

			final String fault = XmlaResponseReader.getInstance()
					.getFaultString(response);

			// A fault is logged and dropped, so callers get null for both transport errors and
			// server faults.
			if (fault != null) {
				AppLogger.error(this, fault);
				response = null;
			}

		} catch (final SOAPException ex) {
			AppLogger.error(this, ex);
			response = null;
		}

		return response;
	}

	private void setBusy(boolean value) {
		busy = value;
		fireStateChanged();
	}

	@Override
	public MyQuery createQuery(String mdx) {
		return new XmlaQuery(mdx);
	}
}
