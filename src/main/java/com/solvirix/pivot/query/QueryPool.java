/*
 * Serializes queries on the table's query model: a caller joins the pool under the lock, waits
 * until no query runs or its own query is cancelled, claims the running slot and then runs the
 * query outside the lock. Cancellation is a mark in a shared set, checked before the query starts
 * and again after it returns.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.QueryException;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs queries on the table's query engine one at a time, under a {@link QT} policy.
 */
public class QueryPool
{
    public enum QT
    {
        INTERRUPT_THE_OTHERS,
        QUEUEABLE,
        /**
         * Returns null without queueing when any query is running or waiting.
         */
        RUN_IF_POSSIBLE
    }

    private final PivotTable table;
    /** running and waiting queries */
    private final List<MyQuery> queries = new ArrayList<MyQuery>();
    private final Set<MyQuery> cancelled = new HashSet<MyQuery>();
    private MyQuery running = null;

    public QueryPool(PivotTable table)
    {
        this.table = table;
    }

    public MyResult executeMdx(String mdx, QT type) throws QueryException
    {
        return execute(table.getQueryModel().createQuery(mdx), type);
    }

    /** Runs the query; returns null when RUN_IF_POSSIBLE finds another query in the pool. */
    public MyResult execute(MyQuery query, QT type) throws QueryException
    {
        synchronized(this)
        {
            if(type == QT.RUN_IF_POSSIBLE && !queries.isEmpty()) return null;
            if(type == QT.INTERRUPT_THE_OTHERS) cancelAll();
            queries.add(query);
            try
            {
                while(running != null && !cancelled.contains(query)) wait();
            }
            catch(InterruptedException e)
            {
                // An interrupt while waiting counts as a cancellation of this query.
                cancelled.add(query);
            }
            if(cancelled.remove(query))
            {
                queries.remove(query);
                throw cancelledException();
            }
            running = query;
        }
        // The engine runs outside the lock so cancelAll and new callers are not blocked meanwhile.
        try
        {
            MyResult result = table.getQueryModel().execute(query);
            synchronized(this)
            {
                // A query cancelled while it ran still completes in the engine; only its result is
                // dropped.
                if(cancelled.contains(query)) throw cancelledException();
            }
            return result;
        }
        finally
        {
            synchronized(this)
            {
                queries.remove(query);
                cancelled.remove(query);
                running = null;
                // Wakes every waiter; the first to take the lock claims the slot and the others
                // wait again, in no set order.
                notifyAll();
            }
        }
    }

    /** Cancels the running query (its result is dropped) and the waiting ones. */
    public synchronized void cancelAll()
    {
        cancelled.addAll(queries);
        notifyAll();
    }

    private static QueryException cancelledException()
    {
        QueryException e = new QueryException("query cancelled");
        e.setCancelled(true);
        return e;
    }
}
