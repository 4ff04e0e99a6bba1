// Stand-in for Cloud Firestore's FirebaseFirestore (the Firebase SDK is not served here). One
// process-wide instance keeps the documents in memory by path, merges and overwrites them, answers
// whereEqualTo queries and fires snapshot listeners on the main looper: first with the data as it
// stands, then on each change. Numbers are stored as Firestore keeps them (whole numbers as Long,
// others as Double). The rules let a signed-in user reach users/{own uid}/... and purchases/...;
// anything else is PERMISSION_DENIED. A write made through this API is committed at once; its own
// snapshot event reports pending writes, as a device's local write does. Writes made by the Cloud
// Functions stand-in (serverWrite) report none.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private Handler mainHandler;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Stand-in only, for the Cloud Functions stand-in: the documents directly in a collection, by
     * id, read past the rules.
     */
    public synchronized Map<String, Map<String, Object>> serverDocuments(String collectionPath) {
        return matching(collectionPath, new ArrayList<>());
    }

    /**
     * Stand-in only, for the Cloud Functions stand-in: a write past the rules, seen by listeners
     * as committed data. Null data deletes the document.
     */
    public synchronized void serverWrite(String path, Map<String, Object> data, boolean merge) {
        store(path, data, merge);
        notifyWatches(false);
    }

    synchronized Task<Void> write(String path, Map<String, Object> data, boolean merge) {
        if (!allowed(path)) {
            return Tasks.forException(denied(path));
        }
        store(path, data, merge);
        notifyWatches(true);
        return Tasks.forResult(null);
    }

    synchronized ListenerRegistration watch(String path, boolean document, List<Object[]> filters, EventListener<?> listener) {
        final Watch watch = new Watch(path, document, filters, listener);
        if (!allowed(path)) {
            post(watch, null, denied(path));
            return () -> { };
        }
        watches.add(watch);
        watch.update(false, true);
        return () -> {
            synchronized (FirebaseFirestore.this) {
                watches.remove(watch);
            }
        };
    }

    private void store(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> stored = documents.get(path);
        if (data == null) {
            documents.remove(path);
        } else if (merge && stored != null) {
            mergeInto(stored, normalize(data));
        } else {
            documents.put(path, normalize(data));
        }
    }

    @SuppressWarnings("unchecked")
    private static void mergeInto(Map<String, Object> target, Map<String, Object> changes) {
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            Object old = target.get(e.getKey());
            if (old instanceof Map && e.getValue() instanceof Map) {
                mergeInto((Map<String, Object>) old, (Map<String, Object>) e.getValue());
            } else {
                target.put(e.getKey(), e.getValue());
            }
        }
    }

    /** A deep copy holding only the types Firestore stores. */
    @SuppressWarnings("unchecked")
    static <T> T normalize(Object value) {
        Object out;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out = ((Number) value).longValue();
        } else if (value instanceof Float) {
            out = ((Number) value).doubleValue();
        } else if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put((String) e.getKey(), normalize(e.getValue()));
            }
            out = map;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item));
            }
            out = list;
        } else if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            out = value;
        } else {
            throw new IllegalArgumentException("Firestore can't store a " + value.getClass().getName());
        }
        return (T) out;
    }

    /** Documents directly in the collection that pass every filter (field, value), by id. */
    private Map<String, Map<String, Object>> matching(String collectionPath, List<Object[]> filters) {
        Map<String, Map<String, Object>> result = new TreeMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String id = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : null;
            if (id == null || id.contains("/")) {
                continue;
            }
            boolean match = true;
            for (Object[] filter : filters) {
                match &= same(e.getValue().get((String) filter[0]), normalize(filter[1]));
            }
            if (match) {
                result.put(id, normalize(e.getValue()));
            }
        }
        return result;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private static boolean allowed(String path) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null && ((path + "/").startsWith("users/" + user.getUid() + "/")
                || (path + "/").startsWith("purchases/"));
    }

    private static FirebaseFirestoreException denied(String path) {
        return new FirebaseFirestoreException("Missing or insufficient permissions for " + path,
                FirebaseFirestoreException.Code.PERMISSION_DENIED);
    }

    private void notifyWatches(boolean pendingWrites) {
        for (Watch watch : watches) {
            watch.update(pendingWrites, false);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void post(Watch watch, Object snapshot, FirebaseFirestoreException error) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> {
            boolean active;
            synchronized (FirebaseFirestore.this) {
                active = error != null || watches.contains(watch);
            }
            if (active) {
                ((EventListener) watch.listener).onEvent(snapshot, error);
            }
        });
    }

    /** A listener with the results it last saw. */
    private final class Watch {
        final String path;
        final boolean document;
        final List<Object[]> filters;
        final EventListener<?> listener;
        Map<String, Map<String, Object>> seen = new HashMap<>();

        Watch(String path, boolean document, List<Object[]> filters, EventListener<?> listener) {
            this.path = path;
            this.document = document;
            this.filters = filters;
            this.listener = listener;
        }

        void update(boolean pendingWrites, boolean first) {
            Map<String, Map<String, Object>> now;
            String id = path.substring(path.lastIndexOf('/') + 1);
            if (document) {
                now = new HashMap<>();
                if (documents.containsKey(path)) {
                    now.put(id, normalize(documents.get(path)));
                }
            } else {
                now = matching(path, filters);
            }
            if (!first && now.equals(seen)) {
                return;
            }
            SnapshotMetadata metadata = new SnapshotMetadata(pendingWrites);
            if (document) {
                post(this, new DocumentSnapshot(id, now.get(id), metadata), null);
            } else {
                List<DocumentChange> changes = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> e : now.entrySet()) {
                    Map<String, Object> before = seen.get(e.getKey());
                    if (before == null || !before.equals(e.getValue())) {
                        changes.add(new DocumentChange(before == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED,
                                new DocumentSnapshot(e.getKey(), e.getValue(), metadata)));
                    }
                }
                for (Map.Entry<String, Map<String, Object>> e : seen.entrySet()) {
                    if (!now.containsKey(e.getKey())) {
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new DocumentSnapshot(e.getKey(), e.getValue(), metadata)));
                    }
                }
                post(this, new QuerySnapshot(changes, metadata), null);
            }
            seen = now;
        }
    }
}
