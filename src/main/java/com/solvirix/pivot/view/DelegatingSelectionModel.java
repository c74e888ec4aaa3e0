/*
 * Forwards the selection calls it overrides to a wrapped PivotSelectionModel, so callers get the
 * wrapped model's state, events and toggle rule through this object. The superclass state this
 * class inherits is left untouched by those calls. Listeners registered here are stored on the
 * delegate, so events come from the delegate.
 */
package com.solvirix.pivot.view;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

class DelegatingSelectionModel extends PivotSelectionModel implements
		ListSelectionModel {
	final private PivotSelectionModel delegate;
	public DelegatingSelectionModel(PivotSelectionModel pivotSelectionModel) {
		// The superclass constructor needs a table; reusing the delegate's table makes getTable
		// return the same JTable on both objects.
		super(pivotSelectionModel.getTable());
		this.delegate = pivotSelectionModel;
	}


	@Override
	public void setSelectionInterval(int index0, int index1) {
		// The delegate may clear the selection instead of setting it when index0 equals the row it
		// recorded at the start of an adjustment.
		delegate.setSelectionInterval(index0, index1);
	}


	@Override
	public void addListSelectionListener(ListSelectionListener listener) {
		delegate.addListSelectionListener(listener);
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		delegate.addSelectionInterval(index0, index1);
	}

	@Override
	public void clearSelection() {
		delegate.clearSelection();
	}

	@Override
	public int getAnchorSelectionIndex() {
		return delegate.getAnchorSelectionIndex();
	}

	@Override
	public int getLeadSelectionIndex() {
		return delegate.getLeadSelectionIndex();
	}

	@Override
	public int getMaxSelectionIndex() {
		return delegate.getMaxSelectionIndex();
	}

	@Override
	public int getMinSelectionIndex() {
		return delegate.getMinSelectionIndex();
	}

	@Override
	public int getSelectionMode() {
		return delegate.getSelectionMode();
	}

	@Override
	public boolean getValueIsAdjusting() {
		return delegate.getValueIsAdjusting();
	}

	@Override
	public void insertIndexInterval(int index, int length, boolean before) {
		delegate.insertIndexInterval(index, length, before);
	}

	@Override
	public boolean isSelectedIndex(int index) {
		return delegate.isSelectedIndex(index);
	}

	@Override
	public boolean isSelectionEmpty() {
		return delegate.isSelectionEmpty();
	}

	@Override
	public void removeIndexInterval(int index0, int index1) {
		delegate.removeIndexInterval(index0, index1);
	}

	@Override
	public void removeListSelectionListener(ListSelectionListener listener) {
		delegate.removeListSelectionListener(listener);		
	}

	@Override
	public void removeSelectionInterval(int index0, int index1) {
		delegate.removeSelectionInterval(index0, index1);
	}

	@Override
	public void setAnchorSelectionIndex(int index) {
		delegate.setAnchorSelectionIndex(index);
	}

	@Override
	public void setLeadSelectionIndex(int index) {
		delegate.setLeadSelectionIndex(index);
	}

	
    @Override
	public void setSelectionMode(int selectionMode) {
		delegate.setSelectionMode(selectionMode);
	}


	@Override
	public void setValueIsAdjusting(boolean valueIsAdjusting) {
		// Forwarding this keeps the delegate's record of the row selected at adjustment start,
		// which its toggle-off rule depends on.
		delegate.setValueIsAdjusting(valueIsAdjusting);
	}


	@Override
	public void selectRow(int rowIndex) {
		// Unlike setSelectionInterval, this always selects the row, even if it is the recorded
		// one.
		delegate.selectRow(rowIndex);
	}

	
}
