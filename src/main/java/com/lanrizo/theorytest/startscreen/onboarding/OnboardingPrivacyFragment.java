/*
 * Shows the second onboarding page. The user either picks a test date through
 * SettingsFragment.pickTestDate, which is handed the same app_settings preferences file that the
 * onboarding activity reads, or skips to the next page through the host callback. The host is kept
 * as OnboardingCallbacks from onAttach until onDetach clears it.
 */
package com.lanrizo.theorytest.startscreen.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrizo.theorytest.R;

import app.settings2.SettingsFragment;

public class OnboardingPrivacyFragment extends Fragment {
    private OnboardingIntroFragment.OnboardingCallbacks listener;

    public OnboardingPrivacyFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            // The cast throws ClassCastException if the host activity does not implement
            // OnboardingCallbacks.
            this.listener = (OnboardingIntroFragment.OnboardingCallbacks)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_onboarding_privacy, viewGroup, false);

        TextView chooseTestDateButton = root.findViewById(R.id.button_choose_test_date);
        chooseTestDateButton.setOnClickListener( view -> {
            // The preferences are looked up at click time from the current activity, using the
            // same file name and mode as the rest of the app.
            SharedPreferences prefs = getActivity().getSharedPreferences("app_settings", Activity.MODE_PRIVATE);
            SettingsFragment.pickTestDate(getActivity(), prefs, null);
        });

        TextView skipButton = root.findViewById(R.id.button_privacy_skip);
        // Skipping only advances the pager; no date is written here.
        skipButton.setOnClickListener(view ->  listener.onNextPage());

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding on to an activity it has left.
        this.listener = null;
    }

}
