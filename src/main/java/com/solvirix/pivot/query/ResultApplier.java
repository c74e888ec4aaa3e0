/*
 * Runs on the Swing event thread and installs a result in the pivot table of the waiter's owning
 * QueryRunner.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.olap.MyResult;

class ResultApplier implements Runnable {

	final DefaultQueryWaiter waiter;

	final MyResult result;

	ResultApplier(DefaultQueryWaiter waiter, MyResult result) {
		this.waiter = waiter;
		this.result = result;
	}

	public void run() {
		QueryRunner.getPivotTable(waiter.owner).setResult(result);
	}
}
