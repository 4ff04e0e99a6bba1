/*
 * Builds a bottom sheet from two counts and two flags passed through newInstance's argument
 * Bundle. Each of its five buttons dismisses the sheet and then calls one method of the host
 * activity. The host is cast to Listener when the fragment attaches and dropped on detach, so the
 * activity must implement Listener or attaching throws a ClassCastException. The keys written in
 * newInstance must match the ones read in onCreateView.
 */
package com.lanrizo.theorytest.mocktest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.lanrizo.theorytest.R;

/**
 * The mock test's question navigator: show all, the unanswered or the flagged questions, finish
 * with the results, or leave the test. The host activity implements Listener.
 */
public class MockTestBottomSheet extends BottomSheetDialogFragment {

    public interface Listener {
        void showResultsDialog();
        void showFlaggedQuestions();
        void showUnansweredQuestions();
        void showAllQuestions();
        void exitTest();
    }

    /**
     * Set only between onAttach and onDetach; the click handlers use it without a null check, so
     * they rely on clicks arriving while the sheet is attached.
     */
    private Listener listener;

    /**
     * The values go into the arguments Bundle rather than fields because the framework recreates
     * fragments through the no-argument constructor and restores only the arguments.
     */
    public static MockTestBottomSheet newInstance(int unansweredCount, int flaggedCount, boolean anyAnswered, boolean anyFlagged) {
        Bundle arguments = new Bundle();
        arguments.putInt("unanswered_count", unansweredCount);
        arguments.putInt("flagged_count", flaggedCount);
        arguments.putBoolean("any_answered", anyAnswered);
        arguments.putBoolean("any_flagged", anyFlagged);
        MockTestBottomSheet sheet = new MockTestBottomSheet();
        sheet.setArguments(arguments);
        return sheet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_mock_test, container, false);
        Bundle arguments = getArguments();

        Button allButton = view.findViewById(R.id.sheet_all_questions);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() commits its removal asynchronously, so onDetach has not yet cleared
                // listener when the next line runs.
                dismiss();
                listener.showAllQuestions();
            }
        });

        // Filtering by unanswered questions only makes sense once some have been answered.
        Button unansweredButton = view.findViewById(R.id.sheet_unanswered_questions);
        // The labels are fixed when the sheet is built; for example newInstance(7, 2, true, true)
        // shows "Unanswered (7)" and "Flagged (2)", both enabled.
        unansweredButton.setText("Unanswered (" + arguments.getInt("unanswered_count") + ")");
        unansweredButton.setEnabled(arguments.getBoolean("any_answered"));
        unansweredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.showUnansweredQuestions();
            }
        });

        Button flaggedButton = view.findViewById(R.id.sheet_flagged_questions);
        flaggedButton.setText("Flagged (" + arguments.getInt("flagged_count") + ")");
        // Enabled from the any_flagged flag alone, not from flagged_count, so the caller keeps the
        // two consistent.
        flaggedButton.setEnabled(arguments.getBoolean("any_flagged"));
        flaggedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.showFlaggedQuestions();
            }
        });

        view.findViewById(R.id.sheet_show_results).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.showResultsDialog();
            }
        });

        view.findViewById(R.id.sheet_exit_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.exitTest();
            }
        });

        return view;
    }
}
