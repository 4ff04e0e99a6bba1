/*
 * Shows the scored questions of a finished test session and lets the user filter, review and print
 * them. onCreate re-runs the caller's database query from the intent extras to rebuild the
 * question list, then hands it, with the marks map, to a ResultsAdapter behind a RecyclerView.
 * Tapping a question row starts QuestionsReviewActivity with where and order clauses rebuilt from
 * the rows currently listed. Printing goes through PrintPdfAdapter: onLayout builds reusable views
 * and counts pages, and onWrite reuses those same views and fields, so it depends on a layout pass
 * having run first. In tutorial mode a two-step showcase runs here, and a second sequence starts
 * when the review screen returns RESULT_OK for request code 5018.
 */
package com.lanrizo.theorytest.questions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.RecyclerItemClickSupport;
import com.lanrizo.theorytest.auxiliary.SegmentedGroup;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseListener;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseSequence;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseShape;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import casestudy.CaseStudy;
import casestudy.CaseStudyPart;
import app.database.TheoryDatabase;
import options.OptionViewHolder;
import quiz.Answer;
import quiz.Question;
import quiz.ResultViewHolder;
import quiz.ResultsAdapter;

/**
 * Activity that holds the per-question results in fields filled once in onCreate; the list
 * adapter, the review intents and the print adapter all read those same fields.
 */
public class ResultsActivity extends AppCompatActivity {

    /**
     * Questions in the order set by the caller's order-by clause; in case-study runs their text is
     * replaced by the matching case-study part text before display.
     */
    private List<Question> questions;
    /**
     * Mark per question id. The print code reads 1 as correct, -1 as wrong and any other value as
     * not attempted.
     */
    private HashMap<Long, Integer> questionsMarks;
    /**
     * Ids of the answers the user picked, keyed by question id. The map is handed on to the review
     * screen, and printing uses it to colour options; a question with no entry counts as having
     * nothing selected.
     */
    private HashMap<Long, List<Long>> clickedAnswerIds;
    private HashMap<Long, Boolean> questionsShownFirstTime;
    /**
     * Read with a default of false, so only intents built by newIntent can set it.
     */
    private boolean resultsAreForMockTest;
    /**
     * Non-null only when the intent came from newCaseStudiesIntent; hasCaseStudies records whether
     * it also holds at least one entry.
     */
    private ArrayList<CaseStudy> selectedCaseStudies;
    private ResultsAdapter resultsAdapter;
    /**
     * Built once in onCreate from the pattern "d MMMM yyyy", the literal " at " and a 24-hour
     * "HH:mm" time, in English, and printed on the title page.
     */
    private String resultsDateText;
    /**
     * Wall-clock time of the last onResume; onPause uses it to add the foreground time to a
     * running total.
     */
    private long resumeTimeMillis;
    /**
     * Both flags are read once in onCreate; firebaseAnalytics is created only when analytics is
     * enabled, so every use of it is guarded by this flag.
     */
    private boolean analyticsEnabled;
    private boolean crashReportsEnabled;
    private FirebaseAnalytics firebaseAnalytics;
    private boolean hasCaseStudies = false;
    /**
     * Set the first time the recycler's layout listener fires, so the tutorial sequence is built
     * only once per activity instance.
     */
    private boolean tutorialStarted;
    /**
     * Set when any skip button is pressed and saved in onSaveInstanceState, so a recreated
     * activity does not start the tutorial again.
     */
    private boolean tutorialSkippedOrCompleted;
    private SharedPreferences appSettings;

    /**
     * Puts the extras shared by both public factories; the keys must match the ones onCreate and
     * the click handler read back. The HashMap arguments go through the Serializable overload of
     * putExtra.
     */
    private static Intent buildIntent(Context context, String whereClause, String orderByClause, HashMap<Long, Integer> questionMarks, HashMap<Long, List<Long>> clickedAnswerIds, HashMap<Long, Boolean> questionShownFirstTime, String firebaseResultsString, String firebaseReviewString) {
        Intent resultsIntent = new Intent(context, ResultsActivity.class);
        resultsIntent.putExtra("questions_where_clause", whereClause);
        resultsIntent.putExtra("questions_order_by_clause", orderByClause);
        resultsIntent.putExtra("questions_marks", questionMarks);
        resultsIntent.putExtra("questions_clicked_ids", clickedAnswerIds);
        resultsIntent.putExtra("questions_shown_first_time", questionShownFirstTime);
        resultsIntent.putExtra("firebase_results_string", firebaseResultsString);
        resultsIntent.putExtra("firebase_review_string", firebaseReviewString);
        return resultsIntent;
    }

    /**
     * Adds the mock-test and tutorial flags on top of the shared extras; onCreate reads both with
     * a default of false.
     */
    public static Intent newIntent(Context context, String whereClause, String orderByClause, HashMap<Long, Integer> questionMarks, HashMap<Long, List<Long>> clickedAnswerIds, HashMap<Long, Boolean> questionShownFirstTime, boolean isForMockTest, boolean isTutorialMode, String firebaseResultsString, String firebaseReviewString) {
        Intent resultsIntent = buildIntent(context, whereClause, orderByClause, questionMarks, clickedAnswerIds, questionShownFirstTime, firebaseResultsString, firebaseReviewString);
        resultsIntent.putExtra("results_are_for_mock_test", isForMockTest);
        resultsIntent.putExtra("tutorial_mode", isTutorialMode);
        return resultsIntent;
    }

    /**
     * Adds the selected case studies as a parcelable list. No mock-test or tutorial flag is set,
     * so both read as false in onCreate.
     */
    public static Intent newCaseStudiesIntent(Context context, String whereClause, String orderByClause, HashMap<Long, Integer> questionMarks, HashMap<Long, List<Long>> clickedAnswerIds, HashMap<Long, Boolean> questionShownFirstTime, ArrayList<CaseStudy> selectedCaseStudies, String firebaseResultsString, String firebaseReviewString) {
        Intent resultsIntent = buildIntent(context, whereClause, orderByClause, questionMarks, clickedAnswerIds, questionShownFirstTime, firebaseResultsString, firebaseReviewString);
        resultsIntent.putParcelableArrayListExtra("selected_case_studies", selectedCaseStudies);
        return resultsIntent;
    }

