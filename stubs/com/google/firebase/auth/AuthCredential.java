// Stand-in for Firebase Authentication's AuthCredential (the Firebase SDK is not served here): a
// provider id and the subject it names, an e-mail address with its password, or a digest of the
// token that Google or Facebook gave out.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AuthCredential {

    final String provider;
    final String subject;
    /** The password of an e-mail credential; null for the others. */
    final String password;

    AuthCredential(String provider, String subject, String password) {
        this.provider = provider;
        this.subject = subject;
        this.password = password;
    }

    String key() {
        return provider + ":" + subject;
    }

    /** Hex SHA-256 of the provider id and token, so that one token always opens one account. */
    static String digest(String provider, String token) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((provider + ":" + token).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
