package com.solvirix.pivot.model;

import java.util.HashMap;

/**
 * Remembers the sort order per member key.
 */
public class SortModel {
	private final HashMap<String, AxisModelIf.OS> orders = new HashMap<>();

	public void setOrder(String key, AxisModelIf.OS order) {
		orders.put(key, order);
	}
}