    /**
     * Sets up the whole screen in this order: theme, settings, question data, buttons, the list
     * with its filters, the row click handling and, in tutorial mode, the first showcase sequence.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen before setContentView so the inflated layout picks up the night or
        // configured style.
        if (AppHelpers.isNightModeOn(this)) {
            setTheme(R.style.Theme_Dark);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }
        setContentView(R.layout.activity_results);
        ActivityHelper.setupActivity(this);
        ActivityHelper.applyInsets(findViewById(R.id.questions_filtering_container));

        // analyticsEnabled and crashReportsEnabled are read from the "app_settings" preferences
        // and default to true when they were never stored.
        appSettings = getSharedPreferences("app_settings", MODE_PRIVATE);
        analyticsEnabled = appSettings.getBoolean("analytics_enabled_current_value", true);
        crashReportsEnabled = appSettings.getBoolean("crash_reports_enabled_current_value", true);
        if (analyticsEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        boolean arePrimaryCategoriesChosen = appSettings.getBoolean("are_primary_categories_chosen", true);

        final TheoryDatabase theoryDatabase = TheoryDatabase.getInstance(getApplicationContext());

        // Captures the moment the results screen opened; the print title page shows this text
        // instead of the print time.
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        resultsDateText = dateFormat.format(currentDate) + " at " + timeFormat.format(currentDate);

        Bundle resultsIntentExtras = getIntent().getExtras();

        // The where and order-by clauses come straight from the caller, so the list is exactly the
        // set and order the test screen encoded.
        questions = theoryDatabase.queryQuestions(resultsIntentExtras.getString("questions_where_clause"),
            null,
            resultsIntentExtras.getString("questions_order_by_clause"),
            null);
        selectedCaseStudies = resultsIntentExtras.getParcelableArrayList("selected_case_studies");
        if (selectedCaseStudies != null && !selectedCaseStudies.isEmpty()) {
            hasCaseStudies = true;
        }

        // Case-study questions carry their part text in the case study rather than in the question
        // row. Each part's question id is mapped to its case study, and each question's text is
        // then replaced with the text of the part whose id equals the question's accepted id.
        if (hasCaseStudies) {
            HashMap<String, CaseStudy> questionIdCaseStudyMap = new HashMap<>();
            for (CaseStudy caseStudy : selectedCaseStudies) {
                for (CaseStudyPart caseStudyPart : caseStudy.getParts()) {
                    questionIdCaseStudyMap.put(caseStudyPart.getQuestionId(), caseStudy);
                }
            }
            for (Question question : questions) {
                question.setQuestionText(questionIdCaseStudyMap.get(question.getAcceptedId()).getPart(question.getAcceptedId()).getQuestionText());
            }
        }

        // Unchecked casts of the Serializable extras back to the map types that buildIntent
        // stored.
        questionsMarks = (HashMap<Long, Integer>) resultsIntentExtras.getSerializable("questions_marks");
        clickedAnswerIds = (HashMap<Long, List<Long>>) resultsIntentExtras.getSerializable("questions_clicked_ids");
        questionsShownFirstTime = (HashMap<Long, Boolean>) resultsIntentExtras.getSerializable("questions_shown_first_time");

        resultsAreForMockTest = resultsIntentExtras.getBoolean("results_are_for_mock_test", false);

        // The exit button finishes through the default back handling; the tutorial's final step
        // triggers this button with performClick.
        Button reviewExitButton = findViewById(R.id.review_exit_button);
        reviewExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultsActivity.super.onBackPressed();
            }
        });
        // The print button is made visible here in code; tapping it only starts a print job, and
        // the page content is built later by PrintPdfAdapter.
        Button printButton = findViewById(R.id.print_button);
        printButton.setVisibility(View.VISIBLE);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printResults();
            }
        });

        final RecyclerView recyclerView = findViewById(R.id.results_questions_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same marks and first-shown maps held in the fields, together
        // with the mock-test flag.
        resultsAdapter = new ResultsAdapter(this, questions, questionsMarks, questionsShownFirstTime, resultsAreForMockTest, true);
        recyclerView.setAdapter(resultsAdapter);

        final SegmentedGroup questionsFiltering = findViewById(R.id.questions_filtering_segmented_group);
        final ImageView clearFilterIcon = findViewById(R.id.clear_filter_icon);
        // Each radio choice applies one adapter filter and shows the clear icon. clearCheck fires
        // this listener with -1, which matches no branch, so clearing runs no filter.
        questionsFiltering.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.questions_filtering_not_anwserd_radio_button) {
                    resultsAdapter.filterNotAnswered();
                    clearFilterIcon.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.questions_filtering_won_radio_button) {
                    resultsAdapter.filterCorrect();
                    clearFilterIcon.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.questions_filtering_lost_radio_button) {
                    resultsAdapter.filterWrong();
                    clearFilterIcon.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.questions_filtering_unanwserd_radio_button) {
                    resultsAdapter.filterUnanswered();
                    clearFilterIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        // Resets the radio group, restores the unfiltered list in the adapter and hides the icon
        // again.
        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionsFiltering.clearCheck();
                resultsAdapter.clearFilter();
                clearFilterIcon.setVisibility(View.GONE);
            }
        });

        // Adapter items mix Question rows with other rows such as the summary header at position
        // 0. Clicks on other rows, and a position of -1, are ignored.
        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(new RecyclerItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (position >= 0) {
                    List<Object> questionsResultsListItemsOfAdapter = resultsAdapter.getItems();
                    Object clickedQuestion = questionsResultsListItemsOfAdapter.get(position);
                    if (clickedQuestion instanceof Question) {
                        // The review screen indexes only questions, so the position is recomputed
                        // among the Question items. For items [header, Q1, Q2, Q3], a click at
                        // position 2 gives index 1.
                        List<Question> questionsResultsListQuestionsOfAdapter = new ArrayList<>(questionsResultsListItemsOfAdapter.size());
                        for (Object questionsResultsListItem : questionsResultsListItemsOfAdapter) {
                            if (questionsResultsListItem instanceof Question) {
                                questionsResultsListQuestionsOfAdapter.add((Question) questionsResultsListItem);
                            }
                        }
                        int questionsResultsListAdapterQuestionPosition = questionsResultsListQuestionsOfAdapter.indexOf((Question) clickedQuestion);
                        // The clauses are rebuilt from the currently listed questions, so a
                        // filtered list yields a review of just those questions in that order.
                        String whereClause = QuestionsActivity.buildWhereClause(questionsResultsListQuestionsOfAdapter);
                        String orderByClause = QuestionsActivity.buildOrderByClause(questionsResultsListQuestionsOfAdapter);
                        String firebaseReviewString = getIntent().getStringExtra("firebase_review_string");

                        Intent questionsReviewIntent;
                        // Case-study results keep their case studies for the review screen. Other
                        // results use the same factory as the tutorial path, here with false where
                        // the tutorial passes true.
                        if (hasCaseStudies) {
                            questionsReviewIntent = QuestionsReviewActivity.createCaseStudyIntent(ResultsActivity.this,
                                whereClause,
                                orderByClause,
                                questionsMarks,
                                clickedAnswerIds,
                                questionsResultsListAdapterQuestionPosition,
                                selectedCaseStudies,
                                firebaseReviewString);
                        } else {
                            questionsReviewIntent = QuestionsReviewActivity.createTutorialIntent(ResultsActivity.this,
                                whereClause,
                                orderByClause,
                                questionsMarks,
                                clickedAnswerIds,
                                questionsResultsListAdapterQuestionPosition,
                                false,
                                firebaseReviewString);
                        }
                        startActivity(questionsReviewIntent);
                    }
                }
            }
        });

        // Restoring the flag keeps a skipped or finished tutorial from starting again after
        // recreation.
        if (savedInstanceState != null) {
            tutorialSkippedOrCompleted = savedInstanceState.getBoolean("tutorial_skipped_or_completed");
        }

        if (!tutorialSkippedOrCompleted && getIntent().getBooleanExtra("tutorial_mode", false)) {
            // The holders for positions 0 and 1 exist only after the recycler has laid out, so the
            // tutorial is built from a layout-change callback.
            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!tutorialStarted) { // layout changes fire repeatedly, the tutorial is started only once
                        tutorialStarted = true;

                        // Position 0 is the summary header; posting to its item view defers the
                        // showcase until after the current layout pass.
                        final RecyclerView.ViewHolder summaryQuestionHeaderViewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                        summaryQuestionHeaderViewHolder.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The sequence shows the header step and then the first-question
                                // step, in the order they are added.
                                final ShowcaseSequence showcaseSequence = new ShowcaseSequence();

                                ShowcaseView.Builder summaryQuestionHeaderBuilder = new ShowcaseView.Builder(ResultsActivity.this)
                                    .setTarget(summaryQuestionHeaderViewHolder.itemView)
                                    .setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                                        @Override
                                        public void onViewInflated(final ShowcaseView showcaseView, View view) {
                                            TextView title = (TextView) view.findViewById(R.id.showcase_title);
                                            Button skipTutorialButton = (Button) view.findViewById(R.id.skip_tutorial_button);
                                            title.setText("In Practice test only attempted questions are scored");

                                            skipTutorialButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The dismiss listener is cleared before the
                                                    // sequence is cancelled, and the flag is set so the
                                                    // tutorial is not restarted later.
                                                    showcaseView.setDismissListener(null);
                                                    tutorialSkippedOrCompleted = true;

                                                    showcaseSequence.cancel();
                                                }
                                            });
                                        }
                                    })
                                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                                    .setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                                    .roundedCorners();
                                showcaseSequence.add(summaryQuestionHeaderBuilder.build());

                                // Position 1 is taken to be the first question row.
                                final RecyclerView.ViewHolder firstQuestionViewHolder = recyclerView.findViewHolderForAdapterPosition(1);
                                final ShowcaseView firstQuestionView = new ShowcaseView.Builder(ResultsActivity.this)
                                    .setTarget(firstQuestionViewHolder.itemView)
                                    .setContent(2131492969, new ShowcaseListener() {
                                        @Override
                                        public void onViewInflated(final ShowcaseView showcaseView, View view) {
                                            TextView title = (TextView) view.findViewById(R.id.showcase_title);
                                            Button skipTutorialButton = (Button) view.findViewById(R.id.skip_tutorial_button);
                                            title.setText("Tap the question to review it");

                                            skipTutorialButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    showcaseView.setDismissListener(null);
                                                    tutorialSkippedOrCompleted = true;

                                                    showcaseSequence.cancel();
                                                }
                                            });
                                        }
                                    })
                                    .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                                    .setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                                    .build();
                                showcaseSequence.add(firstQuestionView);

                                // The first question's screen rectangle is captured once, when the
                                // step is built. Touches are tested with raw screen coordinates
                                // against it, so scrolling the list afterwards would not move it.
                                int[] firstQuestionLocation = new int[2];
                                firstQuestionViewHolder.itemView.getLocationOnScreen(firstQuestionLocation);
                                final int leftX = firstQuestionLocation[0];
                                final int topY = firstQuestionLocation[1];
                                final int rightX = leftX + firstQuestionViewHolder.itemView.getWidth();
                                final int bottomY = topY + firstQuestionViewHolder.itemView.getHeight();
                                // The listener returns true for every event, so the overlay
                                // swallows all touches. Only an ACTION_UP inside the captured
                                // rectangle continues the tutorial.
                                firstQuestionView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                            float x = motionEvent.getRawX();
                                            float y = motionEvent.getRawY();
                                            if (x >= leftX && x <= rightX && y <= bottomY && y >= topY) {
                                                firstQuestionView.hide();

                                                List<Object> questionsResultsListItemsOfAdapter = resultsAdapter.getItems();
                                                // Same index computation as the normal click
                                                // handler, applied to adapter item 1. The review is
                                                // started for result with code 5018, so that
                                                // onActivityResult can continue the tutorial.
                                                Object clickedQuestion = questionsResultsListItemsOfAdapter.get(1);
                                                if (clickedQuestion instanceof Question) {
                                                    List<Question> questionsResultsListQuestionsOfAdapter = new ArrayList<>(questionsResultsListItemsOfAdapter.size());
                                                    for (Object questionsResultsListItem : questionsResultsListItemsOfAdapter) {
                                                        if (questionsResultsListItem instanceof Question) {
                                                            questionsResultsListQuestionsOfAdapter.add((Question) questionsResultsListItem);
                                                        }
                                                    }
                                                    int questionsResultsListAdapterQuestionPosition = questionsResultsListQuestionsOfAdapter.indexOf((Question) clickedQuestion);
                                                    String whereClause = QuestionsActivity.buildWhereClause(questionsResultsListQuestionsOfAdapter);
                                                    String orderByClause = QuestionsActivity.buildOrderByClause(questionsResultsListQuestionsOfAdapter);
                                                    String firebaseReviewString = getIntent().getStringExtra("firebase_review_string");

                                                    Intent questionsReviewIntent = QuestionsReviewActivity.createTutorialIntent(ResultsActivity.this,
                                                        whereClause,
                                                        orderByClause,
                                                        questionsMarks,
                                                        clickedAnswerIds,
                                                        questionsResultsListAdapterQuestionPosition,
                                                        true,
                                                        firebaseReviewString);
                                                    startActivityForResult(questionsReviewIntent, 5018);
                                                }
                                            }
                                        }
                                        return true;
                                    }
                                });
                                showcaseSequence.show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Starts timing the visit and reports the screen name taken from the intent's
     * "firebase_results_string" extra.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        String firebaseResultsString = getIntent().getStringExtra("firebase_results_string");
        if (analyticsEnabled) {
            // Safe only because firebaseAnalytics is created whenever analyticsEnabled is true.
            firebaseAnalytics.setCurrentScreen(this, firebaseResultsString, getClass().getSimpleName());
        }
        AppHelpers.logMessage(this, firebaseResultsString);
    }
    /**
     * Adds the whole seconds spent in the foreground to the stored "overall_time_in_app" total. If
     * onResume ran 90,500 ms earlier, 90 is added and the extra 500 ms are dropped by the integer
     * division.
     */
    @Override
    protected void onPause() {
        super.onPause();
        long timeFromOnResume = (System.currentTimeMillis() - resumeTimeMillis) / 1000;
        long overallTimeInApp = timeFromOnResume + appSettings.getLong("overall_time_in_app", 0);
        appSettings.edit().putLong("overall_time_in_app", overallTimeInApp).apply();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tutorial flag is saved; everything else is rebuilt from the intent extras on
        // recreation.
        outState.putBoolean("tutorial_skipped_or_completed", tutorialSkippedOrCompleted);
    }

