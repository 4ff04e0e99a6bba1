// Stand-in for Cloud Firestore's Query (the Firebase SDK is not served here): the documents of a
// collection whose fields equal the given values, kept by the FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class Query {

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[] {field, value});
        return new Query(firestore, path, more);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(path, false, filters, listener);
    }
}
