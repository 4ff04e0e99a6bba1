/*
 * Provides the first onboarding page and declares OnboardingCallbacks, the interface through which
 * all four onboarding fragments send navigation requests to their host activity. onAttach keeps
 * the host as the listener when it is an Activity, the next button forwards to onNextPage, and
 * onDetach clears the reference.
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

public class OnboardingIntroFragment extends Fragment {
    private OnboardingCallbacks listener;

    public interface OnboardingCallbacks {
        void onNextPage();
        void onLogin();
        void openMainScreen(boolean mustShowTutorial);
    }

    public OnboardingIntroFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast throws ClassCastException if the host activity does not implement
            // OnboardingCallbacks.
            this.listener = (OnboardingCallbacks)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_onboarding_intro, container, false);

        TextView nextFragmentButton = root.findViewById(R.id.button_navigation_next);
        nextFragmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The host moves the pager on; this fragment does not touch the pager itself.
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
