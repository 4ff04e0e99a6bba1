// Stand-in for Cloud Firestore's QuerySnapshot (the Firebase SDK is not served here): the
// documents that entered, changed in or left a query's results since its listener's last event.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {

    private final List<DocumentChange> changes;
    private final SnapshotMetadata metadata;

    QuerySnapshot(List<DocumentChange> changes, SnapshotMetadata metadata) {
        this.changes = changes;
        this.metadata = metadata;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
