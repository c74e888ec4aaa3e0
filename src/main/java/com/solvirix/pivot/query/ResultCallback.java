package com.solvirix.pivot.query;

class ResultCallback implements Runnable {

	final ResultHolder callback;
	final QueryRunner owner;

	ResultCallback(QueryRunner queryRunner, ResultHolder callback2) {
		this.owner = queryRunner;
		this.callback = callback2;
	}

	public void run() {
		callback.setResult(QueryRunner.getPivotTable(owner).getResult());
	}	
}
