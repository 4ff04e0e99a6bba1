/*
 * Lets the user set up a practice test before it starts: whether results show instantly, which
 * pool of questions to draw from (all, unattempted or wrong, type indexes 0 to 2), and how many to
 * ask (10, 20, 30, or -1 for all). onCreate restores each choice from the shared preferences and
 * queries the question pool for the selected group headers. It then wires click listeners that
 * save every new choice, move the highlight and recompute the shortfall warning. The Start button
 * passes groupHeaders, typeIndex and questionCount to QuestionsActivity; if the pool is empty, it
 * opens a dialog that can start with the all-questions type instead. In tutorial mode, a two-step
 * showcase covers the toolbar and then the Start button once the options layout has been laid out.
 */
package com.lanrizo.theorytest.practice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.database.TheoryDatabase;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseListener;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseShape;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;
import com.lanrizo.theorytest.questions.QuestionsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * The current choices live in fields shared by every listener and helper. The views and the
 * question list are assigned in onCreate, so the helper methods depend on it having run first.
 */
public class TestOptionsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SharedPreferences prefs;

    private TextView allOption;
    private TextView unattemptedOption;
    private TextView wrongOption;
    private TextView[] typeOptions;

    private TextView count10Option;
    private TextView count20Option;
    private TextView count30Option;
    private TextView countAllOption;
    private TextView[] countOptions;

    private TextView warningText;

    /**
     * Pool for the selected groups and the current type, replaced on each type click. Its size
     * drives the 'All (n)' label, the warning, and whether Start goes straight to the test.
     */
    private List questions;
    /**
     * Read from the intent extra and passed unchanged to every query and to QuestionsActivity.
     */
    private long[] groupHeaders;

    /**
     * Read once in onCreate and never reassigned. analytics is created, and used in onResume, only
     * when this is true.
     */
    private boolean analyticsEnabled;
    private FirebaseAnalytics analytics;

    /**
     * 10, 20 or 30, or -1 for all questions. It stays 0 if the stored value matches none of these.
     */
    private int questionCount;
    /**
     * 0 all, 1 unattempted, 2 wrong. The same value is passed as the query type and to
     * QuestionsActivity.
     */
    private int typeIndex;

    /**
     * Guards the layout listener so the showcase is built only once, even though layout passes
     * repeat.
     */
    private boolean tutorialStarted = false;
    /**
     * Set only by the skip buttons and kept across recreation through onSaveInstanceState.
     */
    private boolean tutorialDone = false;

    /**
     * The two extra keys must match the ones read back in onCreate.
     */
    public static Intent createIntent(Context context, long[] groupHeaders, boolean tutorial) {
        Intent intent = new Intent(context, TestOptionsActivity.class);
        intent.putExtra("selected_group_headers", groupHeaders);
        intent.putExtra("tutorial_mode", tutorial);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated views pick up its attributes.
        // Night mode uses a fixed style; otherwise the helper chooses one.
        if (AppHelpers.isNightModeOn(this)) {
            setTheme(2131951916);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }

        setContentView(2131492910);
        ActivityHelper.setupActivity(this);
        ActivityHelper.applyInsets(findViewById(R.id.scrollview_options));

        prefs = getSharedPreferences("app_settings", Context.MODE_PRIVATE);

        prefs.getBoolean("are_primary_categories_chosen", true);

        // One editor is shared by every listener below. Each listener calls apply right after its
        // put, so each choice is saved on its own.
        SharedPreferences.Editor editor = prefs.edit();

        TheoryDatabase database = TheoryDatabase.getInstance(this);

        /*=== EXTRAS ===*/
        Intent intent = getIntent();
        boolean isTutorialMode = intent.getBooleanExtra("tutorial_mode", false);
        Bundle extras = intent.getExtras();
        groupHeaders = extras.getLongArray("selected_group_headers");

        // Instantiate Analytics
        analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);
        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the up button
        // is enabled after that call and only when the toolbar exists.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        /*=== CHOOSE WARNING TEXT ===*/
        warningText = findViewById(R.id.text_warning_choose);

        /*=== INSTANT RESULTS OPTION ===*/
        SwitchCompat instantResultsSwitch = findViewById(R.id.switch_results_now_test_options);
        // The listener is attached before the stored value is applied below. If that value differs
        // from the switch's initial state, setChecked fires it and writes back the same value it
        // just read.
        instantResultsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                if (checked) {
                    editor.putBoolean("show_results_instantly", true);
                } else {
                    editor.putBoolean("show_results_instantly", false);
                }
                editor.apply();
            }
        });
        // Restore current value for show instant results
        boolean current = prefs.getBoolean("show_results_instantly", true);
        instantResultsSwitch.setChecked(current);

        /*=== TYPE OF QUESTIONS OPTIONS ===*/
        allOption = findViewById(R.id.all_types_of_question_option);
        unattemptedOption = findViewById(R.id.unattempted_types_of_question_option);
        wrongOption = findViewById(R.id.wrong_types_of_question_option);
        typeOptions = new TextView[]{allOption, unattemptedOption, wrongOption};
        // Resets all three type options to the unselected colours and clears their selected flags,
        // so exactly one can be highlighted afterwards.
        clearTypeOptions();
        // All types of questions (0)
        allOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelected serves as the selection state. Tapping the current option returns
                // early, skipping the query and the preference write.
                if (allOption.isSelected()) {
                    return;
                } else {
                    editor.putString("types_of_questions_included", "All");
                    editor.apply();

                    clearTypeOptions();
                    highlightOption(allOption);

                    // Re-queries the pool with type 0. The warning is then recomputed against the
                    // unchanged questionCount.
                    questions = database.queryQuestionsForCategories(groupHeaders, 0, -1);

                    // The 'All' count option shows the size of the newly chosen pool.
                    // countAllOption is assigned further down in onCreate, before any click can
                    // arrive.
                    String count = "All (" + questions.size() + ")";
                    countAllOption.setText(count);

                    typeIndex = 0;

                    updateWarning();
                }
            }
        });
        // Unattempted questions (1)
        unattemptedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unattemptedOption.isSelected()) {
                    return;
                } else {
                    editor.putString("types_of_questions_included", "Unattempted");
                    editor.apply();

                    clearTypeOptions();
                    highlightOption(unattemptedOption);

                    // Type 1 pool; the flow otherwise matches the all option.
                    questions = database.queryQuestionsForCategories(groupHeaders, 1, -1);

                    String count = "All (" + questions.size() + ")";
                    countAllOption.setText(count);

                    typeIndex = 1;

                    updateWarning();
                }
            }
        });
        // Wrong questions (2)
        wrongOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wrongOption.isSelected()) {
                    return;
                } else {
                    editor.putString("types_of_questions_included", "Wrong");
                    editor.apply();

                    clearTypeOptions();
                    highlightOption(wrongOption);

                    // Type 2 pool. For a user with no wrong answers this can be empty, which later
                    // sends Start to the dialog.
                    questions = database.queryQuestionsForCategories(groupHeaders, 2, -1);

                    String count = "All (" + questions.size() + ")";
                    countAllOption.setText(count);

                    typeIndex = 2;

                    updateWarning();
                }
            }
        });

        // Restore the 'types of questions' option the user chose last

        if (isTutorialMode) {
            // In tutorial mode the stored type is neither read nor overwritten. The all-questions
            // pool is used so the tutorial runs on the default settings.
            allOption.setSelected(true);
            highlightOption(allOption);

            questions = database.queryQuestionsForCategories(groupHeaders, 0, -1);
            typeIndex = 0;
            // No warning logic, no need
        } else {
            // 'All' is the default when nothing is stored. updateWarning runs here while
            // questionCount is still 0, so size < 0 never holds and the warning hides. It is
            // recomputed once the count is restored below.
            String valueForTypeOfQuestionIncluded = prefs.getString("types_of_questions_included", "All");
            switch (valueForTypeOfQuestionIncluded) {
                case "All":
                    allOption.setSelected(true);
                    highlightOption(allOption);

                    questions = database.queryQuestionsForCategories(groupHeaders, 0, -1);
                    typeIndex = 0;

                    updateWarning();
                    break;

                case "Unattempted":
                    unattemptedOption.setSelected(true);
                    highlightOption(unattemptedOption);

                    questions = database.queryQuestionsForCategories(groupHeaders, 1, -1);
                    typeIndex = 1;

                    updateWarning();
                    break;

                case "Wrong":
                    wrongOption.setSelected(true);
                    highlightOption(wrongOption);

                    questions = database.queryQuestionsForCategories(groupHeaders, 2, -1);
                    typeIndex = 2;

                    updateWarning();
                    break;
            }
        }

        /*=== NUMBER OF QUESTIONS OPTIONS ===*/
        count10Option = findViewById(R.id.count_10);
        count20Option = findViewById(R.id.count_20);
        count30Option = findViewById(R.id.count_30);
        countAllOption = findViewById(R.id.count_all);

        // Set all 'All (xx)' questions in 'Choose number of questions'
        countAllOption.setText(String.format("All (%s)", questions.size()));

        countOptions = new TextView[]{count10Option, count20Option, count30Option, countAllOption};
        // Resets all four count options before the stored one is highlighted.
        clearCountOptions();

        // 10 questions
        count10Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count10Option.isSelected()) {
                    return;
                } else {
                    // The count is stored as a plain number under one key. The all option stores
                    // -1 in the same key.
                    editor.putInt("number_of_questions", 10);
                    editor.apply();

                    clearCountOptions();
                    highlightOption(count10Option);
                    questionCount = 10;

                    updateWarning();
                }
            }
        });
        // 20 questions
        count20Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count20Option.isSelected()) {
                    return;
                } else {
                    editor.putInt("number_of_questions", 20);
                    editor.apply();

                    clearCountOptions();
                    highlightOption(count20Option);
                    questionCount = 20;

                    updateWarning();
                }
            }
        });
        // 30 questions
        count30Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count30Option.isSelected()) {
                    return;
                } else {
                    editor.putInt("number_of_questions", 30);
                    editor.apply();

                    clearCountOptions();
                    highlightOption(count30Option);
                    questionCount = 30;

                    updateWarning();
                }
            }
        });
        // All questions (-1)
        countAllOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countAllOption.isSelected()) {
                    return;
                } else {
                    editor.putInt("number_of_questions", -1);
                    editor.apply();

                    clearCountOptions();
                    highlightOption(countAllOption);
                    // -1 makes updateWarning hide the warning whatever the pool size.
                    questionCount = -1;

                    updateWarning();
                }
            }
        });

        // Retrieve stored value of user's choice for number of questions
        // and display it in the options
        int valueForNumberOfQuestions = prefs.getInt("number_of_questions", 20);
        switch (valueForNumberOfQuestions) {
            case 10:
                count10Option.setSelected(true);
                highlightOption(count10Option);
                questionCount = 10;

                updateWarning();
                break;
            case 20:
                count20Option.setSelected(true);
                highlightOption(count20Option);
                questionCount = 20;

                updateWarning();
                break;
            case 30:
                count30Option.setSelected(true);
                highlightOption(count30Option);
                questionCount = 30;

                updateWarning();
                break;
            case -1:
                countAllOption.setSelected(true);
                highlightOption(countAllOption);
                questionCount = -1;

                updateWarning();
                break;
        }

        /*=== START TEST ===*/
        FrameLayout startTestButton = findViewById(R.id.button_start_test);
        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a non-empty pool, the chosen type and count go to QuestionsActivity.
                // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on, so the
                // test reports back to whoever opened the options. finish removes the options
                // screen from the back stack.
                if (questions.size() > 0) {
                    Intent intent = QuestionsActivity.createIntent(TestOptionsActivity.this, groupHeaders, typeIndex, questionCount, isTutorialMode);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                } else {
                    // An empty pool, for example type 2 with no wrong answers yet, shows the
                    // dialog instead of starting an empty test.
                    AlertDialog dialog = buildStartDialog();
                    dialog.show();
                }
            }
        });

        /*=== TUTORIAL ===*/

        // Rotating won't duplicate the tutorial steps
        if (savedInstanceState != null) {
            // The flag comes back true only if a skip button was pressed before the state was
            // saved.
            tutorialDone = savedInstanceState.getBoolean("tutorial_skipped_or_completed");
        }

        if (!tutorialDone && isTutorialMode) {
            View extended = findViewById(R.id.extended_options);
            // Waiting for a layout pass means the Start button has its final size and screen
            // position, which the touch bounds below depend on. The listener stays attached, hence
            // the tutorialStarted guard.
            extended.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (tutorialStarted) return;
                    tutorialStarted = true;

                    // Steps show in the order they are added. Both skip buttons cancel the whole
                    // sequence and set tutorialDone.
                    final ShowcaseSequence sequence = new ShowcaseSequence();

                    // Highlights the toolbar at the top of the screen
                    ShowcaseView topOfScreenTutorial = new ShowcaseView.Builder(TestOptionsActivity.this)
                            .setTarget(toolbar)
                            .setContent(2131492969, new ShowcaseListener() {
                                @Override
                                public void onViewInflated(ShowcaseView showcaseView, View contentView) {
                                    TextView tutorialText = contentView.findViewById(R.id.showcase_title);
                                    tutorialText.setText("Test Options let you customise your Practice test");

                                    Button skipTutorial = contentView.findViewById(R.id.skip_tutorial_button);
                                    skipTutorial.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            tutorialDone = true;
                                            sequence.cancel();
                                        }
                                    });
                                }
                            })
                            .disableFocusAnimation().setShape(ShowcaseShape.ROUNDED_RECTANGLE).build();

                    sequence.add(topOfScreenTutorial);

                    // Highlights the 'Start' button and invites user to try it out now
                    ShowcaseView startButtonTutorial = new ShowcaseView.Builder(TestOptionsActivity.this)
                            .setTarget(startTestButton)
                            .setContent(2131492970, new ShowcaseListener() {
                                @Override
                                public void onViewInflated(ShowcaseView showcaseView, View contentView) {
                                    TextView tutorialText = contentView.findViewById(R.id.showcase_title);
                                    tutorialText.setText("Default settings will do for now so let's just tap the Start button");

                                    Button skipTutorial = contentView.findViewById(R.id.skip_tutorial_button);
                                    skipTutorial.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            tutorialDone = true;
                                            sequence.cancel();
                                        }
                                    });
                                }
                            })
                            .setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                            .setDismissOnTouch(false)
                            .build();

                    // The Start step disables dismiss on touch, so the touch listener below is the
                    // only way to end it.
                    sequence.add(startButtonTutorial);

                    // Bounds of the start button on screen
                    int coords[] = new int[2];
                    // getLocationOnScreen gives absolute coordinates, matching getRawX and getRawY
                    // in the touch listener. For example, a button at (40, 1500) that is 1000 wide
                    // and 150 high accepts taps with x from 40 to 1040 and y from 1500 to 1650.
                    startTestButton.getLocationOnScreen(coords);
                    final int startX = coords[0];
                    final int startY = coords[1];
                    final int endX = startX + startTestButton.getWidth();
                    final int endY = startY + startTestButton.getHeight();

                    // Returning true consumes every touch on the overlay. Only an ACTION_UP inside
                    // the start bounds gets through, and because dismiss on touch is off, taps
                    // elsewhere do nothing.
                    startButtonTutorial.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // This identifies the start button only (not anywhere on the screen)
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                float x = motionEvent.getRawX();
                                float y = motionEvent.getRawY();

                                // Bounds are inclusive on every side and captured once, so they
                                // reflect the layout when the tutorial started.
                                if (x >= startX && x <= endX && y <= endY && y >= startY) {
                                    // Hides the step first, then runs the real Start click. That
                                    // click starts the test with isTutorialMode true, or shows the
                                    // empty-pool dialog.
                                    startButtonTutorial.hide();
                                    startTestButton.performClick();
                                }
                            }
                            return true;
                        }
                    });

                    // Showing starts with the toolbar step; the Start step follows it.
                    sequence.show();
                }
            });
        }
    }

    /**
     * Dialog for an empty pool. Cancel only dismisses it. Start test opens QuestionsActivity with
     * type 0 and tutorial mode off, keeping the chosen count and forwarding the result like the
     * Start button does.
     */
    private AlertDialog buildStartDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(2131886434)
                .setMessage(2131886433)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Start test", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        Intent intent = QuestionsActivity.createIntent(TestOptionsActivity.this, groupHeaders, 0, questionCount, false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        finish();
                    }
                })
                .create();

        // Button colours are set in the show listener because getButton returns the buttons only
        // after the dialog's views exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(AppHelpers.getThemeColor(TestOptionsActivity.this));

                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(AppHelpers.getThemeColor(TestOptionsActivity.this));
            }
        });

        return dialog;
    }

    /**
     * Marks an option selected in both look and state. mutate gives this view its own drawable, so
     * recolouring it leaves other views sharing that background unchanged. The background must be
     * a GradientDrawable or the cast fails.
     */
    private void highlightOption(TextView textView) {
        GradientDrawable background = (GradientDrawable) textView.getBackground().mutate();
        background.setColor(AppHelpers.getThemeColorAttr(this, 2130969533));
        textView.setTextColor(AppHelpers.getThemeColorAttr(this, 2130969534));
        textView.setSelected(true);
    }

    /**
     * Hides the warning for 'All' (-1) or when the pool covers the count; otherwise shows it with
     * the pool size. Example: 12 questions with questionCount 20 shows the message formatted with
     * 12, while a pool of 20 or more hides it.
     */
    private void updateWarning() {
        if (questionCount == -1) { // means user chose 'All questions'
            warningText.setVisibility(View.GONE);
        } else if (questions.size() < questionCount) {
            String msg = String.format(getString(2131886450), questions.size());
            warningText.setText(msg);
            warningText.setVisibility(View.VISIBLE);
        } else {
            warningText.setVisibility(View.GONE);
        }
    }

    /**
     * Same reset as clearTypeOptions, applied to the count options. Both mutate backgrounds so
     * each option keeps its own colour.
     */
    private void clearCountOptions() {
        for (TextView option : countOptions) {
            GradientDrawable background = (GradientDrawable) option.getBackground().mutate();
            background.setColor(AppHelpers.getThemeColorAttr(this, 2130968762));
            option.setTextColor(AppHelpers.getThemeColorAttr(this, 2130968764));
            option.setSelected(false);
        }
    }

    private void clearTypeOptions() {
        for (TextView option : typeOptions) {
            GradientDrawable background = (GradientDrawable) option.getBackground().mutate();
            background.setColor(AppHelpers.getThemeColorAttr(this, 2130968762));
            option.setTextColor(AppHelpers.getThemeColorAttr(this, 2130968764));
            option.setSelected(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(2131623938, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Help/Info menu
        if (id == R.id.menu_help_options) {
            // The help dialog is shown and the item is consumed.
            AppHelpers.createHelpDialog(this, 2131886550).show();
            return true;
        }

        // Other items, including the up arrow, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is set again on every resume.
        toolbar.setTitle("Test Options");

        // Log and register screen in Analytics
        if (analyticsEnabled) {
            // analytics is non-null exactly when analyticsEnabled was true in onCreate, and this
            // call is behind the same flag.
            analytics.setCurrentScreen(this, "Practice Options", TestOptionsActivity.class.getSimpleName());
        }
        // Runs whether or not analytics is enabled.
        AppHelpers.logMessage(this, "Practice Options");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate for the skip to survive recreation.
        outState.putBoolean("tutorial_skipped_or_completed", tutorialDone);
    }

}
