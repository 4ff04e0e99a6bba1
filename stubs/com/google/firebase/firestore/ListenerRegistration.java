// Stand-in for Cloud Firestore's ListenerRegistration (the Firebase SDK is not served here):
// removing it stops the FirebaseFirestore stand-in's events to that listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    void remove();
}
