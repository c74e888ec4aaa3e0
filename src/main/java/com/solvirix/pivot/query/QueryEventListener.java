/*
 * Callbacks for a query's start, end, cancellation or error, each given the query id and text.
 */
package com.solvirix.pivot.query;

public interface QueryEventListener
{
    public void onQueryStart(long queryId, String mdx);

    public void onQueryEnd(long queryId, String mdx);

    public void onQueryCancel(long queryId, String mdx);

    public void onQueryError(long queryId, String error, String mdx);
}
