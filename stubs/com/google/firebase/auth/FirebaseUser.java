// Stand-in for Firebase Authentication's FirebaseUser (the Firebase SDK is not served here): an
// account held by the FirebaseAuth stand-in, with its uid, the providers it signs in with and
// whether its e-mail address counts as verified.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseUser {

    private final String uid;
    private final boolean emailVerified;
    final Set<String> providers = new HashSet<>();

    FirebaseUser(String uid, boolean emailVerified) {
        this.uid = uid;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    /** An account that no provider signs in to. */
    public boolean isAnonymous() {
        return providers.isEmpty();
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** No mail can be sent from here: the request succeeds and the address stays unverified. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult());
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    public Task<AuthResult> startActivityForLinkWithProvider(Activity activity, OAuthProvider provider) {
        return linkWithCredential(provider.credential());
    }
}