    /**
     * Only request 5018 with RESULT_OK goes on to the second tutorial part; every other result is
     * passed to the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (requestCode != 5018) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == RESULT_OK) {
                // The second sequence is built 300 ms later, posted on the window's content view.
                getWindow().findViewById(android.R.id.content).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Second part: first the filter bar, then the exit button. Its skip
                        // buttons use the same clear-listener, set-flag, cancel steps as the first
                        // part.
                        final ShowcaseSequence showcaseSequence = new ShowcaseSequence();
                        final LinearLayout questionsFilteringContainer = (LinearLayout) findViewById(R.id.questions_filtering_container);
                        final ShowcaseView questionsFilteringView = new ShowcaseView.Builder(ResultsActivity.this)
                            .setTarget(questionsFilteringContainer)
                            .setContent(R.layout.fancy_showcase_welcome_view, new ShowcaseListener() {
                                @Override
                                public void onViewInflated(final ShowcaseView showcaseView, View view) {
                                    TextView title = (TextView) view.findViewById(R.id.showcase_title);
                                    Button skipTutorialButton = (Button) view.findViewById(R.id.skip_tutorial_button);
                                    title.setText("These filters let you control which questions are being displayed");

                                    skipTutorialButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showcaseView.setDismissListener(null);
                                            tutorialSkippedOrCompleted = true;

                                            showcaseSequence.cancel();
                                        }
                                    });
                                }
                            })
                            .setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                            .roundedCorners()
                            .build();
                        showcaseSequence.add(questionsFilteringView);

                        final Button reviewExitButton = (Button) findViewById(R.id.review_exit_button);
                        // The exit step is built with setDismissOnTouch(false); the touch listener
                        // below decides what a tap does.
                        ShowcaseView reviewExitButtonView = new ShowcaseView.Builder(ResultsActivity.this)
                            .setTarget(reviewExitButton)
                            .setContent(2131492969, new ShowcaseListener() {
                                @Override
                                public void onViewInflated(final ShowcaseView showcaseView, View view) {
                                    TextView title = (TextView) view.findViewById(R.id.showcase_title);
                                    Button skipTutorialButton = (Button) view.findViewById(R.id.skip_tutorial_button);
                                    title.setText("We are almost done. Let's exit the Test Results");

                                    skipTutorialButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showcaseView.setDismissListener(null);
                                            tutorialSkippedOrCompleted = true;

                                            showcaseSequence.cancel();
                                        }
                                    });
                                }
                            })
                            .setShape(ShowcaseShape.CIRCLE)
                            .setDismissOnTouch(false)
                            .build();
                        showcaseSequence.add(reviewExitButtonView);

                        // Exit button bounds are captured in screen coordinates when the step is
                        // built and compared with each raw ACTION_UP position.
                        int reviewExitButtonLocation[] = new int[2];
                        reviewExitButton.getLocationOnScreen(reviewExitButtonLocation);
                        final int leftX = reviewExitButtonLocation[0];
                        final int topY = reviewExitButtonLocation[1];
                        final int rightX = leftX + reviewExitButton.getWidth();
                        final int bottomY = topY + reviewExitButton.getHeight();
                        reviewExitButtonView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    float x = motionEvent.getRawX();
                                    float y = motionEvent.getRawY();
                                    if (x >= leftX && x <= rightX && y <= bottomY && y >= topY) {
                                        // commit writes the next tutorial stage synchronously, so
                                        // it is stored before performClick runs the exit button's
                                        // finish.
                                        appSettings.edit().putString("tutorial_mode", "practice_tutorial_second_part").commit();
                                        reviewExitButton.performClick();
                                    }
                                }
                                return true;
                            }
                        });

                        showcaseSequence.show();
                    }
                }, 300L);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns a new map with the same id and mark entries. Later changes to the original map's
     * contents do not show in the copy; print layout takes this snapshot before its background
     * work.
     */
    public HashMap<Long, Integer> getQuestionsMarksCopy() {
        HashMap<Long, Integer> questionsMarksCopy = new HashMap<>();
        for (HashMap.Entry<Long, Integer> questionMarkEntry : questionsMarks.entrySet()) {
            Long questionId = questionMarkEntry.getKey();
            Integer questionMark = questionMarkEntry.getValue();
            questionsMarksCopy.put(questionId, questionMark);
        }
        return questionsMarksCopy;
    }

