/*
 * Receives the result of the Credential Manager request started by LoginActivity.signInWithGoogle
 * and passes it back to that activity on its UI thread. A returned credential goes to
 * handleGoogleCredentialResult. An error is logged first; a cancellation then only hides the
 * progress bar, and any other error opens the sign-in error dialog.
 */
package com.lanrizo.theorytest.startscreen.settings;

import androidx.credentials.GetCredentialResponse;
import androidx.credentials.CredentialManagerCallback;

import android.util.Log;

import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

class GoogleSignInCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    /**
     * The activity that started the request. Every result and error goes back to it through its
     * static accessors.
     */
    private final LoginActivity activity;

    GoogleSignInCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(GetCredentialResponse result) {
        onGoogleCredential(result);
    }

    @Override
    public void onError(GetCredentialException error) {
        onGoogleError(error);
    }

    public void onGoogleCredential(final GetCredentialResponse result) {
        activity.runOnUiThread(() -> LoginActivity.handleGoogleCredentialResult(activity, result));
    }

    public void onGoogleError(final GetCredentialException error) {
        Log.e("LoginActivity", "Google Sign-In error: " + error.getClass().getSimpleName()
                + " type=" + error.getType()
                + " msg=" + error.getMessage(), error);
        activity.runOnUiThread(() -> {
            // A cancellation is not shown as an error. The progress bar turned on by
            // signInWithGoogle is hidden, so the screen is usable again.
            if (error instanceof GetCredentialCancellationException) {
                LoginActivity.showProgress(activity, false);
            } else {
                LoginActivity.showGoogleError(activity, error);
            }
        });
    }
}
