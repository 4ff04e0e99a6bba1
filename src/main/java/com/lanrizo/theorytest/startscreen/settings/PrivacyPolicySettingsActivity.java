/*
 * Shows switches for analytics and crash reports, plus a row that opens the privacy policy text.
 * Each switch takes its start value from the app_settings preferences, on when never set, and
 * writes back only when the user's choice differs from what is stored. The theme is chosen before
 * the layout is inflated.
 */
package com.lanrizo.theorytest.startscreen.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;

public class PrivacyPolicySettingsActivity extends AppCompatActivity {


    private Switch analyticsSwitch, crashReportsSwitch;
    private SharedPreferences prefs;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme must come before setContentView, or the views would be inflated with the
        // previous theme. Night mode uses one fixed style; otherwise AppHelpers supplies the
        // style.
        if(AppHelpers.isNightModeOn(this)) {
            setTheme(2131951916);
        } else {
            int themeStyle = AppHelpers.getThemeStyle(PrivacyPolicySettingsActivity.this);
            setTheme(themeStyle);
        }

        setContentView(2131492904);

        ActivityHelper.setupActivity(this);

        prefs = getSharedPreferences("app_settings", MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        analyticsSwitch = findViewById(R.id.analytics_switch);

        // The default of true means both switches start on for a user who has never changed them.
        boolean isAnalyticsEnabled = prefs.getBoolean("analytics_enabled_new_value", true);
        analyticsSwitch.setChecked(isAnalyticsEnabled);
        analyticsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The value is read again at change time, so a change that matches the stored value
            // writes nothing.
            boolean currentValue = prefs.getBoolean("analytics_enabled_new_value", true);
            if (currentValue != isChecked) {
                prefs.edit().putBoolean("analytics_enabled_new_value", isChecked).apply();
            }
        });

        crashReportsSwitch = findViewById(R.id.crash_reports_switch);

        boolean isCrashReportsEnabled = prefs.getBoolean("crash_reports_enabled_new_value", true);
        crashReportsSwitch.setChecked(isCrashReportsEnabled);
        crashReportsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean currentValue = prefs.getBoolean("crash_reports_enabled_new_value", true);
            if (currentValue != isChecked) {
                prefs.edit().putBoolean("crash_reports_enabled_new_value", isChecked).apply();
            }
        });

        RelativeLayout privacyPolicy = findViewById(R.id.privacy_policy);
        // Opens PrivacyPolicyTextActivity on top, and this screen stays below it on the back
        // stack.
        privacyPolicy.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivacyPolicyTextActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle("Privacy Center");
    }

}
