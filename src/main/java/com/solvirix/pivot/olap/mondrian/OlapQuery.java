package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.QueryEngine;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.xmla.XmlaQuery;

/**
 * The Mondrian query: the MDX builder of the XMLA query, with the result's
 * {@link OlapContext} as its member filter and the engine that created it as its query model.
 */
public class OlapQuery extends XmlaQuery {

  public OlapQuery(String mdx, QueryEngine engine) {
    // setContext must run before getResult, which casts the context to OlapContext.
    super(null, null, mdx);
    setQueryModel(engine);
  }

  /** Binds the query to the result it produced. */
  public void setContext(OlapContext context) {
    this.context = context;
    // The link goes both ways, so the context can reach this query.
    context.setQuery(this);
    cube = new OlapCube(context.getResult().getQuery().getCube(), context);
  }

  @Override
  protected MyResult getResult() {
    return ((OlapContext) context).getOlapResult();
  }
}
