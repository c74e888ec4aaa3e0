/*
 * Schedules MDX queries for a pivot table on a single-thread query executor, and drill tasks on a
 * separate single-thread executor. Queuing a query first cancels the tracked refresh and the
 * pool's work, and refreshes each pending task. It then hands the executor a ResultSource carrying
 * the MDX and timeout. refresh submits a Refresher only while no refresh future is held. Static
 * package-level accessors expose the runner's table, pool, pending tasks, listener and result
 * fetching to other classes in the package, and results are read from the pivot table on the Swing
 * event thread.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.util.AppLogger;
import com.solvirix.pivot.util.Refreshable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

public class QueryRunner
{
    /** Timeout used when a query is queued without one. */
    private static long defaultTimeout = -1;
    /** global id counter */
    private static final AtomicLong idCounter = new AtomicLong(0);

    private final PivotTable pivotTable;
    private QueryPool pool = null;
    /**
     * Built as a synchronized list in the constructor; cancelAll walks an array snapshot of it
     * rather than the list itself.
     */
    private List<Refreshable> pendingTasks = null;
    private QueryEventListener listener = null;
    private ExecutorService queryExecutor = null;
    /**
     * Holds only the future from refresh or from setQueryFuture; queries queued through execute
     * are not tracked here.
     */
    private Future<?> queryFuture = null;

    private ExecutorService drillExecutor = null;
    private Future<?> drillFuture = null;

    public QueryRunner(PivotTable pt)
    {
        pivotTable = pt;

        // Single executor: one query at a time.
        queryExecutor = Executors.newSingleThreadExecutor(new QueryThreadFactory(this));
        // A second executor lets a drill task run while the query executor is busy, and
        // stopDrilling can cancel it without touching queries.
        drillExecutor = Executors.newSingleThreadExecutor(new DrillThreadFactory(this));

        pool = new QueryPool(pt);
        pendingTasks = Collections.synchronizedList(new ArrayList<Refreshable>());
    }

    public void shutdown()
    {
        queryExecutor.shutdownNow();
        drillExecutor.shutdownNow();
    }

    public void cancelQueries()
    {
        cancelAll();
    }

    public void refresh()
    {
        if(!pivotTable.isRefreshEnabled())
        {
            AppLogger.debug(this, "Refresh is disabled");
            return;
        }
        if(queryExecutor.isShutdown())
        {
            AppLogger.warn(this, "Closed pivot table can't be refreshed!");
            return;
        }
        // While a refresh future is held, further refresh calls are ignored until cancelAll or
        // setQueryFuture clears it.
        if(queryFuture != null) return;

        queryFuture = queryExecutor.submit(new Refresher(this));
    }

    private void removeMember(MdxQuery query, String member)
    {
        // The text before the first dot is taken as the dimension, e.g. "[Time].[2020]" gives
        // "[Time]".
        int dot = member.indexOf('.');
        String memberName = dot > -1 ? member.substring(0, dot) : member;

        // A member of a slicer dimension is not looked for in the axes; the result is reset
        // instead.
        if(pivotTable.isSlicerDimension(memberName))
        {
            AppLogger.warn(this, member, "is not found, but is hidden from slicer, so reseting result");
            pivotTable.resetResult();
            return;
        }

        // Columns are checked first; getAxis(1) falls back to the columns when the query has no
        // rows.
        MyExp columnExp = query.getAxis(0);
        // is the member among columns?
        if(MyExp.containsDimension(memberName, columnExp))
        {
            AppLogger.debug(this, "Remove member from row query", member);
            query.setColumns(MyExp.removeMember(columnExp, member).toString());
            runQuery(query.toString());
            return;
        }

        MyExp rowExp = query.getAxis(1);
        if(MyExp.containsDimension(memberName, rowExp))
        {
            AppLogger.debug(this, "Remove member from column query", member);
            query.setRows(MyExp.removeMember(rowExp, member).toString());
            // After removing a member from the rows, NON EMPTY is forced on the rows before
            // rerunning.
            query.setNonEmptyRows(true);
            runQuery(query.toString());
            return;
        }

        AppLogger.debug(this, "Member is not found neither in row query nor in the column query", member);
        pivotTable.resetResult();
        return;
    }

    public void runQuery(String mdx)
    {
        // Unlike queueQuery, runQuery also cancels any running drill task first.
        stopDrilling();
        queueQueryDefault(mdx);
    }

    public void runQueryWithTimeout(String mdx, long timeoutInSec)
    {
        stopDrilling();
        queueQueryWithTimeout(mdx, timeoutInSec);
    }

    public void queueQuery(String mdx)
    {
        queueQueryDefault(mdx);
    }

    private void queueQueryDefault(String mdx)
    {
        queueQueryWithTimeout(mdx, defaultTimeout);
    }

    private void queueQueryWithTimeout(String mdx, long timeout)
    {
        // Cancellation happens before validation, and the warning below does not stop submission,
        // so even a short or null query replaces in-flight work.
        cancelAll();

        if(mdx == null || mdx.trim().length() < 10)
        {
            AppLogger.warn(this, "Invalid or empty query!", mdx);
        }

        if(queryExecutor.isShutdown())
        {
            AppLogger.warn(this, "Closed pivot table can't run any query!");
            return;
        }

        // Submitted with execute, so no future is kept and cancelAll cannot interrupt this task
        // through queryFuture.
        final ResultSource source = new ResultSource(this, mdx, timeout);
        queryExecutor.execute(source);
    }

    public void runDefaultQuery(String mdx)
    {
        if(queryExecutor.isShutdown())
        {
            AppLogger.warn(this, "Closed pivot table can't run any default query!");
            return;
        }
        queryExecutor.execute(new DefaultQueryWaiter(this, mdx));
    }

    private void cancelAll()
    {
        if(queryFuture != null)
        {
            queryFuture.cancel(true);
            queryFuture = null;
        }
        
        pool.cancelAll();
        // Iterating over a snapshot array avoids a ConcurrentModificationException if tasks change
        // the list while being refreshed.
        for(Object runnable: pendingTasks.toArray())
        {
            Refreshable task = (Refreshable) runnable;
            task.refresh();
        }
    }

    public void setListener(QueryEventListener listener)
    {
        this.listener = listener;
    }

    private MyResult fetchResult() throws InterruptedException
    {
        // invokeAndWait throws an Error when called from the event dispatch thread, so that thread
        // reads the result directly.
        if(SwingUtilities.isEventDispatchThread())
            return this.pivotTable.getResult();

        final ResultHolder holder = new ResultHolder();
        try
        {
            SwingUtilities.invokeAndWait(new ResultCallback(this, holder));
        } 
        catch (InvocationTargetException ex)
        {
            // The error is only logged; whatever the holder contains is still returned.
            AppLogger.error(this, ex);
        }

        return holder.getResult();
    }

    public synchronized boolean isDrilling() 
    {
        return drillFuture != null;
    }

    /**
     * Passing null clears the drill state; otherwise the table is marked drilling before the task
     * is submitted.
     */
    public synchronized void setDrillTask(Runnable runnable)
    {
        if(runnable == null)
        {
            drillFuture = null;
            pivotTable.setDrilling(false);
            return;
        } else 
        {
            pivotTable.setDrilling(true);
        }

        this.drillFuture = drillExecutor.submit(runnable);
    }

    public synchronized void stopDrilling()
    {
        if(!isDrilling()) return;

        AppLogger.debug(this, "Interrupt Drilling: ", drillFuture);
        drillFuture.cancel(true);
        // Clears the future and the table's drilling flag; the nested synchronized call reenters
        // the same lock.
        setDrillTask(null);
    }

    public long nextId()
    {
        // The counter is static, so ids are unique across all runners in the JVM.
        return idCounter.getAndIncrement();
    }

    static PivotTable getPivotTable(QueryRunner runner)
    {
        return runner.pivotTable;
    }

    static MyResult fetchResultOf(QueryRunner runner) throws InterruptedException
    {
        return runner.fetchResult();
    }

    static QueryPool getPool(QueryRunner runner)
    {
        return runner.pool;
    }

    static void removeMemberOf(QueryRunner runner, MdxQuery query, String member)
    {
        runner.removeMember(query, member);
    }

    static List<Refreshable> getPendingTasks(QueryRunner runner)
    {
        return runner.pendingTasks;
    }

    /**
     * Returns its argument so callers can assign and use the future in one expression.
     */
    static Future<?> setQueryFuture(QueryRunner runner, Future<?> queryFuture)
    {
        runner.queryFuture = queryFuture;
        return queryFuture;
    }

    static QueryEventListener getListener(QueryRunner runner)
    {
        return runner.listener;
    }
}
