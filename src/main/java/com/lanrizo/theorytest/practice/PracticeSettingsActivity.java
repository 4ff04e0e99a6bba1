/*
 * Builds the practice settings screen, loading each control's state from the "app_settings"
 * preferences and writing every change straight back to the same keys. onCreate attaches each
 * listener first and then sets the control from the stored value, so the screen reflects the saved
 * choices and may rewrite them unchanged. The ignore-questions threshold is picked in
 * IgnoreQuestionsDialog, which reports back through onIgnoreSelected; that method stores the level
 * and refreshes the summary text. onResume and onPause together measure how long the screen stays
 * in the foreground and add those whole seconds to a running total kept in the same preferences.
 */
package com.lanrizo.theorytest.practice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.SegmentedGroup;

public class PracticeSettingsActivity extends AppCompatActivity
        implements IgnoreQuestionsDialog.OnIgnoreSelectedListener {

    /**
     * Opened in onCreate and then read by the listeners, the dialog callback and onPause, all of
     * which assume it is already set.
     */
    private SharedPreferences prefs;

    /**
     * Wall-clock milliseconds captured in onResume; onPause subtracts it to get the time spent on
     * screen.
     */
    private long sessionStartTime;

    /**
     * Assigned in onCreate before updateIgnoreSummary first runs, because that method writes to it
     * directly.
     */
    private TextView ignoreSummary;

    public static Intent createIntent(Context context) {
        return new Intent(context, PracticeSettingsActivity.class);
    }

    /**
     * Maps the stored level to its summary text; a level with no case, such as 0 or 5, leaves the
     * current text unchanged.
     */
    private void updateIgnoreSummary(int level) {
        switch (level) {
            case -1:
                ignoreSummary.setText("Don't ignore any questions");
                break;
            case 1:
                ignoreSummary.setText("1 time or more in a row");
                break;
            case 2:
                ignoreSummary.setText("2 times or more in a row");
                break;
            case 3:
                ignoreSummary.setText("3 times or more in a row");
                break;
            case 4:
                ignoreSummary.setText("4 times or more in a row");
                break;
        }
    }

    @Override
    public void onIgnoreSelected(int level) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ignore_questions_answered_correctly", level);
        editor.apply();
        updateIgnoreSummary(level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practice_settings);

        prefs = getSharedPreferences("app_settings", Context.MODE_PRIVATE);

        // A single editor is shared by every listener below; each handler calls apply right after
        // its put so every click is saved at once.
        final SharedPreferences.Editor editor = prefs.edit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Practice settings");

        SwitchCompat switchInstantAnswers = (SwitchCompat) findViewById(R.id.switch_instant_answers);
        switchInstantAnswers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("show_results_instantly", true);
                } else {
                    editor.putBoolean("show_results_instantly", false);
                }
                editor.apply();
            }
        });
        // Missing key defaults to true. Because the listener is already attached, a stored value
        // that differs from the layout's initial state fires it and writes the same value back.
        switchInstantAnswers.setChecked(prefs.getBoolean("show_results_instantly", true));

        SegmentedGroup segmented = (SegmentedGroup) findViewById(R.id.segmented3);
        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.button31) {
                    editor.putInt("number_of_questions", 10);
                }
                else if (checkedId == R.id.button32) {
                    editor.putInt("number_of_questions", 20);
                }
                else if (checkedId == R.id.button33) {
                    editor.putInt("number_of_questions", 30);
                }
                else if (checkedId == R.id.button34) {
                    // The fourth button is stored as -1 rather than as a count.
                    editor.putInt("number_of_questions", -1);
                }
                editor.apply();
            }
        });

        // A missing key defaults to 20 and so checks button32. A stored value other than 10, 20,
        // 30 or -1 leaves every button unchecked. Checking a button here notifies the group
        // listener, which rewrites the same number.
        int numberOfQuestions = prefs.getInt("number_of_questions", 20);
        switch (numberOfQuestions) {
            case 10:
                RadioButton rbn = (RadioButton) segmented.findViewById(R.id.button31);
                rbn.setChecked(true);
                break;
            case 20:
                rbn = (RadioButton) segmented.findViewById(R.id.button32);
                rbn.setChecked(true);
                break;
            case 30:
                rbn = (RadioButton) segmented.findViewById(R.id.button33);
                rbn.setChecked(true);
                break;
            case -1:
                rbn = (RadioButton) segmented.findViewById(R.id.button34);
                rbn.setChecked(true);
                break;
        }

        SwitchCompat switchNormalMode = (SwitchCompat) findViewById(R.id.switch_normal_mode);

        final LinearLayout normalModeWarning = (LinearLayout) findViewById(R.id.linear_normal_mode_warning);

        // The warning panel is visible exactly when the algorithm is turned off, and it is hidden
        // when it is on.
        switchNormalMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("use_intelligent_algorithm", true);
                    editor.apply();
                    normalModeWarning.setVisibility(View.GONE);
                } else {
                    editor.putBoolean("use_intelligent_algorithm", false);
                    editor.apply();
                    normalModeWarning.setVisibility(View.VISIBLE);
                }
            }
        });

        boolean useAlgorithm = prefs.getBoolean("use_intelligent_algorithm", true);
        switchNormalMode.setChecked(useAlgorithm);

        // setChecked notifies the listener only when the state actually changes, so visibility is
        // set directly for the case where the switch already matched the stored value.
        if (useAlgorithm) {
            normalModeWarning.setVisibility(View.GONE);
        } else {
            normalModeWarning.setVisibility(View.VISIBLE);
        }

        final SegmentedGroup segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented2);
        final TextView questionsToIncludeLabel = (TextView) findViewById(R.id.label_questions_to_include);
        ignoreSummary = (TextView) findViewById(R.id.summary_ignore_questions);

        // Only "All" shows the questions-to-include label and the ignore summary; "Unattempted"
        // and "Wrong" hide both.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.button21) {
                    editor.putString("types_of_questions_included", "All");
                    questionsToIncludeLabel.setVisibility(View.VISIBLE);
                    ignoreSummary.setVisibility(View.VISIBLE);
                }
                else if (checkedId == R.id.button22) {
                    editor.putString("types_of_questions_included", "Unattempted");
                    questionsToIncludeLabel.setVisibility(View.GONE);
                    ignoreSummary.setVisibility(View.GONE);
                }
                else if (checkedId == R.id.button23) {
                    editor.putString("types_of_questions_included", "Wrong");
                    questionsToIncludeLabel.setVisibility(View.GONE);
                    ignoreSummary.setVisibility(View.GONE);
                }

                editor.apply();
            }
        });

        String typesOfQuestions = prefs.getString("types_of_questions_included", "All");

        // A stored string other than these three checks no button and leaves both views at their
        // layout visibility.
        switch (typesOfQuestions) {
            case "All":
                RadioButton rb = (RadioButton) segmentedGroup.findViewById(R.id.button21);
                rb.setChecked(true);
                questionsToIncludeLabel.setVisibility(View.VISIBLE);
                ignoreSummary.setVisibility(View.VISIBLE);
                break;
            case "Unattempted":
                rb = (RadioButton) segmentedGroup.findViewById(R.id.button22);
                rb.setChecked(true);
                questionsToIncludeLabel.setVisibility(View.GONE);
                ignoreSummary.setVisibility(View.GONE);
                break;
            case "Wrong":
                rb = (RadioButton) segmentedGroup.findViewById(R.id.button23);
                rb.setChecked(true);
                questionsToIncludeLabel.setVisibility(View.GONE);
                ignoreSummary.setVisibility(View.GONE);
                break;
        }

        ignoreSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same default of 2 as the initial summary below, so the dialog opens
                // with the level the summary shows; the chosen level returns through
                // onIgnoreSelected.
                int selectedLevel = prefs.getInt("ignore_questions_answered_correctly", 2);
                FragmentManager fragmentManager = getSupportFragmentManager();
                IgnoreQuestionsDialog dialog = IgnoreQuestionsDialog.newInstance(selectedLevel);
                dialog.show(fragmentManager, "what_questions_to_include_fragment");
            }
        });

        int currentIgnoreLevel = prefs.getInt("ignore_questions_answered_correctly", 2);
        updateIgnoreSummary(currentIgnoreLevel);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Add the seconds spent on this screen to the overall time in the app
        long endTime = System.currentTimeMillis();
        // Integer division truncates, so 65,900 ms adds 65 seconds and each visit drops its
        // fraction of a second.
        long sessionDuration = (endTime - sessionStartTime) / 1000;

        // Read, add and write back, so every visit adds to the total instead of replacing it.
        long overallTime = prefs.getLong("overall_time_in_app", 0);
        overallTime += sessionDuration;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("overall_time_in_app", overallTime);
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on every resume so that only the time between this resume and the next pause is
        // counted.
        sessionStartTime = System.currentTimeMillis();
    }
}
