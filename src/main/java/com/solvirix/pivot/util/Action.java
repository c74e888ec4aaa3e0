/*
 * A single-method command; NO_OP supplies a shared action that does nothing.
 */
package com.solvirix.pivot.util;

public interface Action {
    public static final Action NO_OP = new NoOpAction();

    public void execute();
}
