/*
 * Signs the user in to Firebase Authentication with email and password, Apple, Google or Facebook,
 * and finishes with RESULT_OK once any path succeeds. Each flow shows the progress bar when it
 * starts, and every flow ends in onSignInSuccess or showSignInError, which hide it again. When a
 * non-anonymous user is already signed in, the new credential is linked to that user instead.
 * Google results come back through GoogleSignInCallback. Facebook results come back as a redirect
 * intent, in onCreate or onNewIntent, and are checked against the stored state value before the
 * token is used.
 */
package com.lanrizo.theorytest.startscreen.settings;

import androidx.credentials.CredentialManager;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginActivity extends AppCompatActivity {

    private EditText emailField;
    private EditText passwordField;
    private ProgressBar progressBar;
    /**
     * State value of the latest pending Facebook attempt, or null when none is pending or after a
     * redirect has used it. It is mirrored in the app_settings preference facebook_state.
     */
    private String facebookState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492896);
        ActivityHelper.setupActivity(this);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Account");
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        emailField = findViewById(R.id.emailEdit);
        passwordField = findViewById(R.id.passwordEdit);
        progressBar = findViewById(R.id.loginProgress);

        Button continueButton = findViewById(R.id.btnContinueEmail);
        Button appleButton = findViewById(R.id.btnApple);
        Button googleButton = findViewById(R.id.btnGoogle);
        Button facebookButton = findViewById(R.id.btnFacebook);

        continueButton.setOnClickListener(v -> signInWithEmail());

        // The keyboard's Done action on the password field submits just as the Continue button
        // does. Any other action returns false, so its default handling still applies.
        passwordField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                signInWithEmail();
                return true;
            }
            return false;
        });

        appleButton.setOnClickListener(v -> signInWithApple());
        googleButton.setOnClickListener(v -> signInWithGoogle());
        facebookButton.setOnClickListener(v -> signInWithFacebook());

        // A launch caused by the Facebook redirect carries the response in its intent data, so the
        // starting intent is checked as well. An intent without that data returns at once.
        handleRedirectIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Receives the Facebook redirect when this existing activity is reused instead of being
        // created again.
        handleRedirectIntent(intent);
    }

    private void signInWithEmail() {
        // The email is trimmed, but the password is used exactly as typed. If either is empty, a
        // toast is shown and no request starts, so the progress bar is never turned on.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter email and password", Toast.LENGTH_SHORT).show();
            return;
        }

        hideKeyboard();
        showProgress(true);

        final FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();

        // When currentUser exists and isAnonymous() is false, the credential is passed to that user through
        // linkWithCredential instead of starting a separate sign-in. The Apple and credential paths follow the same
        // rule.
        if (currentUser != null && !currentUser.isAnonymous()) {
            AuthCredential credential = EmailAuthProvider.getCredential(email, password);
            currentUser.linkWithCredential(credential)
                    .addOnSuccessListener(result -> onSignInSuccess())
                    .addOnFailureListener(this::showSignInError);
            return;
        }

        auth.signInWithEmailAndPassword(email, password)
                .addOnSuccessListener(result -> onSignInSuccess())
                .addOnFailureListener(error -> {
                    // Only the ERROR_USER_NOT_FOUND code leads to the second call createUserWithEmailAndPassword with the same
                    // email and password. Any other failure, and any failure of that second call,
                    // goes to the error dialog.
                    if (error instanceof FirebaseAuthException &&
                            "ERROR_USER_NOT_FOUND".equals(((FirebaseAuthException) error).getErrorCode())) {
                        // Example: an unknown address with password x fails with
                        // ERROR_USER_NOT_FOUND, and an account is then created from that same
                        // pair. A wrong password for an existing account fails with a different
                        // code and is shown as an error.
                        auth.createUserWithEmailAndPassword(email, password)
                                .addOnSuccessListener(result -> onSignInSuccess())
                                .addOnFailureListener(this::showSignInError);
                    } else {
                        showSignInError(error);
                    }
                });
    }

    /**
     * Opens the provider's sign-in page through Firebase's own activity flow. Success and failure
     * come back through the task listeners.
     */
    private void signInWithApple() {
        showProgress(true);

        // Requests the email and name scopes with an en_US locale. Only one branch below runs, so
        // build() builds one provider per tap.
        OAuthProvider.Builder builder = OAuthProvider.newBuilder("apple.com");
        builder.setScopes(Arrays.asList("email", "name"));
        Map<String, String> params = new HashMap<>();
        params.put("locale", "en_US");
        builder.addCustomParameters(params);

        final FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();

        if (currentUser != null && !currentUser.isAnonymous()) {
            currentUser.startActivityForLinkWithProvider(this, builder.build())
                    .addOnSuccessListener(result -> onSignInSuccess())
                    .addOnFailureListener(this::showSignInError);
            return;
        }

        auth.startActivityForSignInWithProvider(this, builder.build())
                .addOnSuccessListener(result -> onSignInSuccess())
                .addOnFailureListener(this::showSignInError);
    }

    /**
     * Asks Credential Manager for a Sign in with Google credential for the given web client id.
     * The progress bar stays on until GoogleSignInCallback reports a result or an error.
     */
    private void signInWithGoogle() {
        showProgress(true);

        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder("YOUR_WEB_CLIENT_ID").build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        // The result is delivered through the main thread's executor, so no thread is left behind
        // per tap. GoogleSignInCallback still posts its work with runOnUiThread.
        CredentialManager.create(this).getCredentialAsync(
                this,
                request,
                new CancellationSignal(),
                ContextCompat.getMainExecutor(this),
                new GoogleSignInCallback(this)
        );
    }

    /**
     * Accepts only a CustomCredential whose type is the Google ID token type; anything else ends
     * in the error dialog. The ID token becomes a Firebase Google credential with a null access
     * token, and signInWithCredential then either links it or signs in with it.
     */
    private void handleGoogleCredential(GetCredentialResponse result) {
        if (!(result.getCredential() instanceof CustomCredential)) {
            showSignInError(new Exception("Unexpected credential type"));
            return;
        }
        CustomCredential customCredential = (CustomCredential) result.getCredential();
        if (!"com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(customCredential.getType())) {
            showSignInError(new Exception("Unexpected credential type"));
            return;
        }
        GoogleIdTokenCredential googleCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
        AuthCredential credential = GoogleAuthProvider.getCredential(googleCredential.getIdToken(), null);
        signInWithCredential(credential);
    }

    private void signInWithFacebook() {
        // A fresh random state is kept for each attempt and must come back unchanged. A second tap
        // replaces it, so only the latest dialog's redirect is accepted. It is also stored, so a
        // screen recreated or launched anew by the redirect still knows it.
        facebookState = UUID.randomUUID().toString();
        getSharedPreferences("app_settings", MODE_PRIVATE).edit().putString("facebook_state", facebookState).apply();
        // Opens the Facebook OAuth dialog through an ACTION_VIEW intent, asking for the email
        // scope and a token response. The token is expected in the fragment of a redirect to the
        // fb…lgv scheme, which handleRedirectIntent reads.
        String authUrl = "https://www.facebook.com/v19.0/dialog/oauth"
                + "?client_id=YOUR_FACEBOOK_APP_ID"
                + "&redirect_uri=fbYOUR_FACEBOOK_APP_IDlgv://authorize"
                + "&scope=email"
                + "&response_type=token%20granted_scopes"
                + "&state=" + facebookState;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
        startActivity(intent);
    }

    private void handleRedirectIntent(Intent intent) {
        // Only a data URI with the Facebook redirect scheme is handled. Any other intent,
        // including a normal launch without data, returns before the progress bar is shown.
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        if (scheme == null || !scheme.equals("fbYOUR_FACEBOOK_APP_IDlgv")) {
            return;
        }
        showProgress(true);
        // With a token response the values come after '#', so the fragment is parsed, not the
        // query.
        String fragment = uri.getFragment();
        if (fragment == null) {
            showSignInError(new Exception("Missing response from Facebook"));
            return;
        }
        Map<String, String> params = parseFragmentParams(fragment);
        String state = params.get("state");
        String accessToken = params.get("access_token");
        // A null field means the activity was created again after the dialog opened, so the state
        // saved in preferences is used.
        if (facebookState == null) {
            facebookState = getSharedPreferences("app_settings", MODE_PRIVATE).getString("facebook_state", null);
        }
        // A missing or different state rejects the redirect and leaves the stored state in place.
        // The redirect that matches can still be accepted later.
        if (facebookState == null || !facebookState.equals(state)) {
            showSignInError(new Exception("Invalid state parameter"));
            return;
        }
        // The state is cleared before the token check, so each state value is accepted only once,
        // even when its redirect carries no token.
        facebookState = null;
        getSharedPreferences("app_settings", MODE_PRIVATE).edit().remove("facebook_state").apply();
        if (accessToken == null) {
            showSignInError(new Exception("Missing access token from Facebook"));
            return;
        }
        AuthCredential facebookCredential = FacebookAuthProvider.getCredential(accessToken);
        signInWithCredential(facebookCredential);
    }

    /**
     * Splits a fragment on '&', then splits each pair at its first '='. Values are URL-decoded but
     * keys are not. Example: access_token=abc&state=x%2Dy gives access_token to abc and state to
     * x-y. A pair without '=' is dropped, and a repeated key keeps its last value.
     */
    private Map<String, String> parseFragmentParams(String fragment) {
        Map<String, String> params = new HashMap<>();
        String[] pairs = fragment.split("&");
        for (String pair : pairs) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                params.put(parts[0], Uri.decode(parts[1]));
            }
        }
        return params;
    }

    /**
     * Shared last step of the Google and Facebook flows. It links the credential to a
     * non-anonymous current user, otherwise it signs in, and failures go to the same dialog as
     * every other path.
     */
    private void signInWithCredential(AuthCredential credential) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();

        if (currentUser != null && !currentUser.isAnonymous()) {
            currentUser.linkWithCredential(credential)
                    .addOnSuccessListener(result -> onSignInSuccess())
                    .addOnFailureListener(this::showSignInError);
            return;
        }

        auth.signInWithCredential(credential)
                .addOnSuccessListener(result -> onSignInSuccess())
                .addOnFailureListener(this::showSignInError);
    }

    /**
     * Progress is hidden before finish(). The verification email and subscription refresh run on
     * every success path, including the linkWithCredential path.
     */
    private void onSignInSuccess() {
        showProgress(false);
        AppHelpers.sendVerificationEmail(this);
        AppHelpers.refreshSubscriptionState();
        // RESULT_OK tells the caller that sign-in or linking worked. On failure the activity stays
        // open with no result set.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Uses a fixed text when the exception has no localized message. The dialog only closes; it
     * does not finish the activity, so the user can try again.
     */
    private void showSignInError(Exception e) {
        showProgress(false);
        Log.e("LoginActivity", "Sign in error", e);
        String message = e.getLocalizedMessage();
        if (message == null) {
            message = "Sign in failed. Please try again.";
        }
        new AlertDialog.Builder(this)
                .setTitle("Sign In Error")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when no view has focus or the input service is unavailable.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // Accessors used by GoogleSignInCallback
    static void handleGoogleCredentialResult(LoginActivity activity, GetCredentialResponse result) {
        activity.handleGoogleCredential(result);
    }

    /**
     * GoogleSignInCallback calls it with false.
     */
    static void showProgress(LoginActivity activity, boolean show) {
        activity.showProgress(show);
    }

    /**
     * Sends Credential Manager errors other than cancellation to the common error dialog.
     */
    static void showGoogleError(LoginActivity activity, Exception e) {
        activity.showSignInError(e);
    }
}
