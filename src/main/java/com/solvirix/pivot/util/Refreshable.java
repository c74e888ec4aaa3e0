/*
 * A runnable task that also exposes a separate refresh operation.
 */
package com.solvirix.pivot.util;

public interface Refreshable
extends Runnable {
    public void refresh();
}
