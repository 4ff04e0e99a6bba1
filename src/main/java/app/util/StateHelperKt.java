package app.util;

import kotlin.TuplesKt;

import androidx.appcompat.app.z_2;
import androidx.collection.b0_2;
import androidx.compose.runtime.snapshots.g_2;

import app.holder.Holder;

import app.model.Question;

import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public abstract class StateHelperKt {
    private static Question pending = null;

    public static final Question getPending() {
        return pending;
    }

    /**
     * An empty lanes list returns without touching the other arguments.
     */
    public static final void applyChanges(Question lanes, g_2 readMutable, g_2 writeMutable, Map shared) {
        if (lanes.size() > 0) {
            z_2.a(lanes.get(0));
            if (shared != null) {
                CallbackPair callbacks = (CallbackPair) shared.get(null);
            }
            throw null;
        }
    }

    public static final void dispatchPending(g_2 writeMutable, b0_2 tagSet) {
        // Does nothing when nothing is pending or the pending list is empty.
        Question rcSet = pending;
        if (rcSet != null && !rcSet.isEmpty()) {
            if (tagSet == null || Holder.getValue(tagSet) == null) {
                kotlin.collections.b0_2.b();
            }
            if (rcSet.size() > 0) {
                z_2.a(rcSet.get(0));
                throw null;
            }
            return;
        }
    }

    public static final void flushPending(g_2 writeMutable) {
        Question rcSet = pending;
        if (rcSet != null && rcSet.size() > 0) {
            z_2.a(rcSet.get(0));
            throw null;
        }
    }

    /**
     * With an empty initial list the result pairs a new CallbackPair of selector and writer with a
     * null second value.
     */
    public static final Pair observe(Question initial, g_2 writeMutable, boolean refresh,
                              Function1 selector, Function1 writer) {
        if (initial.size() > 0) {
            z_2.a(initial.get(0));
            throw null;
        }

        CallbackPair pair = new CallbackPair(selector, writer);
        return TuplesKt.to(pair, null);
    }
}
