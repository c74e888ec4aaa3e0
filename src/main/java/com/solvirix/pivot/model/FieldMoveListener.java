package com.solvirix.pivot.model;

/**
 * Told when the user drags a field (column) of the header grid to another place.
 */
public interface FieldMoveListener {
	/**
	 * origField and newField are the field indexes before and after the move.
	 */
	void fieldMoved(String fieldName, int shift, int origField, int newField);
}
