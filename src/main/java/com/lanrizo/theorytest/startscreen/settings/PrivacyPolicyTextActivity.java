/*
 * Shows the bundled privacy.html asset in a WebView under a toolbar whose back arrow returns to
 * the previous screen. The theme is picked the same way as on the privacy settings screen, before
 * the layout is inflated.
 */
package com.lanrizo.theorytest.startscreen.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;

public class PrivacyPolicyTextActivity extends AppCompatActivity {


    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AppHelpers.isNightModeOn(this)) {
            setTheme(2131951916);
        } else {
            int themeStyle = AppHelpers.getThemeStyle(this);
            setTheme(themeStyle);
        }
        setContentView(2131492905);

        ActivityHelper.setupActivity(this);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        final WebView webView = findViewById(R.id.privacy_policy_text);
        // The page is loaded from the app's assets, so the network is not used to show it.
        webView.loadUrl("file:///android_asset/privacy.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on each resume, after the action bar was set up in onCreate.
        toolbar.setTitle("Privacy Policy");
    }
}