    /**
     * Shallow copy: the list is new, but the Question objects are shared with the activity.
     */
    public List<Question> getQuestionsCopy() {
        List<Question> questionsListCopy = new ArrayList<>(questions);
        return questionsListCopy;
    }

    /**
     * Passing null print attributes leaves the print framework to choose the defaults; the
     * framework then calls PrintPdfAdapter's onLayout and onWrite.
     */
    private void printResults() {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this
            .getSystemService(Context.PRINT_SERVICE);

        // Set job name, which will be displayed in the print queue
        String jobName = "Theory Test Results";
        // Start a print job, passing in a PrintDocumentAdapter implementation
        // to handle the generation of a print document
        printManager.print(jobName, new PrintPdfAdapter(), null);
    }

    /**
     * Builds the PDF by reusing one question template view for every question. onLayout sizes the
     * template for the chosen paper and counts the pages; onWrite repeats the same pagination and
     * draws each question onto the requested pages. Views, sizes, colours and snapshots set in
     * onLayout are read by onWrite and drawTitlePage, so those depend on a layout pass having
     * completed.
     */
    private class PrintPdfAdapter extends PrintDocumentAdapter {
        /**
         * Printable size in printer pixels, cached so that a repeated onLayout with unchanged
         * media can skip the work; both start at 0.
         */
        private int layoutWidth;
        private int layoutHeight;
        private PrintAttributes printAttributes;
        private Context printContext;
        private PrintDocumentInfo documentInfo;
        private int pageCount;
        /**
         * Page size in PDF points (1/72 inch). For a medium 11000 mils tall, pageHeight is 11000 /
         * 1000 × 72 = 792.
         */
        private int pageWidth;
        private int pageHeight;
        private LayoutInflater inflater;
        private LinearLayout rootLayout;
        private int margin;
        private LinearLayout questionLayout;
        private TextView questionNumberView;
        private ImageView questionImageView;
        private TextView questionTextView;
        private TextView explanationView;
        private List<Question> printQuestions;
        private HashMap<Long, Integer> printMarks;
        /**
         * Vertical gap between printed questions, scaled from pageHeight; 792 gives (int)(792 ×
         * 0.25 / 11.69) = 16.
         */
        private int itemSpacing;
        private int correctColor;
        private int wrongColor;
        private int contentWidth;
        /**
         * Four reusable option rows and their holders, rebuilt on each layout pass; a question
         * shows as many rows as it has answers.
         */
        private List<View> optionViews = new ArrayList<>();
        private List<OptionViewHolder> optionHolders = new ArrayList<>();

