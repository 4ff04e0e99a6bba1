// Stand-in for Cloud Firestore's SnapshotMetadata (the Firebase SDK is not served here): whether a
// snapshot shows this device's own writes rather than committed server data.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    private final boolean pendingWrites;

    SnapshotMetadata(boolean pendingWrites) {
        this.pendingWrites = pendingWrites;
    }

    public boolean hasPendingWrites() {
        return pendingWrites;
    }
}
