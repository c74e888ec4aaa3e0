/*
 * Puts a fixed result into the source owner's pivot table, between onQueryStart and onQueryEnd
 * calls that carry the source's key and query. The listener is looked up again before each call,
 * so the start and end calls can reach different listeners.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.olap.MyResult;

class ResultUpdater implements Runnable {
	
	final ResultSource source;
	
	final MyResult result;

	ResultUpdater(ResultSource source, MyResult result) {
		this.source = source;
		this.result = result;
	}

	public void run() {
		QueryEventListener l = QueryRunner.getListener(source.owner); 
		if (l != null) {
			QueryRunner.getListener(source.owner).onQueryStart(source.key,
					source.query);
		}

		QueryRunner.getPivotTable(source.owner).setResult(result);
				

		if ((l = QueryRunner.getListener(source.owner)) != null) {				
			QueryRunner.getListener(source.owner)
					.onQueryEnd(source.key, source.query);
		}
	}
}
