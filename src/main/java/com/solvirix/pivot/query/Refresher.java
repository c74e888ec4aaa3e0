/*
 * Re-runs the owner's latest query off the event thread and passes the new result to the Swing
 * event thread. The query is rebuilt against the pivot table's current query model if that model
 * changed, then run through the owner's QueryPool. The result is wrapped in a ScheduledRefresh,
 * added to the owner's pending tasks and posted with invokeLater. The table's refresh flag stays
 * off while the query runs; a finally block turns it back on and clears the owner's query future.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.QueryException;
import com.solvirix.pivot.QueryEngine;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.util.AppLogger;

import javax.swing.SwingUtilities;

/**
 * Refreshing task class. Runs specified query. Sets it's result into the pivot table.
 * 
 */
class Refresher implements Runnable {

	final QueryRunner owner;

	Refresher(QueryRunner queryRunner) {
		owner = queryRunner;
	}

	public void run() {
		try {			
			
			// A null result means no query has produced anything yet, so there is nothing to
			// re-run.
			MyResult result = QueryRunner.fetchResultOf(owner);
			
			if (result == null) {
				AppLogger.debug(this,
						"nothing to refresh!");
				return;
			}
			
			// With refresh disabled the task only logs and nothing is queued.
			if (!QueryRunner.getPivotTable(owner).isRefreshEnabled()) {
				AppLogger.debug(Refresher.this, "Refresh is disabled!");
			} else {
				ScheduledRefresh scheduled;
				try {
					// While the flag is off, a ScheduledRefresh that runs in the meantime returns
					// without applying its result.
					QueryRunner.getPivotTable(owner).setRefreshEnabled(false);
					MyQuery query = result.getQuery();
					// query can be outdated -> hence fails
					try {
						QueryEngine newQueryModel = query.getQueryModel();
						// If the model changed since the result was produced, the MDX text is
						// parsed again against the table's current model.
						if (!newQueryModel.equals(QueryRunner.getPivotTable(owner).getQueryModel())) {
							newQueryModel = QueryRunner.getPivotTable(owner).getQueryModel();
							query = newQueryModel.createQuery(query.getMdx());
						}
					} catch (QueryException e) {
						if (e.hasMemberName()) {
							AppLogger.debug(Refresher.this, "outdated query in refresh",e);
						} else {
							AppLogger.warn(Refresher.this, "abortive trying to refresh", e);
						}
						return;
					}

					MyResult newResult = null;
					try {
						newResult = QueryRunner.getPool(owner).execute(query,
								QueryPool.QT.RUN_IF_POSSIBLE);
						// A query flagged as needing refresh after it ran is treated as
						// interrupted, and its result is dropped.
						if (query.isRefreshRequired()) {
							AppLogger.debug(Refresher.this,
									"Refresh was interrupted");
							return;
						}

					}  catch (QueryException e) {
						if (e.isFatal()) {
							AppLogger.debug(Refresher.this,
									"abortive trying to refresh", e);
						} else if (e.hasMemberName()) {
							// On a member error, the MDX of the table's current result is rebuilt
							// without that member through removeMemberOf.
							if (QueryRunner.getPivotTable(owner).getModel().getResult() != null) {
								MdxQuery resetQuery = new MdxQuery(
										QueryRunner.getPivotTable(owner).getModel().getResult().getQuery().getMdx());
								String memberToRemove = e
										.getMemberName();
								QueryRunner.removeMemberOf(owner, 
										resetQuery, memberToRemove);
							} else {
								AppLogger
										.error(
												Refresher.this,
												"Abortive trying to refresh, while result was reseted",
												e);
							}
						} else if (e.isCancelled()) {
							AppLogger.debug(Refresher.this,
									"abortive trying to refresh", e);
						} else {
							AppLogger.error(Refresher.this,
									"abortive trying to refresh", e);
							// Any other error clears the table's result.
							QueryRunner.getPivotTable(owner).resetResult();
						}
						return;
					}

					if (newResult == null) {
						AppLogger.warn(Refresher.this, "Refresher's result is null!");
						return;
					}

					AppLogger.debug(Refresher.this,
							"Refresh query is done, result setting is scheduled");

					scheduled = new ScheduledRefresh(
							Refresher.this, newResult);					
					// Registering the task lets a later refresh deactivate it through refresh()
					// before it runs on the event thread.
					QueryRunner.getPendingTasks(owner).add(scheduled);					
				} finally {
					// This runs on every exit from the try, including the early returns.
					QueryRunner.getPivotTable(owner).setRefreshEnabled(true);
					QueryRunner.setQueryFuture(owner, null);
				}
				// scheduled only after refreshing has been enabled again
				SwingUtilities.invokeLater(scheduled);
			}
		} catch (InterruptedException e) {			
			// Interruption is only logged, and the thread's interrupt is not re-raised.
			AppLogger.info(this, "Refresh is interrupted.");
		}
	}
}
