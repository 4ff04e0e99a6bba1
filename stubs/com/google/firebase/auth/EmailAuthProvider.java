// Stand-in for Firebase Authentication's EmailAuthProvider (the Firebase SDK is not served here):
// builds the credential of an e-mail account; addresses match whatever their case.
package com.google.firebase.auth;

import java.util.Locale;

public class EmailAuthProvider {

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential("password", email.trim().toLowerCase(Locale.ROOT), password);
    }
}
