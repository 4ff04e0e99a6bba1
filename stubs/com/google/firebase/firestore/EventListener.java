// Stand-in for Cloud Firestore's EventListener (the Firebase SDK is not served here): receives a
// snapshot, or the error that ended the listening.
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
