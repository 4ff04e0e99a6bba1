// Stand-in for Firebase Authentication's FirebaseAuthException (the Firebase SDK is not served
// here): a failed sign-in with its error code, e.g. ERROR_WRONG_PASSWORD or ERROR_USER_NOT_FOUND.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
