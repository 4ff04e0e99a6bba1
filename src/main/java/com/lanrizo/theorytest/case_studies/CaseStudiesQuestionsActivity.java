/*
 * Runs a multiple-choice test built from the case studies passed in the launching intent. onCreate
 * turns their part ids into an SQL filter and a CASE ordering, queries the questions, and swaps in
 * each part's question text. It then starts or restores the per-question maps of marks, clicked
 * answer ids and first-shown flags. QuestionFragment callbacks fill those maps while the user
 * pages through a view pager, and a scenario dialog pops up whenever the page moves into a
 * different case study. Exiting or finishing writes a test log and question logs to the database,
 * and finishing also opens the results screen with the same maps.
 */
package com.lanrizo.theorytest.case_studies;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.lanrizo.theorytest.auxiliary.BaseQuestionPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import casestudy.CaseStudy;
import casestudy.CaseStudyPart;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.CustomViewPager;
import com.lanrizo.theorytest.questions.QuestionFragment;
import com.lanrizo.theorytest.questions.ResultsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import quiz.Answer;
import quiz.Question;
import app.settings2.AccentSelectionListener;
import app.database.TheoryDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CaseStudiesQuestionsActivity extends AppCompatActivity
        implements QuestionFragment.AnswerCallback, AccentSelectionListener,
        TextToSpeech.OnInitListener {
    /**
     * The list goes in as a parcelable extra under the key onCreate reads back, and onCreate
     * treats its elements as CaseStudy objects.
     */
    public static Intent createIntent(Context context, ArrayList selectedCaseStudies) {
        Intent intent = new Intent(
            context, CaseStudiesQuestionsActivity.class);
        intent.putParcelableArrayListExtra("selected_case_studies", selectedCaseStudies);
        return intent;
    }

    /**
     * The key is the accepted id plus "CaseStudy", the same suffix saveCaseStudyMark uses. The
     * result is 0 when nothing was stored.
     */
    public static int getCaseStudyProgress(SharedPreferences preferences, String acceptedId) {
        return preferences.getInt(
            acceptedId + "CaseStudy", 0);
    }

    /**
     * Builds one QuestionFragment per question in the activity's list and keeps a cache from
     * position to fragment. This cache lets the activity reach the fragment on screen through
     * getFragmentAt.
     */
    public class QuestionPagerAdapter extends BaseQuestionPagerAdapter {
        /**
         * Keys are autoboxed Integer positions. getItem and cachePage add entries, and destroyItem
         * removes them.
         */
        private HashMap fragmentCache = new HashMap<>();

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The cache entry for the position goes first, so getFragmentAt yields null for it until
         * getItem builds a new one.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        public int getCount() {
            // Reads the outer activity's questions list, so the adapter must not be queried before
            // onCreate has filled that list.
            return questions.size();
        }

        public Fragment getItem(int position) {
            // Each call builds a new fragment and overwrites any cached one for the same position.
            Fragment fragment = QuestionFragment
                .newInstanceWithoutAnswers((Question)questions.get(position), true);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        public Fragment getFragmentAt(int position) {
            return (Fragment)fragmentCache.get(position);
        }

        /**
         * Overwrites the entry for the position in the same way getItem does, but without building
         * a fragment.
         */
        protected void cachePage(int position, Object fragment) {
            fragmentCache.put(position, fragment);
        }
    }

    private CustomViewPager viewPager;
    private TextView progressText;
    private ProgressBar progressBar;
    private QuestionPagerAdapter adapter;
    /**
     * All three maps are keyed by question id. marks holds the latest score, clickedIds holds the
     * chosen answer ids, and shownFirstTime holds 0 for the questions whose stored result was 0.
     * All three are saved across recreation and handed to the results screen.
     */
    private HashMap marks, clickedIds, shownFirstTime;
    private String idFilter, sortOrder;
    private List questions;
    private ArrayList selectedCaseStudies = new ArrayList<>();
    /**
     * Maps each part's question id to its case study. It is filled in onCreate and read by the
     * text-replacement loop, the scenario button and showCaseStudyDialog.
     */
    private HashMap caseStudyByQuestionId = new HashMap<>();
    /**
     * The case study whose scenario was shown last. It is null until the first dialog.
     */
    private CaseStudy currentCaseStudy = null;
    private TheoryDatabase database;
    private SharedPreferences settings, caseStudyPrefs;
    private FirebaseAnalytics analytics;
    private boolean analyticsEnabled;
    private boolean voiceOverEnabled;
    private TextToSpeech tts;
    private long startTime;

    /**
     * While this is true, the navigation paths skip saveCurrentAnswers.
     */
    private boolean answersSaved = true;
    /**
     * This becomes true only in startSpeaking, after onInit succeeds with a usable language. Until
     * then, speak does nothing, so page changes before initialisation never touch tts.
     */
    private boolean speakEnabled = false;

    /**
     * Any positive mark counts as correct and any nonzero mark counts as attempted. For example,
     * marks of 1, -1 and 0 give 1 correct out of 2 attempted, which is 50 percent. Only the two
     * nonzero marks are logged per question.
     */
    private void saveProgress() {
        Map acceptedIdToMark = new HashMap<>();
        // Only questions with a nonzero mark go into the per-question log, keyed by accepted id plus
        // "CaseStudy".
        for (Question question : (List<Question>)questions) {
            Integer progress = (Integer)marks.get(question.getId());
            if ( progress != null && progress != 0 ) {
                acceptedIdToMark
                    .put(question.getAcceptedId() + "CaseStudy",
                    (long) progress.intValue());
            }
        }

        // This one finish time stamps both the test log row and every question log.
        long timeFinished = AppHelpers.getAppleEpochSeconds();

        int attemptedCount = 0;
        int correctCount = 0;
        for (Map.Entry entry
            : (Set<Map.Entry>)marks.entrySet()) {
            if ( (Integer)entry.getValue() > 0 )
                correctCount++;
            if ( (Integer)entry.getValue() != 0 )
                attemptedCount++;
        }
        // The percentage stays 0 when nothing was attempted, which avoids the NaN that 0f / 0
        // would give.
        float correctPercentage = 0f;
        if ( attemptedCount != 0 ) {
            // The cast comes before the division so it is done in floating point. 1 / 2 becomes
            // 0.5 and then 50, instead of integer 0.
            correctPercentage =
                (float)correctCount / attemptedCount * 100f;
        }
        long testLogId = database
            .insertTestLogDefault(timeFinished,
            0, false, correctPercentage, true);

        // Question logs are written only when the test log insert returns a positive row id.
        if ( testLogId > 0 ) {
            database
                .saveQuestionLogs(acceptedIdToMark, timeFinished);
        }
    }

    /**
     * Cancel only dismisses. Exit saves progress and then calls the superclass onBackPressed
     * directly, because this activity's own onBackPressed would just show this dialog again.
     */
    private AlertDialog createExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(R.string.exit_the_test_text)
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    saveProgress();

                    CaseStudiesQuestionsActivity.super.onBackPressed();
                }
            })
            .create();

        // The dialog's buttons are only available once it has been shown, so their text colour is
        // set in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(AppHelpers.getThemeColor(
                    CaseStudiesQuestionsActivity.this));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(AppHelpers.getThemeColor(
                    CaseStudiesQuestionsActivity.this));
            }
        });
        return dialog;
    }

    /**
     * Follows the same pattern as the exit dialog. Confirming saves progress and then opens the
     * results screen.
     */
    private AlertDialog createResultsDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(R.string.finish_test_text)
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("Show results", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    saveProgress();
                    openResults();
                }
            })
            .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(AppHelpers.getThemeColor(
                    CaseStudiesQuestionsActivity.this));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(AppHelpers.getThemeColor(
                    CaseStudiesQuestionsActivity.this));
            }
        });
        return dialog;
    }

    /**
     * Passes the filter and order strings built in onCreate along with the three answer maps.
     * finish removes this test from the back stack, so pressing back on the results screen does
     * not return to it.
     */
    private void openResults() {
        Intent intent = ResultsActivity
            .newCaseStudiesIntent(this, idFilter, sortOrder,
            marks, clickedIds, shownFirstTime, selectedCaseStudies,
            "Results (Case Study)", "Test (Case Study, Results)");
        startActivity(intent);

        finish();
    }

    /**
     * Accent changes are ignored here. onInit reads the accent from settings only once, when
     * speech starts.
     */
    @Override
    public void selectAccent(String code) { }

    /**
     * Stored under the accepted id plus "CaseStudy", the key getCaseStudyProgress reads.
     */
    public void saveCaseStudyMark(String acceptedId, int mark) {
        String caseStudyName = acceptedId + "CaseStudy";
        // updateStreak calls this with the streak number, so that is the value stored as the
        // attempt count.
        database.saveAttemptCount(caseStudyName, mark);
    }

    /**
     * Replaces any earlier list for the question with the ids of the given answers, in their list
     * order. An empty list stores an empty entry.
     */
    @Override
    public void saveAnswers(long questionId, String acceptedId, List answers) {
        List answerIds = new ArrayList();
        for (Answer answer : (List<Answer>)answers) {
            answerIds.add(answer.getId());
        }
        clickedIds.put(questionId, answerIds);
    }

    @Override
    public void onQuestionCompleted(long questionId, String acceptedId) { }

    /**
     * Overwrites the earlier value, so saveProgress only ever sees the latest score for each
     * question.
     */
    @Override
    public void updateScore(long questionId, String acceptedId, int score) {
        marks.put(questionId, score);
    }

    @Override
    public void updateStreak(long questionId, String acceptedId, int streakNumber) {
        saveCaseStudyMark(acceptedId, streakNumber);
    }

    private AlertDialog createScenarioDialog(String scenarioText) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle("Scenario")
            .setMessage(scenarioText)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            })
            .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(AppHelpers.getThemeColor(
                    CaseStudiesQuestionsActivity.this));
            }
        });
        return dialog;
    }

    /**
     * Back never leaves straight away. Leaving always goes through the confirmation in
     * createExitDialog.
     */
    public void onBackPressed() {
        createExitDialog().show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("app_settings",
            Context.MODE_PRIVATE);
        analyticsEnabled = settings
            .getBoolean("analytics_enabled_current_value",
            true);
        // firebase
        if ( analyticsEnabled )
            analytics = FirebaseAnalytics
                .getInstance(this);

        // The theme has to be set before setContentView, or the inflated views would not pick it
        // up.
        if ( AppHelpers.isNightModeOn(this) ) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }
        setContentView(R.layout.activity_case_studies);

        ActivityHelper.setupActivity(this);
        View drawerFrame = findViewById(R.id.case_studies_drawer_layout);
        ActivityHelper.applyInsets(drawerFrame);

        settings.edit()
            .putBoolean("test_was_opened", true)
            .apply();
        // The launch count goes up only on a fresh start, so a recreation such as a rotation is
        // not counted twice.
        if ( savedInstanceState == null ) {
            int testLaunchesCount = settings
                .getInt("test_launches_count", 0);
            testLaunchesCount++;
            settings.edit()
                .putInt("test_launches_count",
                testLaunchesCount).apply();
        }

        settings
            .getBoolean("are_primary_categories_chosen", true);

        this.caseStudyPrefs = getSharedPreferences("prefs_case_studies",
            Context.MODE_PRIVATE);

        // Get question list
        database = TheoryDatabase
            .getInstance( getApplicationContext() );

        Intent intent = getIntent();
        // getExtras is assumed non-null, which holds when the activity is launched through
        // createIntent.
        selectedCaseStudies = intent
            .getExtras().getParcelableArrayList("selected_case_studies");

        // Take case studies A with parts A1 and A2, and B with part B1. The filter becomes
        // accepted_id IN ('A1','A2','B1'). The order becomes CASE WHEN accepted_id LIKE 'A1' THEN
        // 0 … 'B1' THEN 2 END ASC. Rows therefore come back in selection order, part by part.
        StringBuilder filter = new StringBuilder();
        StringBuilder order = new StringBuilder();
        filter.append("accepted_id")
            .append(" IN (");
        order.append("CASE ");
        int sortWeight = 0;
        for (CaseStudy caseStudy : (ArrayList<CaseStudy>)selectedCaseStudies) {
            for (CaseStudyPart part : (List<CaseStudyPart>)caseStudy.getParts()) {
                // filter
                String id = part.getQuestionId();
                caseStudyByQuestionId.put(id, caseStudy);
                filter.append('\'')
                    .append(id)
                    .append("',");
                // order
                order.append(" WHEN ")
                    .append("accepted_id")
                    .append(" LIKE ")
                    .append('\'')
                    .append(id)
                    .append('\'')
                    .append(" THEN ")
                    .append(sortWeight++);
            }
        }
        // Replaces the comma after the last id with the closing parenthesis. This relies on at
        // least one part having been appended.
        filter.replace(filter.length() - 1, filter.length(), ")");
        order.append(" END ASC");

        idFilter = filter.toString();
        sortOrder = order.toString();

        questions = database.queryQuestions(idFilter,
            null, sortOrder, null);
        // The map is keyed by part id but looked up by accepted id, so every returned
        // question's accepted id must match a part id. Each question's text is replaced by its part's
        // text.
        for (Question question : (List<Question>)questions) {
            CaseStudy caseStudy = (CaseStudy)caseStudyByQuestionId
                .get(question.getAcceptedId());
            CaseStudyPart caseStudyPart = caseStudy
                .getPart(question.getAcceptedId());
            question.setQuestionText(caseStudyPart.getQuestionText());
        }

        // On a fresh start, every question gets a mark of 0, so saveProgress treats unanswered
        // questions as not attempted. After recreation, the maps come from the bundle, but the
        // question list is still queried again above.
        if (savedInstanceState == null) {
            marks = new HashMap();
            for (Question q : (List<Question>)questions) {
                marks.put(q.getId(), 0);
            }
            clickedIds = new HashMap();
            shownFirstTime = new HashMap();
			for (Question question : (List<Question>)questions) {
				if ( question.getResult() == 0 )
					shownFirstTime.put(question.getId(), 0);
			}
        } else {
            marks = (HashMap)savedInstanceState
                .getSerializable("questions_marks");
            clickedIds = (HashMap)savedInstanceState
                .getSerializable("questions_clicked_ids");
            shownFirstTime = (HashMap)savedInstanceState
                    .getSerializable("questions_shown_first_time");
        }

        // View pager
        viewPager = (CustomViewPager)findViewById(R.id.viewPagerQuestions);
        // The adapter is created only after questions is filled, because getCount reads it.
        adapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        progressText = (TextView)findViewById(R.id.progressText);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setProgressTintList(ColorStateList
            .valueOf(AppHelpers.getThemeColorAttr(this,
            R.attr.colorSecondary)));

        // onPageSelected does not fire for the initial page, so progress and the first scenario
        // are set up here. The guard keeps get(0) away from an empty list.
        if ( !questions.isEmpty() ) {
            updateProgress(1);
            showCaseStudyDialog(0);
        }

        Button backButton = (Button)findViewById(R.id.exitButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Unlike the next button on the last page, this saves and opens results with no
        // confirmation.
        Button finishButton = (Button)findViewById(R.id.finishButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveProgress();
                openResults();
            }
        });

		final Button prevButton = (Button)findViewById(R.id.prevButton);
		// getCompoundDrawables returns four slots and gives null for the sides that have no
		// drawable.
		for (Drawable drawable : prevButton.getCompoundDrawables()) {
			if ( drawable == null ) continue;
			drawable.setColorFilter(AppHelpers.getThemeColorAttr(this,
				R.attr.commonButtonTintColor), PorterDuff.Mode.SRC_ATOP);
		}
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( !answersSaved ) saveCurrentAnswers();

                viewPager.goToPreviousPage();
            }
        });
		
        Button nextButton = (Button)findViewById(R.id.nextButton);
		for (Drawable drawable : nextButton.getCompoundDrawables()) {
			if ( drawable == null ) continue;
			drawable.setColorFilter(AppHelpers.getThemeColorAttr(this,
				R.attr.commonButtonTintColor), PorterDuff.Mode.SRC_ATOP);
		}
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On the last page, next opens the results confirmation instead of moving.
                if ( viewPager.getCurrentItem() + 1 < questions.size() ) {
                    if ( !answersSaved ) saveCurrentAnswers();

                    viewPager.goToNextPage();
                } else {
                    createResultsDialog().show();
                }
            }
        });

        Button scenarioButton = (Button)findViewById(R.id.scenarioButton);
        scenarioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int currentPosition = viewPager.getCurrentItem();
                Question question = (Question)questions.get(currentPosition);
                String acceptedId = question.getAcceptedId();
                CaseStudy caseStudy = (CaseStudy)caseStudyByQuestionId.get(acceptedId);
                createScenarioDialog(caseStudy.getScenario()).show();
            }
        });

        Button explanationButton = (Button)findViewById(R.id.button_explanation);
        // The fragment may be null when its page has been destroyed and its cache entry removed.
        explanationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int currentPosition = viewPager.getCurrentItem();
                QuestionFragment fragment = (QuestionFragment)adapter
                    .getFragmentAt(currentPosition);
                if ( fragment != null )
                    fragment.showExplanation();
            }
        });

        // page change events
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            public void onPageScrollStateChanged(int state) {
                // Starting a drag triggers the same save as the prev and next buttons.
                if ( state == ViewPager.SCROLL_STATE_DRAGGING && !answersSaved )
                    saveCurrentAnswers();
            }
            // Positions are 0-based, so the progress text gets position + 1. The scenario dialog
            // appears only when this page belongs to a different case study from the last one
            // shown.
            public void onPageSelected(int position) {
                updateProgress(position + 1);

                if ( position == 0 ) {
                    prevButton.setEnabled(false);
                } else {
                    prevButton.setEnabled(true);
                }
                showCaseStudyDialog(position);

                if ( voiceOverEnabled )
                    speakQuestion(position);

            }
        });

        // speakQuestion only produces sound after onInit has succeeded; this activity is passed as
        // the init listener.
        voiceOverEnabled = settings.getBoolean("voice_over_enabled", false);
        if ( voiceOverEnabled )
            tts = new TextToSpeech(this, this);
    }

    /**
     * Acts only on the current page's fragment, and only while it is still cached, by calling
     * removeFinishCallbacks on it.
     */
    private void saveCurrentAnswers() {
        int currentPosition = viewPager.getCurrentItem();
        QuestionFragment fragment = (QuestionFragment)adapter
            .getFragmentAt(currentPosition);
        if ( fragment != null )
            fragment.removeFinishCallbacks();
    }

    /**
     * With pages A1, A2, B1, page 0 shows A's scenario, page 1 shows nothing, and page 2 shows
     * B's. Going back to page 1 then shows A's again, because the comparison uses CaseStudy.equals
     * against the last one shown.
     */
    private void showCaseStudyDialog(int position) {
        String acceptedId = ((Question)questions.get(position))
            .getAcceptedId();
        CaseStudy caseStudy = (CaseStudy)caseStudyByQuestionId
            .get(acceptedId);
        if ( currentCaseStudy != null
            && currentCaseStudy.equals(caseStudy) ) {
            return;
        }
        createScenarioDialog(caseStudy.getScenario()).show();
        currentCaseStudy = caseStudy;
    }

    /**
     * The TTS engine is stopped and released before the activity is torn down.
     */
    protected void onDestroy() {
        if ( tts != null ) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * The rate defaults to 1 and the accent defaults to "GB", which gives the locale en_GB. On any
     * failure, a toast is shown and speakEnabled stays false, so later speak calls stay silent.
     */
    public void onInit(int status) {
        if ( status == TextToSpeech.SUCCESS ) {
            float speechRate = settings.getFloat("chosen_speech_rate", 1f);
            tts.setSpeechRate(speechRate);

            String accent = settings.getString("chosen_accent", "GB");
            int result = tts.setLanguage(new Locale("en", accent));

            if ( result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED ) {
                Toast.makeText(this, "Voice Over: dialect problems",
                    Toast.LENGTH_SHORT)
                    .show();
            } else {
                startSpeaking();
            }
        } else {
            Toast.makeText(this, "Voice Over: could not initialize",
                Toast.LENGTH_SHORT)
                .show();
        }
    }

    private void startSpeaking() {
        speakEnabled = true;
        speakQuestion(viewPager.getCurrentItem());
    }

    /**
     * Two correct answers give "Choose 2 answers.", and exactly one gives "Choose 1 answer.".
     * Answers are numbered by their list position, so skipped empty answers leave gaps. The
     * answers "", "Stop" and "Go" are read as "Answer 2.Stop.Answer 3.Go.".
     */
    private void speakQuestion(int position) {
        StringBuilder stringToRead = new StringBuilder();
        Question question = (Question)questions.get(position);
        stringToRead.append(question.getQuestionText())
            .append('\n');
        List answers = question.getAnswers();
        int correctAnswersCount = 0;
        for (Answer answer : (List<Answer>)answers) {
            correctAnswersCount += answer.isCorrect() ? 1 : 0;
        }
        if ( correctAnswersCount == 1 )
            stringToRead.append("Choose ").append("1")
                .append(" answer.\n");
        else
            stringToRead.append("Choose ").append(correctAnswersCount)
                .append(" answers.\n");

        for (int i = 0; i < answers.size(); i++) {
            String answerText = ((Answer)answers.get(i)).getText();
            if ( TextUtils.isEmpty(answerText) ) continue;
            stringToRead.append("Answer ")
                .append(String.valueOf(i + 1)).append('.')
                .append(answerText).append('.');
        }

        speak(stringToRead.toString());
    }

    /**
     * QUEUE_FLUSH drops anything still queued, so a new page's text cuts off the previous one.
     */
    private void speak(String stringToRead) {
        if ( speakEnabled )
            tts.speak(stringToRead, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * The time since onResume is counted in whole seconds, truncated so that 2999 ms becomes 2,
     * and added to both running totals. Speaking an empty string with QUEUE_FLUSH silences any
     * speech still playing.
     */
    protected void onPause() {
        super.onPause();
        long timeSpent = System.currentTimeMillis() - startTime;
        timeSpent /= 1000;
        SharedPreferences.Editor editor = settings.edit();
        long overallTimeInApp = settings
            .getLong("overall_time_in_app", 0);
        overallTimeInApp += timeSpent;
        editor.putLong("overall_time_in_app",
            overallTimeInApp);
        long overallTimeInTests = settings
            .getLong("overall_time_in_tests", 0);
        overallTimeInTests += timeSpent;
        editor.putLong("overall_time_in_tests",
            overallTimeInTests);
        editor.apply();
        if ( voiceOverEnabled )
            speak("");
    }

    /**
     * startTime pairs with the calculation in onPause. analytics exists only when it is enabled,
     * hence the guard.
     */
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        if ( analyticsEnabled )
            analytics.setCurrentScreen(this,
                "Test (Case Study)",
                CaseStudiesQuestionsActivity.class.getSimpleName());
        AppHelpers.logMessage(this,
            "Test (Case Study)");
    }

    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("questions_marks", marks);
        savedInstanceState.putSerializable("questions_clicked_ids", clickedIds);
        savedInstanceState.putSerializable("questions_shown_first_time", shownFirstTime);
    }

    /**
     * The position is 1-based. Multiplying by a float before the cast keeps the fraction until
     * truncation, so 3 of 12 gives 25 and 1 of 3 gives 33.
     */
    private void updateProgress(int currentPosition) {
        int questionsCount = adapter.getCount();
        String progressText = String.format(
            getString(R.string.question_status),
            currentPosition, questionsCount);
        this.progressText.setText(progressText);

        int progress = (int)(currentPosition * 100f / questionsCount);

        progressBar.setProgress(progress);
    }
}