        /**
         * Works out the printable size at the printer's density and reports the previous result
         * when nothing changed. Otherwise it rebuilds the template on a background task, which
         * measures all questions to count the pages.
         */
        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             final PrintAttributes newAttributes, final CancellationSignal cancellationSignal,
                             final LayoutResultCallback callback, Bundle metadata) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // The larger of the two dpi values serves as the density for pixel conversions and for
            // the print context.
            int density = Math.max(newAttributes.getResolution().getHorizontalDpi(),
                    newAttributes.getResolution().getVerticalDpi());
            boolean needReLayout = false;
            // Printable width is the media width minus the left and right minimum margins, each
            // converted to pixels. At 300 dpi, with 8500 mils of width and 250 mils per margin:
            // 2550 − (75 + 75) = 2400.
            int layoutWidthTemp = (int) (newAttributes.getMinMargins().getLeftMils() / 1000f * density)
                + (int) (newAttributes.getMinMargins().getRightMils() / 1000f * density);
            layoutWidthTemp = (int) (newAttributes.getMediaSize().getWidthMils() / 1000f * density) -
                layoutWidthTemp;
            if (layoutWidth != layoutWidthTemp) {
                layoutWidth = layoutWidthTemp;
                needReLayout = true;
            }
            int layoutHeightTemp = (int) (newAttributes.getMinMargins().getTopMils() / 1000f * density)
                + (int) (newAttributes.getMinMargins().getBottomMils() / 1000f * density);
            layoutHeightTemp = (int) (newAttributes.getMediaSize().getHeightMils() / 1000f * density) -
                layoutHeightTemp;
            if (layoutHeight != layoutHeightTemp) {
                layoutHeight = layoutHeightTemp;
                needReLayout = true;
            }

            // Check if the density has changed and if so
            // reload the resources for the current configuration
            if (printContext == null || printContext.getResources().
                getConfiguration().densityDpi != density) {
                Configuration configuration = new Configuration();
                configuration.densityDpi = density;
                printContext = createConfigurationContext(configuration);
                printContext.setTheme(R.style.Theme_Day_Setting);
                correctColor = Color.parseColor("#1BCD65");
                wrongColor = Color.parseColor("#E04C4C");
            }

            // Unchanged size: the stored documentInfo is reported with changed=false.
            if (!needReLayout) {
                callback.onLayoutFinished(documentInfo, false);
                return;
            }

            // The snapshots are taken on the calling thread before the background task starts.
            printQuestions = ResultsActivity.this.getQuestionsCopy();
            printMarks = ResultsActivity.this.getQuestionsMarksCopy();

