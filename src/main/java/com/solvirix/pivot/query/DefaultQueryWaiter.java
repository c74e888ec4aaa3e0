/*
 * Polls the query pool, re-running the query every second until it returns a non-null result with
 * positions on its first axis, then passes that result to ResultApplier on the Swing event thread.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.QueryException;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.util.AppLogger;

import javax.swing.SwingUtilities;

/**
 * An implementation of Runnable for a default result applier.
 * Repeats the default query until its first axis is not empty.
 */
class DefaultQueryWaiter implements Runnable {

	final QueryRunner owner;

	final String query;

	DefaultQueryWaiter(QueryRunner queryRunner, String query) {
		this.owner = queryRunner;
		this.query = query;
	}

	public void run() {
		MyResult result = null;
		try {
			while ((result = QueryRunner.getPool(owner).executeMdx(query,
					QueryPool.QT.QUEUEABLE)) == null
					|| result.getAxes()[0].getPositions().length == 0) {
				AppLogger.debug(DefaultQueryWaiter.this,
						"sleep for default query");
				synchronized (DefaultQueryWaiter.this) {
					try {
						// An interrupt is only logged, so polling continues until a usable result
						// arrives or a QueryException ends it without applying anything.
						DefaultQueryWaiter.this.wait(1000);
					} catch (InterruptedException e) {
						AppLogger.error(this, e);
					}
				}
			}
		} catch (QueryException e) {
			AppLogger.error(DefaultQueryWaiter.this, e);
			return;
		}
		SwingUtilities.invokeLater(new ResultApplier(DefaultQueryWaiter.this,
				result));
	}
}
