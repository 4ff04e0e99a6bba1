// Stand-in for Cloud Functions' HttpsCallableReference (the Firebase SDK is not served here): a
// callable function by name, run by the FirebaseFunctions stand-in.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public class HttpsCallableReference {

    private final FirebaseFunctions functions;
    private final String name;

    HttpsCallableReference(FirebaseFunctions functions, String name) {
        this.functions = functions;
        this.name = name;
    }

    public Task<HttpsCallableResult> call() {
        return functions.run(name, null);
    }

    public Task<HttpsCallableResult> call(Object data) {
        return functions.run(name, data);
    }
}
