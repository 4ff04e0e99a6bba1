// Stand-in for Cloud Functions' FirebaseFunctionsException (the Firebase SDK is not served here): a
// failed call with its code and details.
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {

    public enum Code { NOT_FOUND, INVALID_ARGUMENT, PERMISSION_DENIED, UNAUTHENTICATED }

    private final Code code;
    private final Object details;

    public FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
