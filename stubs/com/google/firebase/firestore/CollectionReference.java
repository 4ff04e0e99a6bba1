// Stand-in for Cloud Firestore's CollectionReference (the Firebase SDK is not served here): a
// collection path in the FirebaseFirestore stand-in, e.g. users/{uid}/apps.
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, DocumentReference.checkPath(path, false), new ArrayList<>());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }
}
