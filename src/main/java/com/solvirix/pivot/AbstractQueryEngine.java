/*
 * Keeps the listener list shared by each query engine subclass and leaves loading, query creation,
 * execution and the state flags abstract. A subclass calls fireStateChanged after its state moves,
 * and each registered listener is passed the current value of isEnabled.
 */
package com.solvirix.pivot;

import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for a query engine.
 */

public abstract class AbstractQueryEngine implements QueryEngine {

  //====== FIELDS ==============================================================

  private List<ChangeListener> listeners;

  //====== CONSTRUCTORS ========================================================

  public AbstractQueryEngine() {
    // The synchronized wrapper puts each add, remove and clear, and the copy taken when firing,
    // under the list's own lock.
    listeners = Collections.synchronizedList(new ArrayList<>());
  }

  //====== PUBLIC METHODS ======================================================

  @Override
  public void addListener(ChangeListener l) {
    listeners.add(l);
  }

  @Override
  public void removeListener(ChangeListener l) {
    listeners.remove(l);
  }

  //====== PROTECTED METHODS ===================================================

  protected void clearListeners() {
    listeners.clear();
  }

  protected void fireStateChanged() {
    // Iterates a snapshot, so a listener that adds or removes listeners during its callback does
    // not disturb the loop.
    for (ChangeListener l : new ArrayList<>(listeners)) {
      l.stateChanged(isEnabled());
      // A nonzero PivotTable.guard stops notification after the current listener, and the
      // remaining listeners are skipped.
      if (PivotTable.guard != 0) {
        break;
      }
    }
  }

  //====== PUBLIC METHODS TO OVERRIDE ==========================================

  @Override
  public abstract boolean isLoaded();

  @Override
  public abstract MyQuery createQuery(String query) throws QueryException;

  @Override
  public abstract MyResult execute(MyQuery query) throws QueryException;

  @Override
  public abstract boolean isRunning();

  @Override
  public abstract boolean isEnabled();

}
