// Stand-in for Firebase Authentication's GetTokenResult (the Firebase SDK is not served here): the
// outcome of FirebaseUser.getIdToken; the app reads nothing from it, and the Cloud Functions
// stand-in takes the caller from the FirebaseAuth stand-in instead of a token.
package com.google.firebase.auth;

public class GetTokenResult {

    GetTokenResult() {
    }
}
