/*
 * Stores one result, null until setResult is first called; getResult returns the latest stored
 * value.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.olap.MyResult;

class ResultHolder {

	private MyResult result = null;

	protected MyResult getResult() {
		return this.result;
	}

	protected void setResult(MyResult result) {
		this.result = result;
	}
}