            // Perform the rest of the work in background
            new AsyncTask<Void, Void, PrintDocumentInfo>() {

                @Override
                protected void onPreExecute() {
                    // Cancelling the print signal cancels this task, which then reports the
                    // cancellation through onCancelled.
                    cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            cancel(true);
                        }
                    });
                    printAttributes = newAttributes;
                    pageWidth = (int) (printAttributes.getMediaSize().getWidthMils() / 1000f * 72);
                    pageHeight = (int) (printAttributes.getMediaSize().getHeightMils() / 1000f * 72);

                    // Sizes scale with pageHeight as value × pageHeight / 11.69, so every spacing
                    // grows or shrinks with the page height.
                    itemSpacing = (int) (pageHeight * 0.25 / 11.69);
                }

                @Override
                protected PrintDocumentInfo doInBackground(Void... params) {
                    // Builds the template in the print context: a vertical root padded by the
                    // margin, holding one inflated question layout with four option rows added
                    // under it.
                    inflater = (LayoutInflater) printContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rootLayout = new LinearLayout(printContext);
                    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    rootLayout.setOrientation(LinearLayout.VERTICAL);

                    // Init the root view and apply the defined padding
                    margin = (int) (pageHeight * 0.5 / 11.69);
                    rootLayout.setPadding(margin, margin, margin, margin);

                    questionLayout = (LinearLayout) inflater.inflate(R.layout.question, rootLayout, false);
                    int headerHorizontalPadding = (int) (pageHeight * 0.09 / 11.69);
                    int headerVerticalTopPadding = (int) (pageHeight * 0.105 / 11.69);
                    questionLayout.setPadding(headerHorizontalPadding, headerVerticalTopPadding, headerHorizontalPadding, headerVerticalTopPadding);
                    rootLayout.addView(questionLayout);
                    questionNumberView = questionLayout.findViewById(R.id.question_number_id);
                    // Text size is pageHeight × 0.009469697, so 792 gives 7.5.
                    questionNumberView.setTextSize(pageHeight * 0.009469697f);
                    questionNumberView.setPadding(0, 0, 0, (int) (pageHeight * 0.175 / 11.69));

                    questionImageView = questionLayout.findViewById(R.id.question_image_view);
                    questionImageView.setMaxHeight((int) (pageHeight * 2.5 / 11.69));
                    questionImageView.setPadding(0, 0, 0, (int) (pageHeight * 0.175 / 11.69));
                    questionTextView = questionLayout.findViewById(R.id.question_text_view);
                    questionTextView.setTextSize(pageHeight * 0.009469697f);
                    questionTextView.setPadding(0, 0, 0, (int) (pageHeight * 0.175 / 11.69));

                    LinearLayout optionsContainer = questionLayout.findViewById(R.id.options_container);
                    View option1View = createOptionView(optionsContainer, inflater, pageHeight),
                        option2View = createOptionView(optionsContainer, inflater, pageHeight),
                        option3View = createOptionView(optionsContainer, inflater, pageHeight),
                        option4View = createOptionView(optionsContainer, inflater, pageHeight);
                    optionsContainer.addView(option1View);
                    optionsContainer.addView(option2View);
                    optionsContainer.addView(option3View);
                    optionsContainer.addView(option4View);
                    optionViews.clear();
                    optionViews.add(option1View);
                    optionViews.add(option2View);
                    optionViews.add(option3View);
                    optionViews.add(option4View);

                    optionHolders.clear();
                    optionHolders.add(new OptionViewHolder(option1View));
                    optionHolders.add(new OptionViewHolder(option2View));
                    optionHolders.add(new OptionViewHolder(option3View));
                    optionHolders.add(new OptionViewHolder(option4View));

                    explanationView = questionLayout.findViewById(R.id.explanation_text_view_id);
                    explanationView.setTextSize(pageHeight * 0.009469697f);
                    explanationView.setPadding(0, (int) (pageHeight * 0.175 / 11.69), 0, 0);

                    // The root is measured at full page size so contentWidth is the page width
                    // less both margins; a 612-wide page with margin 33 gives 546.
                    measureView(rootLayout, pageWidth, pageHeight);
                    contentWidth = rootLayout.getMeasuredWidth() - margin * 2;

                    // Page counting starts at 2: the title page plus the first question page. Each
                    // question that does not fit the remaining height adds one page. Example with
                    // 726 available, spacing 16 and three questions 300 high: 726 → 410 → 94, then
                    // the third does not fit, so the count becomes 3.
                    int availableHeight = pageHeight - margin * 2;
                    int pageNumber = 2;
                    for (int questionIndex = 0; questionIndex < printQuestions.size(); ++questionIndex) { // measuring every question to count the pages
                        // Bail if canceled.
                        if (isCancelled()) {
                            return null;
                        }

                        Question question = printQuestions.get(questionIndex);

                        // The template is filled the same way onWrite fills it, so the measured
                        // heights match what is drawn later.
                        questionNumberView.setText("Question " + (questionIndex + 1));
                        if (TextUtils.isEmpty(question.getImageName())) {
                            questionImageView.setVisibility(View.GONE);
                        } else {
                            questionImageView.setVisibility(View.VISIBLE);
                            Resources resources = ResultsActivity.this.getResources();
                            // The image name is lower-cased and looked up as a drawable in the
                            // print context's package.
                            int resourceId = resources.getIdentifier(question.getImageName().toLowerCase(), "drawable", printContext.getPackageName());
                            questionImageView.setImageResource(resourceId);
                        }

                        questionTextView.setText(question.getQuestionText());

                        List<Answer> answers = question.getAnswers();
                        // Rows past the question's answer count are hidden, so a question with two
                        // answers leaves rows three and four out of the measurement.
                        for (int optionIndex = 0; optionIndex < optionViews.size(); ++optionIndex) {
                            optionViews.get(optionIndex).setVisibility(optionIndex < answers.size() ? View.VISIBLE : View.GONE);
                        }

                        // Filling the answers of current question
                        for (int questionAnswerIndex = 0; questionAnswerIndex < answers.size(); ++questionAnswerIndex) {
                            Answer oneAnswerItem = answers.get(questionAnswerIndex);

                            OptionViewHolder holder = optionHolders.get(questionAnswerIndex);
                            if (!TextUtils.isEmpty(oneAnswerItem.getImageName())) { // answers shown as image
                                holder.imageView.setVisibility(View.VISIBLE);
                                holder.textView.setVisibility(View.GONE);

                                Resources resources = ResultsActivity.this.getResources();
                                int resourceId = resources.getIdentifier(oneAnswerItem.getImageName().toLowerCase(), "drawable", printContext.getPackageName());
                                holder.imageView.setImageResource(resourceId);
                            } else { // answers shown as text
                                holder.imageView.setVisibility(View.GONE);
                                holder.textView.setVisibility(View.VISIBLE);

                                holder.textView.setText(oneAnswerItem.getText());
                            }
                        }

                        explanationView.setText("Explanation: " + question.getExplanation());

                        // Measured at exactly contentWidth with unbounded height, which gives the
                        // question's natural height on paper.
                        questionLayout.measure(
                            View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int itemHeight = questionLayout.getMeasuredHeight();

                        // A question taller than a whole page still gets a fresh page.
                        // availableHeight then goes negative, so the next question also starts a
                        // new page.
                        if (itemHeight >= availableHeight) {
                            availableHeight = pageHeight - 2 * margin;
                            pageNumber++;
                            availableHeight -= (itemHeight + itemSpacing);
                        } else {
                            availableHeight -= (itemHeight + itemSpacing);
                        }
                    }

                    pageCount = pageNumber;

                    // The count is reported as the page count of a document, with changed=true.
                    PrintDocumentInfo info = new PrintDocumentInfo.Builder("TheoryTestResults.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageNumber)
                        .build();
                    callback.onLayoutFinished(info, true);
                    return info;
                }

                @Override
                protected void onPostExecute(PrintDocumentInfo result) {
                    // Stored so that a later onLayout with unchanged sizes can report it again.
                    documentInfo = result;
                }

                @Override
                protected void onCancelled(PrintDocumentInfo result) {
                    callback.onLayoutCancelled();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Draws the title page when page 0 is requested, then walks the questions with the same
         * break rule as onLayout, starting at page 1. Questions on pages that were not requested
         * are still measured, so page numbers stay in step with the count from onLayout.
         */
        @Override
        public void onWrite(final PageRange[] pages,
                            final ParcelFileDescriptor destination,
                            final CancellationSignal cancellationSignal,
                            final WriteResultCallback callback) {
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                return;
            }
            new AsyncTask<Void, Void, Void>() {
                // Used as an ordered list: the key is the insertion index and the value is a page
                // number written, so the values ascend in drawing order.
                final SparseIntArray pageRanges = new SparseIntArray();
                // The PDF takes the print attributes stored by onLayout, so it uses the same media
                // size as the pagination.
                final PrintedPdfDocument pdfDocument = new PrintedPdfDocument(ResultsActivity.this, printAttributes);

                @Override
                protected void onPreExecute() {
                    cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            cancel(true);
                        }
                    });

                }

                @Override
                protected Void doInBackground(Void... params) {
                    if (isPageRequested(pages, 0)) {
                        drawTitlePage(pdfDocument);
                        pageRanges.append(pageRanges.size(), 0);
                    }

                    // Height left on the current page; it starts at the page height minus the top
                    // and bottom margins.
                    int availableHeight = pageHeight - 2 * margin; // page match parent height - top and bottom paddings
                    PdfDocument.Page page = null;
                    int pageNumber = 1;

                    for (int questionIndex = 0; questionIndex < printQuestions.size(); ++questionIndex) {
                        // Bail if canceled.
                        if (isCancelled()) {
                            return null;
                        }

                        Question question = printQuestions.get(questionIndex);
                        // May be null when the question has no selection entry; containsId then
                        // treats every answer as unselected.
                        List<Long> questionSelectedAnswersIds = clickedAnswerIds.get(question.getId());

                        questionNumberView.setText("Question " + (questionIndex + 1));
                        // Appends the outcome: 1 gives " (Correct)", -1 gives " (Wrong)" and
                        // anything else, for example 0, gives " (Not attempted)".
                        int markValue = printMarks.get(question.getId());
                        if (markValue != -1) {
                            if (markValue != 1) {
                                questionNumberView.append(" (Not attempted)");
                            } else {
                                questionNumberView.append(" (Correct)");
                            }
                        } else {
                            questionNumberView.append(" (Wrong)");
                        }
                        if (TextUtils.isEmpty(question.getImageName())) {
                            questionImageView.setVisibility(View.GONE);
                        } else {
                            questionImageView.setVisibility(View.VISIBLE);
                            Resources resources = ResultsActivity.this.getResources();
                            int resourceId = resources.getIdentifier(question.getImageName().toLowerCase(), "drawable", printContext.getPackageName());
                            questionImageView.setImageResource(resourceId);
                        }

                        questionTextView.setText(question.getQuestionText());

                        List<Answer> answers = question.getAnswers();
                        for (int optionIndex = 0; optionIndex < optionViews.size(); ++optionIndex) {
                            optionViews.get(optionIndex).setVisibility(optionIndex < answers.size() ? View.VISIBLE : View.GONE);
                        }

                        // Filling the answers of current question
                        for (int questionAnswerIndex = 0; questionAnswerIndex < answers.size(); ++questionAnswerIndex) {
                            Answer oneAnswerItem = answers.get(questionAnswerIndex);

                            OptionViewHolder holder = optionHolders.get(questionAnswerIndex);
                            if (!TextUtils.isEmpty(oneAnswerItem.getImageName())) { // answers shown as image
                                holder.imageView.setVisibility(View.VISIBLE);
                                holder.textView.setVisibility(View.GONE);

                                Resources resources = ResultsActivity.this.getResources();
                                int resourceId = resources.getIdentifier(oneAnswerItem.getImageName().toLowerCase(), "drawable", printContext.getPackageName());
                                holder.imageView.setImageResource(resourceId);
                            } else { // answers shown as text
                                holder.imageView.setVisibility(View.GONE);
                                holder.textView.setVisibility(View.VISIBLE);

                                holder.textView.setText(oneAnswerItem.getText());
                            }

                            //checking correctAnswer
                            if (oneAnswerItem.isCorrect()) {
                                holder.checkboxView.setImageResource(R.drawable.checkmark_tick);

                                if (containsId(questionSelectedAnswersIds, oneAnswerItem.getId())) {
                                    holder.textView.setTextColor(correctColor);
                                } else {
                                    holder.textView.setTextColor(Color.BLACK);
                                }
                            } else {
                                if (containsId(questionSelectedAnswersIds, oneAnswerItem.getId())) {
                                    holder.checkboxView.setImageResource(R.drawable.checkbox_checked);

                                    holder.textView.setTextColor(wrongColor);
                                } else {

                                    holder.checkboxView.setImageResource(0);
                                    holder.textView.setTextColor(Color.BLACK);
                                }
                            }
                        }

                        explanationView.setText("Explanation: " + question.getExplanation());

                        // A page is opened only when it was requested and none is already open,
                        // and each opened page number is recorded for the result ranges.
                        if (page == null && isPageRequested(pages, pageNumber)) { // start the page if it was requested and none is open
                            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
                            page = pdfDocument.startPage(pageInfo);
                            pageRanges.append(pageRanges.size(), pageNumber);
                        }

                        questionLayout.measure(
                            View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int itemHeight = questionLayout.getMeasuredHeight();

                        if (itemHeight >= availableHeight) { // the question does not fit the remaining space: move to the next page
                            // The full page is finished before the page number advances;
                            // onLayout's count uses the same break rule.
                            if (page != null) {
                                pdfDocument.finishPage(page);
                                page = null;
                            }
                            if (isCancelled()) {
                                return null;
                            }

                            pageNumber++;
                            availableHeight = pageHeight - 2 * margin;
                            if (page == null && isPageRequested(pages, pageNumber)) {
                                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
                                page = pdfDocument.startPage(pageInfo);
                                pageRanges.append(pageRanges.size(), pageNumber);
                            }
                        }
                        // The root is remeasured because the template content changed. Drawing the
                        // root paints the question inside the margin padding at the canvas's
                        // current offset, and the translation then moves that offset down by the
                        // question height plus spacing for the next question. A new page's canvas
                        // starts at the top again.
                        if (page != null) {
                            measureView(rootLayout, pageWidth, pageHeight);
                            rootLayout.layout(0, 0, rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());

                            rootLayout.draw(page.getCanvas());
                            page.getCanvas().translate(0f, questionLayout.getMeasuredHeight() + itemSpacing);
                        }

                        // Subtracted even when the page is not being drawn, so break positions
                        // match the layout pass.
                        availableHeight -= (questionLayout.getMeasuredHeight() + itemSpacing);
                    }

                    if (page != null) {
                        pdfDocument.finishPage(page);
                    }

                    // The PDF is written to the destination, and the callback receives the merged
                    // ranges of the pages actually produced. An IOException reports failure with a
                    // null message. The document is closed in every case, with a crash-report log
                    // line first when crash reports are enabled.
                    try {
                        pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                        PageRange[] writtenPages = toPageRanges(pageRanges);
                        callback.onWriteFinished(writtenPages);
                    } catch (IOException e) {
                        callback.onWriteFailed(null);
                        return null;
                    } finally {
                        if (crashReportsEnabled) {
                            FirebaseCrashlytics.getInstance().log("mPdfDocument.close() inside doInBackground()");
                        }
                        pdfDocument.close();
                    }
                    return null;
                }

                // On cancellation a page may still be open. Reflection reads the private
                // "mCurrentPage" field of the PdfDocument superclass, and that page is finished
                // before close. Any reflection error is only printed.
                @Override
                protected void onCancelled(Void result) {
                    callback.onWriteCancelled();
                    try {
                        Field mCurrentPageField = pdfDocument.getClass().getSuperclass().getDeclaredField("mCurrentPage");
                        mCurrentPageField.setAccessible(true);
                        PdfDocument.Page mCurrentPage = (PdfDocument.Page) mCurrentPageField.get(pdfDocument);
                        if (null != mCurrentPage) {
                            pdfDocument.finishPage(mCurrentPage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (crashReportsEnabled) {
                        FirebaseCrashlytics.getInstance().log("mPdfDocument.close() inside onCancelled()");
                    }
                    pdfDocument.close();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Linear search. Comparing a Long element with the long argument unboxes it, so values are
         * compared rather than object identity; a null list returns false.
         */
        private boolean containsId(List<Long> listOfId, long questionOrAnswerId) {
            if (listOfId == null) {
                return false;
            }
            for (int idIndex = 0; idIndex < listOfId.size(); ++idIndex) {
                if (listOfId.get(idIndex) == questionOrAnswerId) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Merges runs of consecutive page numbers into ranges, relying on the ascending insertion
         * order; recorded pages 0, 1, 2, 5, 6 give [0-2] and [5-6].
         */
        private PageRange[] toPageRanges(SparseIntArray pages) {
            PageRange[] result;
            List<PageRange> pageRanges = new ArrayList<PageRange>();
            // Pages are sorted by construction
            final int count = pages.size();
            int index = 0;
            while (index < count) {
                int start = pages.valueAt(index);
                int end = start;
                index++;
                // Merge consecutive page numbers into one range
                while (index < count && pages.valueAt(index) == end + 1) {
                    end = pages.valueAt(index);
                    index++;
                }
                pageRanges.add(new PageRange(start, end));
            }
            result = new PageRange[pageRanges.size()];
            pageRanges.toArray(result);
            return result;
        }

        /**
         * Range bounds are inclusive, so a request for pages 3 to 5 also matches pages 3 and 5
         * themselves.
         */
        private boolean isPageRequested(PageRange[] pages, int page) {
            final int pageRangeCount = pages.length;
            for (int i = 0; i < pageRangeCount; i++) {
                if ((pages[i].getStart() <= page) && (pages[i].getEnd() >= page)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * All sizes come from sideShift, (int)(0.28 × pageHeight / 11.69); 792 gives 18. That
         * means padding of 13 and 4, an 18 by 18 checkbox with a 9 right margin, a stroke of 1, a
         * corner radius of 3.6 and a maximum image height of 54.
         */
        private View createOptionView(ViewGroup parentView, LayoutInflater layoutInflater, int pageHeight) {
            int sideShift = (int) (0.28 * pageHeight / 11.69);

            View itemView = layoutInflater.inflate(R.layout.option, parentView, false);
            OptionViewHolder viewHolder = new OptionViewHolder(itemView);
            itemView.setPadding((int) (0.75f * sideShift), (int) (0.25f * sideShift), (int) (0.75f * sideShift), (int) (0.25f * sideShift));
            LinearLayout.LayoutParams checkboxLayoutParams = new LinearLayout.LayoutParams(sideShift, sideShift);
            checkboxLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            checkboxLayoutParams.setMargins(0, 0, (int) (0.5f * sideShift), 0);
            viewHolder.checkboxView.setLayoutParams(checkboxLayoutParams);
            GradientDrawable checkboxDrawable = new GradientDrawable();
            checkboxDrawable.setShape(GradientDrawable.RECTANGLE);
            checkboxDrawable.setStroke((int) (0.1 * sideShift), Color.parseColor("#FFD9D9D9"));
            checkboxDrawable.setCornerRadius((float) (0.2 * sideShift));
            viewHolder.checkboxView.setBackground(checkboxDrawable);
            viewHolder.imageView.setMaxHeight(3 * sideShift);
            int imagePadding = (int) (sideShift * 0.1f);
            viewHolder.imageView.setPadding(sideShift, imagePadding, imagePadding, imagePadding);

            viewHolder.textView.setTextSize(pageHeight * 0.009469697f);

            return itemView;
        }

        // Draws the first page with the logo, test title, date and the results summary
        private void drawTitlePage(PrintedPdfDocument document) {
            // The title page is page 0, so it matches a request for page 0 in onWrite.
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 0).create());
            LinearLayout titleLayout = new LinearLayout(printContext);
            titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleLayout.setOrientation(LinearLayout.VERTICAL);

            ImageView logoView = new ImageView(printContext);
            logoView.setImageResource(2131231324);
            int logoSize = (int) (pageHeight * 0.8125 / 11.69);
            LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(logoSize, logoSize);
            logoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            logoLayoutParams.setMargins(0, (int) (pageHeight * 0.5625 / 11.69), 0, (int) (pageHeight * 0.3325 / 11.69));
            logoView.setLayoutParams(logoLayoutParams);

            TextView appNameView = new TextView(printContext);
            appNameView.setText(2131886467);
            appNameView.setTextColor(AppHelpers.getThemeColorAttr(printContext, 2130968764));
            appNameView.setTextSize(pageHeight * 0.013257576f);
            appNameView.setGravity(Gravity.CENTER_HORIZONTAL);
            appNameView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // topSpace and bottomSpace share the leftover height equally through their weights,
            // which centres the title, date and summary block between the app name and the page
            // bottom.
            View topSpace = new View(printContext);
            topSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

            TextView testTypeView = new TextView(printContext);
            testTypeView.setText("Practice Test");
            testTypeView.setTextColor(AppHelpers.getThemeColorAttr(printContext, 2130968764));
            testTypeView.setTypeface(null, Typeface.BOLD);
            testTypeView.setTextSize(pageHeight * 0.022727273f);
            testTypeView.setGravity(Gravity.CENTER_HORIZONTAL);
            testTypeView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView dateView = new TextView(printContext);
            dateView.setText(resultsDateText);
            dateView.setTextColor(AppHelpers.getThemeColorAttr(printContext, 2130968764));
            dateView.setTextSize(pageHeight * 0.013888889f);
            dateView.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams dateLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dateLayoutParams.setMargins(0, (int) (pageHeight * 0.1625 / 11.69), 0, (int) (pageHeight * 0.1925 / 11.69));
            dateView.setLayoutParams(dateLayoutParams);

            // Empty view that only reserves the summary's height, pageHeight × 3.75 / 11.69 (254
            // for 792); the real summary is drawn into this slot after the layout has been drawn.
            View summarySpace = new View(printContext);
            int summaryHeight = (int) (pageHeight * 3.75 / 11.69);
            summarySpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, summaryHeight));

            View bottomSpace = new View(printContext);
            bottomSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

            titleLayout.addView(logoView);
            titleLayout.addView(appNameView);
            titleLayout.addView(topSpace);
            titleLayout.addView(testTypeView);
            titleLayout.addView(dateView);
            titleLayout.addView(summarySpace);
            titleLayout.addView(bottomSpace);
            // Measured at exactly page size, laid out from the origin and drawn onto the page
            // canvas before the summary is added on top.
            measureView(titleLayout, pageWidth, pageHeight);
            titleLayout.layout(0, 0, titleLayout.getMeasuredWidth(), titleLayout.getMeasuredHeight());
            titleLayout.draw(page.getCanvas());

            // Uses the inflater from onLayout's background task, so the title page also depends on
            // a completed layout pass.
            View summaryView = inflater.inflate(2131492985, titleLayout, false);
            ResultViewHolder summaryHolder = new ResultViewHolder(summaryView);
            // The adapter fills the summary views. The progress drawable is mutated before its
            // layer is recoloured white, which gives this view its own drawable state instead of
            // changing the state it shares with other instances.
            resultsAdapter.bindSummary(summaryHolder);
            ((GradientDrawable) ((LayerDrawable) ((ProgressBar) summaryView.findViewById(2131296949)).getProgressDrawable()
                    .mutate()).findDrawableByLayerId(2131296658)).setColor(Color.WHITE);
            summaryHolder.title.setTextColor(AppHelpers.getThemeColorAttr(printContext, 2130968764));
            summaryHolder.percentage.setTextColor(AppHelpers.getThemeColorAttr(printContext, 2130968764));
            summaryHolder.passMark.setColorToElements(AppHelpers.getThemeColorAttr(printContext, 2130968764));
            summaryHolder.passMark.setVisibility(View.VISIBLE);
            summaryHolder.summary.setTextColor(AppHelpers.getThemeColorAttr(printContext, 2130968764));
            // Measured with no limits so the summary takes its natural size, which is then scaled
            // to the reserved slot.
            summaryView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            summaryView.layout(0, 0, summaryView.getMeasuredWidth(), summaryView.getMeasuredHeight());

            // Scale the summary so that it fills the reserved space, centered horizontally
            float scale = (float) summaryHeight / summaryView.getMeasuredHeight();
            page.getCanvas().translate(titleLayout.getWidth() / 2 - summaryView.getMeasuredWidth() * scale / 2.0f, summarySpace.getTop());
            page.getCanvas().scale(scale, scale);
            summaryView.draw(page.getCanvas());
            document.finishPage(page);
        }

        /**
         * Turns the page size into measure specs through the view's own layout params:
         * MATCH_PARENT measures exactly at page size and WRAP_CONTENT at most at page size. The
         * view must therefore already have layout params, as rootLayout and titleLayout do.
         */
        private void measureView(View root, int pageWidth, int pageHeight) {
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

            final int widthSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY),
                0, layoutParams.width);
            final int heightSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(pageHeight, View.MeasureSpec.EXACTLY),
                0, layoutParams.height);

            root.measure(widthSpec, heightSpec);
        }
    }

}
