/*
 * An action whose execute does nothing; it backs Action.NO_OP.
 */
package com.solvirix.pivot.util;

final class NoOpAction
implements Action {
    @Override
    public void execute() {
    }
}
