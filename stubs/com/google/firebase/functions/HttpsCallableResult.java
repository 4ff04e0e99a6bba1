// Stand-in for Cloud Functions' HttpsCallableResult (the Firebase SDK is not served here): the data
// a callable function answered.
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
