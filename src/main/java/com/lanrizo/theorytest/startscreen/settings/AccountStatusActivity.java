/*
 * Shows sign-in and subscription state through showStatus, which rereads both on every onResume
 * and right after sign-out, so coming back from the login screen refreshes the view. The buttons
 * start the login flow, sign out of FirebaseAuth and of the app's own records, send a verification
 * e-mail, or open UserIdActivity.
 */
package com.lanrizo.theorytest.startscreen.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.startscreen.MainActivity;

import app.billing.AppSettingsStore;

/**
 * The account screen of Settings: who is signed in and whether a subscription is active, with
 * sign-in, sign-out, e-mail verification and the user id.
 */
public class AccountStatusActivity extends AppCompatActivity {

    private TextView accountStatus;
    private TextView subscriptionStatus;
    private View signInButton;
    private View signOutButton;
    private View verifyEmailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(AppHelpers.getThemeStyle(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_status);
        ActivityHelper.setupActivity(this);
        ActivityHelper.applyInsets(findViewById(R.id.account_status_root));

        accountStatus = findViewById(R.id.account_status_text);
        subscriptionStatus = findViewById(R.id.subscription_status_text);
        signInButton = findViewById(R.id.sign_in_button);
        signOutButton = findViewById(R.id.sign_out_button);
        verifyEmailButton = findViewById(R.id.verify_email_button);

        signInButton.setOnClickListener(v -> MainActivity.startLoginActivity(this));
        signOutButton.setOnClickListener(v -> {
            FirebaseAuth.getInstance().signOut();
            AppHelpers.signOut(this);
            // Signing out stays on this screen, so onResume won't run again and the status is
            // redrawn here.
            showStatus();
        });
        verifyEmailButton.setOnClickListener(v -> AppHelpers.sendVerificationEmail(this));
        findViewById(R.id.user_id_button).setOnClickListener(v ->
                startActivity(new Intent(this, UserIdActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showStatus();
    }

    private void showStatus() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean signedIn = AppHelpers.isSignedIn();
        accountStatus.setText(signedIn ? "Signed in" : "Not signed in");
        // The sign-in and sign-out buttons are shown exclusively, one or the other.
        signInButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        signOutButton.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        // isEmailVerified() is reached only when signedIn is true, since && short-circuits;
        // isSignedIn() returning true must therefore mean getCurrentUser() is non-null.
        verifyEmailButton.setVisibility(signedIn && !user.isEmailVerified() ? View.VISIBLE : View.GONE);
        // Read fresh on every call and shown whether or not anyone is signed in.
        boolean subscribed = new AppSettingsStore(this).hasSubscription();
        subscriptionStatus.setText(subscribed ? "Subscription active" : "No active subscription");
    }
}
