/*
 * Shows a dialog of radio buttons titled for ignoring questions answered correctly, pre-checks the
 * button matching the value given to newInstance, and reports the user's pick to the host
 * activity. newInstance stores the current value in the arguments bundle, and onAttach takes the
 * host activity as the listener. onCreateDialog reads the value back, checks the matching button,
 * then attaches a change listener that maps the checked button to a level of -1 or 1 to 4, passes
 * it to the listener and dismisses the dialog. onDetach clears the listener.
 */
package com.lanrizo.theorytest.practice;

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

public class IgnoreQuestionsDialog extends DialogFragment {

    public interface OnIgnoreSelectedListener {
        void onIgnoreSelected(int level);
    }

    private OnIgnoreSelectedListener listener;

    /**
     * The value travels in the arguments bundle rather than a field, so it is still available when
     * the fragment is recreated from its arguments.
     */
    public static IgnoreQuestionsDialog newInstance(int numberOfIgnoredQuestions) {
        Bundle args = new Bundle();
        args.putInt("ignore_questions_answered_correctly", numberOfIgnoredQuestions);
        IgnoreQuestionsDialog fragment = new IgnoreQuestionsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnIgnoreSelectedListener or this cast throws
        // ClassCastException; when the context is not an Activity the listener stays null.
        if (context instanceof Activity) {
            listener = (OnIgnoreSelectedListener)context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(2131492967, null);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(2131297204);

        // A missing key falls back to 2, and a value other than -1 or 1 to 4 leaves every button
        // unchecked.
        int numberOfIgnoredQuestions = getArguments().getInt("ignore_questions_answered_correctly", 2);
        switch (numberOfIgnoredQuestions) {
            case -1:
                radioGroup.<RadioButton>findViewById(2131296506).setChecked(true);
                break;
            case 1:
                radioGroup.<RadioButton>findViewById(2131296823).setChecked(true);
                break;
            case 2:
                radioGroup.<RadioButton>findViewById(2131297160).setChecked(true);
                break;
            case 3:
                radioGroup.<RadioButton>findViewById(2131297118).setChecked(true);
                break;
            case 4:
                radioGroup.<RadioButton>findViewById(2131296596).setChecked(true);
                break;
        }

        // The change listener is attached only after the initial button is checked, so
        // pre-selecting the current value neither reports a level nor dismisses the dialog.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Changes arriving while no dialog exists are ignored.
                if (getDialog() == null) {
                    return;
                }
                if (checkedId == 2131296506) {
                    listener.onIgnoreSelected(-1);
                } else if (checkedId == 2131296823) {
                    listener.onIgnoreSelected(1);
                } else if (checkedId == 2131297160) {
                    listener.onIgnoreSelected(2);
                } else if (checkedId == 2131297118) {
                    listener.onIgnoreSelected(3);
                } else if (checkedId == 2131296596) {
                    listener.onIgnoreSelected(4);
                }
                // Any change dismisses the dialog, even one whose id matches none of the five
                // buttons.
                getDialog().dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle("Ignore questions answered correctly")
                .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to the activity after it
        // detaches.
        listener = null;
    }
}
