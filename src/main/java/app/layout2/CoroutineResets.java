/*
 * Two static helpers that each call reset on the given ResetScope and return null; they differ
 * only in name.
 */
package app.layout2;

import app.coroutines.ResetScope;

public abstract class CoroutineResets {
    public static final Object resetState(ResetScope resetScope) {
        resetScope.reset();
        return null;
    }

    public static final Object resetStateOnCancel(ResetScope resetScope) {
        resetScope.reset();
        return null;
    }
}
