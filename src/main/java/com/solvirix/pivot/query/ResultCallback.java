/*
 * When run, reads the current result of the owner's pivot table and stores it in the given holder.
 */
package com.solvirix.pivot.query;

class ResultCallback implements Runnable {

	final ResultHolder holder;
	final QueryRunner owner;

	ResultCallback(QueryRunner queryRunner, ResultHolder holder) {
		this.owner = queryRunner;
		this.holder = holder;
	}

	public void run() {
		holder.setResult(QueryRunner.getPivotTable(owner).getResult());
	}	
}
