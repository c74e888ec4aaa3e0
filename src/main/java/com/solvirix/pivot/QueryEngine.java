/*
 * Contract for parsing a query string into a MyQuery and executing it to obtain a MyResult. It
 * also reports loaded, running and enabled flags and manages ChangeListener registration. Both
 * query steps may throw QueryException.
 */
package com.solvirix.pivot;

import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;

public interface QueryEngine {

  //====== PUBLIC METHODS ======================================================

  boolean isLoaded();

  MyQuery createQuery(String query) throws QueryException;

  MyResult execute(MyQuery query) throws QueryException;

  boolean isRunning();

  boolean isEnabled();

  void addListener(ChangeListener l);

  void removeListener(ChangeListener l);
}
