// Stand-in for Cloud Firestore's FirebaseFirestoreException (the Firebase SDK is not served here):
// a refused read or write with its code.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code { PERMISSION_DENIED }

    private final Code code;

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
