/*
 * Shows the third onboarding page. The start button asks the host to begin login through onLogin,
 * and the skip button advances to the last page with onNextPage. The host is kept as
 * OnboardingCallbacks from onAttach until onDetach clears it.
 */
package com.lanrizo.theorytest.startscreen.onboarding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrizo.theorytest.R;

public class OnboardingWelcomeFragment extends Fragment {
    private OnboardingIntroFragment.OnboardingCallbacks listener;

    public OnboardingWelcomeFragment() {}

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
        View root = layoutInflater.inflate(R.layout.fragment_onboarding_welcome_screen, viewGroup, false);

        TextView loginButton = root.findViewById(R.id.button_choice_start);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host decides how login is started; this fragment only forwards the click.
                listener.onLogin();
            }
        });

        TextView skipButton = root.findViewById(R.id.button_choice_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping login goes on to the choice page.
                listener.onNextPage();
            }
        });

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding on to an activity it has left.
        this.listener = null;
    }

}
