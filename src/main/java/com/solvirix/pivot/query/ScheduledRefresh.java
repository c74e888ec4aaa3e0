package com.solvirix.pivot.query;

import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.util.AppLogger;
import com.solvirix.pivot.util.Refreshable;

/**
 * Task class for result setting operation. Will be scheduled for running in EDT
 * and will be unscheduled if refresh is called once more
 * 
 */
class ScheduledRefresh implements Refreshable {

	private boolean active;

	final MyResult result;

	final Refresher refresher;

	ScheduledRefresh(Refresher refresher, MyResult result) {
		this.refresher = refresher;
		this.result = result;
		this.active = true;
	}

	public void refresh() {
		AppLogger.debug(this, "Scheduled refresh is reseted");
		this.active = false;
	}

	public void run() {
		QueryRunner.getPendingTasks(refresher.owner).remove(this);
		if (!active)
			return;

		// check for any active query. In this case rollback result setting
		if (!QueryRunner.getPivotTable(refresher.owner).isRefreshEnabled())
			return;

		MyResult oldResult = QueryRunner.getPivotTable(refresher.owner).getResult();
		// if result dimensions are different - do something
		boolean sameSchema = true;
		if (oldResult != null
				&& oldResult.getAxes().length == result.getAxes().length) {
			for (int i = 0, I = oldResult.getAxes().length; i < I; i++) {
				sameSchema = (sameSchema)?
						(oldResult.getAxes()[i].getPositions().length ==
							result.getAxes()[i].getPositions().length):
						false;
				if (sameSchema && oldResult.getAxes()[i].getPositions().length > 0) {
					sameSchema = oldResult.getAxes()[i].getPositions()[0].getMembers().length ==
						result.getAxes()[i].getPositions()[0].getMembers().length;
				}
				if (!(sameSchema)) break;
			}
		} else {
			sameSchema = false;
		}

		AppLogger.debug(this, (sameSchema) ? "Refresh Data" : "Refresh Schema and Data",
					"Scheduled");

		if (!(sameSchema)) {
			QueryRunner.getPivotTable(refresher.owner).setResult(result);
		} else {
			QueryRunner.getPivotTable(refresher.owner).updateData(result);
		}
	}
}
