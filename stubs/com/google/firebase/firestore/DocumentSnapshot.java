// Stand-in for Cloud Firestore's DocumentSnapshot (the Firebase SDK is not served here): a copy of
// one document's fields as the FirebaseFirestore stand-in held them, or none when it doesn't exist.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;
    private final SnapshotMetadata metadata;

    DocumentSnapshot(String id, Map<String, Object> data, SnapshotMetadata metadata) {
        this.id = id;
        this.data = data;
        this.metadata = metadata;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : FirebaseFirestore.normalize(data);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
