package com.solvirix.pivot.model;

import java.util.Arrays;

/**
 * A row header model that shows the rows of another one from its second row on.
 */
public class PivotModelCopy extends PivotModelWrapper {
	public PivotModelCopy(PivotModel2 model) {
		super(model);
	}

	@Override
	protected int sourceRow(int row) {
		return row + 1;
	}

	@Override
	public int getRowCount() {
		return Math.max(0, model.getRowCount() - 1);
	}

	@Override
	public int[][][] getSpans() {
		int[][][] spans = model.getSpans();
		return spans == null || spans.length == 0 ? spans : Arrays.copyOfRange(spans, 1, spans.length);
	}
}
