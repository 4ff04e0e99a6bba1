// Stand-in for Cloud Firestore's DocumentReference (the Firebase SDK is not served here): a
// document path in the FirebaseFirestore stand-in; set writes or merges its fields.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = checkPath(path, true);
    }

    /** A document path has an even number of non-empty segments, a collection path an odd one. */
    static String checkPath(String path, boolean document) {
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Empty segment in path " + path);
            }
        }
        if ((segments.length % 2 == 0) != document) {
            throw new IllegalArgumentException("Not a " + (document ? "document" : "collection") + " path: " + path);
        }
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<Void> set(Object data) {
        return firestore.write(path, asMap(data), false);
    }

    /** SetOptions.merge() is the only option: the fields given replace those stored, maps deeply. */
    public Task<Void> set(Object data, SetOptions options) {
        return firestore.write(path, asMap(data), true);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(path, true, new ArrayList<>(), listener);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object data) {
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("Only maps are stored here, not " + data);
        }
        return (Map<String, Object>) data;
    }
}
