/*
 * Runs one MDX query for its runner and reports the outcome. The result goes to the table through
 * ResultUpdater, and a failure naming an unknown member drops that member from the query. A
 * cancellation or other failure goes to the runner's listener, if there is one.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.QueryException;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.util.AppLogger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

/**
 * Runs a query through the pool within its timeout (seconds, -1 for none) and hands the
 * result to the table on the event thread.
 */
class ResultSource implements Runnable {

	final QueryRunner owner;

	final long key;

	final String query;

	final long timeout;

	ResultSource(QueryRunner owner, String query, long timeout) {
		this.owner = owner;
		// Each source takes its own id from the runner, and the listener calls and the worker
		// thread's name use it.
		this.key = owner.nextId();
		this.query = query;
		this.timeout = timeout;
	}

	public void run() {
		QueryEventListener l = QueryRunner.getListener(owner);
		FutureTask<MyResult> task = new FutureTask<MyResult>(
				() -> QueryRunner.getPool(owner).executeMdx(query, QueryPool.QT.INTERRUPT_THE_OTHERS));
		try {
			if (timeout < 0) {
				// With no timeout the task runs on this thread, so the get below returns at once.
				task.run();
			} else {
				new Thread(task, "PT-Query-Timeout-" + key).start();
			}
			MyResult result = timeout < 0 ? task.get() : task.get(timeout, TimeUnit.SECONDS);
			SwingUtilities.invokeLater(new ResultUpdater(this, result));
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			QueryException qe = cause instanceof QueryException ? (QueryException) cause : null;
			// A failure that names a member hands the member name to removeMemberOf instead of the
			// listener.
			if (qe != null && qe.hasMemberName()) {
				AppLogger.debug(this, "unknown member in query", qe.getMemberName());
				QueryRunner.removeMemberOf(owner, new MdxQuery(query), qe.getMemberName());
			} else if (qe != null && qe.isCancelled()) {
				AppLogger.debug(this, "query cancelled", query);
				if (l != null) l.onQueryCancel(key, query);
			} else {
				AppLogger.error(this, "query failed", cause);
				if (l != null) l.onQueryError(key, cause.getMessage(), query);
			}
		} catch (TimeoutException | InterruptedException e) {
			AppLogger.debug(this, "query cancelled", e);
			// cancel(true) interrupts the worker thread, which may still be running the query.
			task.cancel(true);
			if (l != null) l.onQueryCancel(key, query);
		}
	}
}
