/*
 * Marker type for a hierarchy; it declares no methods of its own.
 */
package com.solvirix.pivot.olap;

public interface MyHierarchy {
}
