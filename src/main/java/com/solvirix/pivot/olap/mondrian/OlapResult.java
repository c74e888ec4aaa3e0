/*
 * Adapts a Mondrian Result to MyResult. The static create builds one OlapContext per result. The
 * constructor wires that context, an OlapSchema built from the query's schema reader, and the
 * wrapped axes, whose members are stamped with their axis index. It then hands the same context to
 * the query. Cells and the slicer axis are wrapped on demand.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.MySchema;
import com.solvirix.pivot.util.AppLogger;

import java.util.Calendar;

import mondrian.olap.Axis;
import mondrian.olap.Result;

public class OlapResult implements MyResult {
  Result result=null;
  OlapContext context=null;
  MySchema schema = null;
  MyAxis[] axes=null;
  MyQuery query = null;
  private PivotModel model=null;

  /**
   * Returns null for a null result, and a query that is not an OlapQuery fails with
   * ClassCastException.
   */
  public static MyResult create(Result result, MyQuery query) {
    MyResult wr=null;
    try {
      if (result != null) {
        wr = new OlapResult(result, new OlapContext(result), (OlapQuery) query);
      }
    } catch(NullPointerException npe) {
      throw npe;
    }
    return wr;
  }

  private OlapResult(Result result, OlapContext context, OlapQuery query) {
    long start = Calendar.getInstance().getTimeInMillis();
    this.result = result;
    this.context = context;
    // The context is linked to this result before anything else is wrapped through it.
    context.setOlapResult(this);
    this.schema = new OlapSchema(result.getQuery().getSchemaReader(true).withLocus(),context);
    Axis[] ax = result.getAxes();
    this.axes = new MyAxis[ax.length];
    try {
      for (int i = 0; i < ax.length; i++) {
        // wrap each axis
        axes[i] = context.wrapAxis(ax[i]);
        // Ordinals are axis indexes, so members of positions on axis 1 get ordinal 1.
        for (MyPosition position : axes[i].getPositions()) {
          // each member knows the axis it is on
          for (MyMember member : position.getMembers()) member.setOrdinal(i);
        }
      }
    } catch(NullPointerException npe) {
      throw npe;
    }
    this.query = query;
    query.setContext(context);
    // Logs the parse time in milliseconds at debug level.
    AppLogger.debug(this,"Result Parse",Calendar.getInstance().getTimeInMillis() - start,"ms");
  }

  @Override
  public MyAxis[] getAxes() {
    return axes;
  }
  @Override
  public MyCell getCell(int[] pos) {
    MyCell wr=null;
    try {
      wr = context.wrapCell(result.getCell(pos));
    } catch(NullPointerException npe) {
    }
    return wr;
  }
  @Override
  public MyQuery getQuery() {
    return query;
  }
  @Override
  public MySchema getSchema() {
    return schema;
  }
  @Override
  public MyAxis getSlicerAxis() {
    // The slicer axis is wrapped afresh on each call rather than kept with the axes array.
    return context.wrapAxis(result.getSlicerAxis());
  }

    @Override
    public PivotModel getModel() {
        return model;
    }

    @Override
    public void setModel(PivotModel pivotModel) {
        this.model = pivotModel;
    }
}
