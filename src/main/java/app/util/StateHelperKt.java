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
     * that it gave for it in shared. An empty observers list returns without touching the other
     * arguments.
     */
    public static final void applyChanges(PersistentList observers, Snapshot parent, Snapshot snapshot, Map shared) {
        for (int i = 0; i < observers.size(); i++) {
            SnapshotObserver observer = (SnapshotObserver) observers.get(i);
            SnapshotInstanceObservers callbacks = shared != null ? (SnapshotInstanceObservers) shared.get(observer) : null;
            observer.onCreated(snapshot, parent, callbacks);
        }
    }

    public static final void dispatchPending(Snapshot snapshot, ScatterSet changed) {
        // Does nothing when nothing is pending or the pending list is empty.
        PersistentList observers = pending;
        if (observers != null && !observers.isEmpty()) {
            Set changes = changed == null ? null : changed.asSet();
            if (changes == null) {
                changes = SetsKt.emptySet();
            }
            for (int i = 0; i < observers.size(); i++) {
                ((SnapshotObserver) observers.get(i)).onApplied(snapshot, changes);
            }
        }
    }

    public static final void flushPending(Snapshot snapshot) {
        PersistentList observers = pending;
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                ((SnapshotObserver) observers.get(i)).onPreDispose(snapshot);
            }
        }
    }

    /**
     * Asks each observer for its instance observers of a snapshot to be made from parent and joins
     * their read and write observers to readObserver and writeObserver. The map holds each
     * observer's instance observers; with none it is null.
     */
    public static final Pair observe(PersistentList observers, Snapshot parent, boolean readonly,
                              Function1 readObserver, Function1 writeObserver) {
        Map<Object, SnapshotInstanceObservers> instances = null;
        for (int i = 0; i < observers.size(); i++) {
            SnapshotObserver observer = (SnapshotObserver) observers.get(i);
            SnapshotInstanceObservers instance = observer.onPreCreate(parent, readonly);
            if (instance != null) {
                readObserver = both(instance.getReadObserver(), readObserver);
                writeObserver = both(instance.getWriteObserver(), writeObserver);
                if (instances == null) {
                    instances = new HashMap<>();
                }
                instances.put(observer, instance);
            }
        }

        SnapshotInstanceObservers merged = new SnapshotInstanceObservers(readObserver, writeObserver);
        return TuplesKt.to(merged, instances);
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
