package com.lanrizo.theorytest.startscreen.settings;

import Q1.G_2;
import Q1.g_2;

import android.util.Log;

import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

/**
 * Both outcomes arrive on the executor thread chosen in LoginActivity, so all UI work is posted
 * with runOnUiThread.
 */
class GoogleSignInCallback implements g_2<G_2, GetCredentialException> {

    private final LoginActivity activity;

    GoogleSignInCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(G_2 result) {
        onGoogleCredential(result);
    }

    @Override
    public void a(GetCredentialException error) {
        onGoogleError(error);
    }

    public void onGoogleCredential(final G_2 result) {
        activity.runOnUiThread(() -> LoginActivity.handleGoogleCredentialResult(activity, result));
    }

    public void onGoogleError(final GetCredentialException error) {
        Log.e("LoginActivity", "Google Sign-In error: " + error.getClass().getSimpleName()
                + " type=" + error.a()
                + " msg=" + error.getMessage(), error);
        activity.runOnUiThread(() -> {
            // A user cancellation only hides the progress bar, while every other error is shown in
            // a dialog.
            if (error instanceof GetCredentialCancellationException) {
                LoginActivity.hideProgress(activity, false);
            } else {
                LoginActivity.showGoogleError(activity, error);
            }
        });
    }
}
