/*
 * Shows a dialog of radio buttons that lets the user pick a personal goal, where each button
 * stands for an integer code from 1 to 10. The current code comes in through the arguments set by
 * newInstance and is used to precheck the matching button. A new choice is passed to the hosting
 * activity through GoalListener, and the dialog then closes. The listener is taken from the
 * activity in onAttach and cleared in onDetach, so callbacks only reach an attached host.
 */
package com.lanrizo.theorytest.personaltrainer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanrizo.theorytest.R;

public class GoalDialogFragment extends DialogFragment {

    private GoalListener listener;

    /**
     * The goal is stored in the fragment arguments under "personal_target", so onCreateDialog can
     * read it again after the fragment is re-created.
     */
    public static GoalDialogFragment newInstance(int currentGoal) {
        Bundle args = new Bundle();
        args.putInt("personal_target", currentGoal);

        GoalDialogFragment fragment = new GoalDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement GoalListener, or this cast throws ClassCastException; a
        // context that is not an Activity leaves the listener null.
        if (context instanceof Activity) {
            this.listener = (GoalListener)context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_goal, null);

        RadioGroup radioGroup = (RadioGroup)contentView.findViewById(R.id.radio_group);

        // A missing key defaults to 2, which checks goal_level_one. Code 1 means total, codes 2 to
        // 9 mean levels one to eight, and 10 means level zero; any other code leaves every button
        // unchecked.
        switch (getArguments().getInt("personal_target", 2)) {
            case 1: ((RadioButton)radioGroup.findViewById(R.id.goal_total)).setChecked(true); break;
            case 2: ((RadioButton)radioGroup.findViewById(R.id.goal_level_one)).setChecked(true); break;
            case 3: ((RadioButton)radioGroup.findViewById(R.id.goal_level_two)).setChecked(true); break;
            case 4: ((RadioButton)radioGroup.findViewById(R.id.goal_level_three)).setChecked(true); break;
            case 5: ((RadioButton)radioGroup.findViewById(R.id.goal_level_four)).setChecked(true); break;
            case 6: ((RadioButton)radioGroup.findViewById(R.id.goal_level_five)).setChecked(true); break;
            case 7: ((RadioButton)radioGroup.findViewById(R.id.goal_level_six)).setChecked(true); break;
            case 8: ((RadioButton)radioGroup.findViewById(R.id.goal_level_seven)).setChecked(true); break;
            case 9: ((RadioButton)radioGroup.findViewById(R.id.goal_level_eight)).setChecked(true); break;
            case 10: ((RadioButton)radioGroup.findViewById(R.id.goal_level_zero)).setChecked(true); break;
            default: break;
        }

        // The listener is attached only after the precheck, so the initial setChecked call neither
        // reports a goal nor dismisses the dialog.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (getDialog() == null)
                        return;

                    // This is the reverse of the switch above; for example goal_level_zero reports
                    // 10, not 0.
                    if (checkedId == R.id.goal_total) {
                        listener.onGoalSelected(1);
                    } else if (checkedId == R.id.goal_level_one) {
                        listener.onGoalSelected(2);
                    } else if (checkedId == R.id.goal_level_two) {
                        listener.onGoalSelected(3);
                    } else if (checkedId == R.id.goal_level_three) {
                        listener.onGoalSelected(4);
                    } else if (checkedId == R.id.goal_level_four) {
                        listener.onGoalSelected(5);
                    } else if (checkedId == R.id.goal_level_five) {
                        listener.onGoalSelected(6);
                    } else if (checkedId == R.id.goal_level_six) {
                        listener.onGoalSelected(7);
                    } else if (checkedId == R.id.goal_level_seven) {
                        listener.onGoalSelected(8);
                    } else if (checkedId == R.id.goal_level_eight) {
                        listener.onGoalSelected(9);
                    } else if (checkedId == R.id.goal_level_zero) {
                        listener.onGoalSelected(10);
                    }
                    // The dialog closes after any checked change, including an id that matches
                    // none of the branches.
                    getDialog().dismiss();
                }
        });
        return new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setTitle("Choose personal goal")
                .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is dropped so the fragment keeps no hold on an activity it has left.
        this.listener = null;
    }

    public interface GoalListener {
        public void onGoalSelected(int goal);
    }
    
}
