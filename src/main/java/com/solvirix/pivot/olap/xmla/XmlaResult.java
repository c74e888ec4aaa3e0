/*
 * Builds a read-only query result from the three parts of an XMLA execute response: the axis list,
 * the query info and the cell data. Each axis, hierarchy, dimension and cell object comes from a
 * shared XmlaResultContext, so lookups by the same name or ordinal reach the same object. The
 * constructor loads the axes first, then the schema and query, then the hierarchy captions. Last,
 * it places each cell into a two-dimensional grid indexed by its position on the first two axes.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyHierarchy;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.MySchema;
import com.solvirix.pivot.util.AppLogger;
import com.solvirix.pivot.xmla.XmlaConnection;
import com.solvirix.pivot.xmla.XmlaResponseReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.soap.SOAPElement;

public class XmlaResult implements MyResult
{
	XmlaResultContext cache = null;
	XmlaAxis[] axes = null;
	XmlaAxis slicerAxis = null;
	XmlaQuery query = null;
	XmlaSchema schema = null;
	XmlaCell[][] cells = null;
	private PivotModel model = null;

	/**
	 * Returns null instead of a result when any of the info, axes or cell-data elements is null,
	 * so callers must check the return value.
	 */
	public static MyResult create(XmlaConnection connection, SOAPElement info, SOAPElement axes, SOAPElement cellData, String mdx)
	{
		if (info != null && axes!= null && cellData != null)
		{			
	    	return new XmlaResult(connection, info, axes, cellData, mdx);
		}

		return null;
	}

	private XmlaResult(XmlaConnection connection, SOAPElement info, SOAPElement axes, SOAPElement cellData, String mdx)
	{
		// Start time for the parse duration logged at the end of the constructor.
		long startTime = Calendar.getInstance().getTimeInMillis();

		//init
		cache = new XmlaResultContext(this, connection);

		//axes
		ArrayList axisList = new ArrayList();
		for (Iterator axisNodeIterator = axes.getChildElements(XmlaUtil.createName("Axis")); axisNodeIterator.hasNext();)
		{
			axisList.add((SOAPElement) axisNodeIterator.next());
		}

		//one of the returned axes is the slicer axis
		this.axes = new XmlaAxis[axisList.size() - 1];
		int axisIndex = 0;
		// The loop covers every returned axis and expects exactly one whose name starts with
		// SlicerAxis, compared case-insensitively. The other axes fill the array in response
		// order, each taking its array index as its ordinal.
		for (int i = 0; i < this.axes.length + 1; i++)
		{
			SOAPElement axisNode = (SOAPElement) axisList.get(i);
			XmlaAxis myAxis = (XmlaAxis) cache.getAxis(XmlaUtil.findAttribute(axisNode, "name"));
			if (myAxis.getName().toLowerCase().startsWith("SlicerAxis".toLowerCase()))
			{
				// The slicer gets ordinal -1 because it is not part of the cell grid.
				myAxis.setOrdinal(-1);
				slicerAxis = myAxis;
				myAxis.loadTuples(axisNode);
			}
			else
			{
				this.axes[axisIndex] = myAxis;
				myAxis.setOrdinal(axisIndex);
				axisIndex++;
				myAxis.loadTuples(axisNode);
			}

		}

		//schema
		schema = new XmlaSchema(this.cache);

		//query
		query = new XmlaQuery(this.cache, info, mdx);
		query.setQueryModel(connection);

		//hierarchy info
		SOAPElement axesInfo = (SOAPElement) info.getChildElements(XmlaUtil.createName("AxesInfo")).next();
		for (Iterator axisInfoIterator = axesInfo.getChildElements(XmlaUtil.createName("AxisInfo")); axisInfoIterator.hasNext();)
		{
			SOAPElement axisInfo = (SOAPElement) axisInfoIterator.next();
			for (Iterator hierachyInfoIterator = axisInfo.getChildElements(XmlaUtil.createName("HierarchyInfo")); hierachyInfoIterator.hasNext();)
			{
				SOAPElement hierarchyInfo = (SOAPElement) hierachyInfoIterator.next();
				String name = XmlaUtil.findAttribute(hierarchyInfo, "name");
				// The bracketed name is the key for both lookups. For example, a hierarchy named
				// Time becomes [Time].
				String fullname = "["+name+"]";
				MyHierarchy hierarchy = cache.getHierarchy(fullname);
				XmlaDimension dimension = (XmlaDimension) cache.getDimension(fullname);
				dimension.setHierarchy(hierarchy);
				dimension.setCaption(name);
			}
		}


		//cell values
		int xc = 1;
		if (this.axes.length > 0) xc = this.axes[0].getPositions().length;
		int yc = 1;
		if (this.axes.length > 1) yc = this.axes[1].getPositions().length;
		cells = new XmlaCell[xc][yc];

		int x = -1;
		int y = -1;
		for (Iterator cellIter = cellData.getChildElements(XmlaUtil.createName("Cell")); cellIter.hasNext();)
		{
			//parse cell xml
			SOAPElement cellElement = (SOAPElement) cellIter.next();
			int  ordinal = Integer.parseInt(XmlaUtil.findAttribute(cellElement, "CellOrdinal"));
			XmlaCell myCell = (XmlaCell) cache.getCell(ordinal);
			Properties cellProps = XmlaResponseReader.getInstance().toProperties(cellElement);

			//cell value
			String formatted = cellProps.getProperty("FmtValue");
			if (formatted == null) formatted = cellProps.getProperty("Value");
			myCell.setFormattedValue(formatted);
			myCell.setValue(cellProps.getProperty("Value"));

			//cell position
			x = ordinal%xc;
			y = ordinal/xc;
			cells[x][y] = myCell;
		}

		AppLogger.debug(this, "Result Parse", Calendar.getInstance().getTimeInMillis()-startTime, "ms");
	}

	@Override
	public MyAxis[] getAxes()
	{
		return axes;
	}

	@Override
	public MyCell getCell(int[] coords)
	{
		// Missing coordinates default to 0 and coordinates past the second are ignored, matching
		// the grid's two dimensions.
		int x = 0;
		int y = 0;
		if (coords.length > 0) x = coords[0];
		if (coords.length > 1) y = coords[1];
		return cells[x][y];
	}

	@Override
	public MyQuery getQuery()
	{
		return query;
	}

	@Override
	public MySchema getSchema()
	{
		return schema;
	}

	@Override
	public PivotModel getModel()
	{
		return model;
	}

	@Override
	public void setModel(PivotModel model)
	{
		this.model = model;
	}
	
	@Override
	public MyAxis getSlicerAxis()
	{
		return slicerAxis;
	}

}
