/*
 * Wraps a PivotSelectionModel through DelegatingSelectionModel and shifts every index by one.
 * Incoming model indices get one added before they reach the delegate, and indices read back from
 * the delegate have one subtracted. Callers therefore work in model indices while the wrapped
 * model holds indices one higher.
 */
package com.solvirix.pivot.view;

/**
 * Selection model whose indices are shifted by one against the underlying
 * selection model.
 */
class IndexOffsetSelectionModel extends DelegatingSelectionModel {

  public IndexOffsetSelectionModel(PivotSelectionModel target) {
    super(target);
  }

  @Override
  public void addSelectionInterval(int index0, int index1) {
    super.addSelectionInterval(toDisplayIndex(index0),
        toDisplayIndex(index1));
  }

  @Override
  public int getAnchorSelectionIndex() {
    return toModelIndex(super.getAnchorSelectionIndex());
  }

  @Override
  public int getLeadSelectionIndex() {
    return toModelIndex(super.getLeadSelectionIndex());
  }

  @Override
  public int getMaxSelectionIndex() {
    return toModelIndex(super.getMaxSelectionIndex());
  }

  @Override
  public int getMinSelectionIndex() {
    return toModelIndex(super.getMinSelectionIndex());
  }

  @Override
  public void insertIndexInterval(int index, int length, boolean before) {
    // Only the start index is shifted; the length passes through unchanged.
    super.insertIndexInterval(toDisplayIndex(index), length, before);
  }

  @Override
  public boolean isSelectedIndex(int index) {
    // Queries use the same shift as writes, so model row 2 is looked up as row 3.
    return super.isSelectedIndex(toDisplayIndex(index
        ));
  }

  @Override
  public void removeIndexInterval(int index0, int index1) {
    super.removeIndexInterval(toDisplayIndex(index0),
        toDisplayIndex(index1));
  }

  @Override
  public void removeSelectionInterval(int index0, int index1) {
    super.removeSelectionInterval(toDisplayIndex(index0),
        toDisplayIndex(index1));
  }

  @Override
  public void setAnchorSelectionIndex(int index) {
    super.setAnchorSelectionIndex(toDisplayIndex(index));
  }

  @Override
  public void setLeadSelectionIndex(int index) {
    super.setLeadSelectionIndex(toDisplayIndex(index));
  }

  @Override
  public void setSelectionInterval(int index0, int index1) {
    super.setSelectionInterval(toDisplayIndex(index0),
        toDisplayIndex(index1));
  }

  @Override
  public void selectRow(int row) {
    super.selectRow(toDisplayIndex(row));
  }

  /**
   * Model index 0 becomes 1.
   */
  protected int toDisplayIndex(int modelIndex) {
    return modelIndex + 1;
  }

  /**
   * Values at or below 0 pass through unchanged, so -1 (the usual "no selection" value) stays -1
   * and 0 stays 0; 5 becomes 4.
   */
  protected int toModelIndex(int viewIndex) {
    int result = viewIndex;
	if (result <= 0) {
		return result;
	}
	result--;

    return result;
  }
}
