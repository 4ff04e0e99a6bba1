package app.util;

import kotlin.TuplesKt;

import androidx.collection.ScatterSet;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.runtime.snapshots.tooling.SnapshotInstanceObservers;
import androidx.compose.runtime.snapshots.tooling.SnapshotObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.collections.immutable.PersistentList;

public abstract class StateHelperKt {
    private static PersistentList pending = null;

    public static final PersistentList getPending() {
        return pending;
    }

    /**
     * The snapshot observers that dispatchPending and flushPending tell of applied and disposed
     * snapshots; null or empty for none.
     */
    public static final void setPending(PersistentList observers) {
        pending = observers;
    }

    /**
     * Tells each observer that the snapshot was created from parent, with the instance observers
     * that it gave for it in shared. An empty lanes list returns without touching the other
     * arguments.
     */
    public static final void applyChanges(PersistentList lanes, Snapshot parent, Snapshot snapshot, Map shared) {
        for (int i = 0; i < lanes.size(); i++) {
            SnapshotObserver observer = (SnapshotObserver) lanes.get(i);
            SnapshotInstanceObservers callbacks = shared != null ? (SnapshotInstanceObservers) shared.get(observer) : null;
            observer.onCreated(snapshot, parent, callbacks);
        }
    }

    public static final void dispatchPending(Snapshot snapshot, ScatterSet tagSet) {
        // Does nothing when nothing is pending or the pending list is empty.
        PersistentList rcSet = pending;
        if (rcSet != null && !rcSet.isEmpty()) {
            Set changes = tagSet == null ? null : tagSet.asSet();
            if (changes == null) {
                changes = SetsKt.emptySet();
            }
            for (int i = 0; i < rcSet.size(); i++) {
                ((SnapshotObserver) rcSet.get(i)).onApplied(snapshot, changes);
            }
        }
    }

    public static final void flushPending(Snapshot snapshot) {
        PersistentList rcSet = pending;
        if (rcSet != null) {
            for (int i = 0; i < rcSet.size(); i++) {
                ((SnapshotObserver) rcSet.get(i)).onPreDispose(snapshot);
            }
        }
    }

    /**
     * Asks each observer for its instance observers of a snapshot to be made from parent and joins
     * their read and write observers to selector and writer. The map holds each observer's
     * instance observers; with none it is null.
     */
    public static final Pair observe(PersistentList initial, Snapshot parent, boolean refresh,
                              Function1 selector, Function1 writer) {
        Map<Object, SnapshotInstanceObservers> instances = null;
        for (int i = 0; i < initial.size(); i++) {
            SnapshotObserver observer = (SnapshotObserver) initial.get(i);
            SnapshotInstanceObservers instance = observer.onPreCreate(parent, refresh);
            if (instance != null) {
                selector = both(instance.getReadObserver(), selector);
                writer = both(instance.getWriteObserver(), writer);
                if (instances == null) {
                    instances = new HashMap<>();
                }
                instances.put(observer, instance);
            }
        }

        SnapshotInstanceObservers pair = new SnapshotInstanceObservers(selector, writer);
        return TuplesKt.to(pair, instances);
    }

    private static Function1 both(Function1 first, Function1 second) {
        if (first == null) return second;
        if (second == null) return first;
        return value -> {
            first.invoke(value);
            second.invoke(value);
            return Unit.INSTANCE;
        };
    }
}
