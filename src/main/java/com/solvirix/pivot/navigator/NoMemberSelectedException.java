package com.solvirix.pivot.navigator;

/**
 * This exception is thrown when at least a member should be selected in a
 * dimension but no element is selected.
 */
class NoMemberSelectedException extends Exception {
	String dimensionName = null;

	/*
	 * Constructor
	 */
	public NoMemberSelectedException(String dimensionName) {
		super("At least one member should be selected from dimension "+dimensionName);
		this.dimensionName = dimensionName;
	}

	public String getDimensionName() {
		return dimensionName;
	}

}
