// Stand-in for Cloud Firestore's SetOptions (the Firebase SDK is not served here): merge() makes a
// set keep the fields it doesn't name.
package com.google.firebase.firestore;

public class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
