/*
 * Callback interface that receives a single boolean flag through stateChanged; instances are
 * registered on a QueryEngine.
 */
package com.solvirix.pivot;

public interface ChangeListener {

  void stateChanged(boolean enabled);

}
