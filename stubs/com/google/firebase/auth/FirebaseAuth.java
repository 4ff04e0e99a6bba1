// Stand-in for Firebase Authentication's FirebaseAuth (the Firebase SDK is not served here). One
// process-wide instance keeps the accounts in memory and the signed-in user, which stays signed in
// across the app's screens. E-mail accounts check their password; Google, Facebook and Apple can't
// be reached from here, so signing in through them ends in a stand-in account whose uid is derived
// from the credential the app passes (the token, or the provider id for Apple). Results come back
// as completed Tasks.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Each sign-in key (see AuthCredential.key) to the account it opens. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    /** Password of each e-mail account, by its sign-in key. */
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email.indexOf('@') < 1) {
            return failure("ERROR_INVALID_EMAIL", "The e-mail address is not valid.");
        }
        if (password.length() < 6) {
            return failure("ERROR_WEAK_PASSWORD", "The password must be at least 6 characters long.");
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), false);
        Task<AuthResult> linked = link(user, EmailAuthProvider.getCredential(email, password));
        if (linked.isSuccessful()) {
            currentUser = user;
        }
        return linked;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = accounts.get(credential.key());
        if (credential.password != null) {
            if (user == null) {
                return failure("ERROR_USER_NOT_FOUND", "There is no account with this e-mail address.");
            }
            if (!credential.password.equals(passwords.get(credential.key()))) {
                return failure("ERROR_WRONG_PASSWORD", "The password is wrong for this e-mail address.");
            }
        } else if (user == null) {
            // The identity provider has vouched for the address, so it counts as verified.
            user = new FirebaseUser(credential.subject.substring(0, 28), true);
            user.providers.add(credential.provider);
            accounts.put(credential.key(), user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return signInWithCredential(provider.credential());
    }

    /** Adds the credential's sign-in to the user, unless it already opens an account. */
    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        FirebaseUser owner = accounts.get(credential.key());
        if (owner == user || user.providers.contains(credential.provider)) {
            return failure("ERROR_PROVIDER_ALREADY_LINKED", "This account already signs in with " + credential.provider + ".");
        }
        if (owner != null) {
            return credential.password != null
                    ? failure("ERROR_EMAIL_ALREADY_IN_USE", "The e-mail address is already used by another account.")
                    : failure("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential already belongs to another account.");
        }
        user.providers.add(credential.provider);
        accounts.put(credential.key(), user);
        if (credential.password != null) {
            passwords.put(credential.key(), credential.password);
        }
        return Tasks.forResult(new AuthResult());
    }

    private static Task<AuthResult> failure(String errorCode, String message) {
        return Tasks.forException(new FirebaseAuthException(errorCode, message));
    }
}
