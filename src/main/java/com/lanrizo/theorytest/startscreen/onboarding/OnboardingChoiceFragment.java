/*
 * Shows the last onboarding page, which offers a quick tutorial or skipping it. Both buttons end
 * onboarding through the host's openMainScreen callback, passing true or false as the tutorial
 * flag. The host is kept as OnboardingCallbacks from onAttach until onDetach clears it.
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

public class OnboardingChoiceFragment extends Fragment {
    private OnboardingIntroFragment.OnboardingCallbacks listener;

    public OnboardingChoiceFragment() {}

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_onboarding_choice, container, false);

        TextView button = root.findViewById(R.id.button_quick_tutorial);
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true asks the main screen to show the tutorial.
                listener.openMainScreen(true);
            }
        });

        TextView skipButton = root.findViewById(R.id.button_skip_tutorial);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false opens the main screen without the tutorial.
                listener.openMainScreen(false);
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
