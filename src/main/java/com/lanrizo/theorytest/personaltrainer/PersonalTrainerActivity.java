/*
 * Runs a personal-trainer test session with one question per page in a one-way pager. Questions
 * come from QuestionLoader on a fresh start, or from a database re-query of saved where/order
 * clauses after re-creation. QuestionFragment callbacks record each question's score in marks and
 * its chosen answer ids in clickedIds. The toolbar title, the flag button and optional
 * text-to-speech follow the current page. Leaving through the exit or results dialog writes logs
 * through persistSession; the results path then opens ResultsActivity with the answered questions
 * and the session maps. Time between onResume and onPause is added to counters in shared
 * preferences.
 */
package com.lanrizo.theorytest.personaltrainer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.BaseQuestionPagerAdapter;
import com.lanrizo.theorytest.auxiliary.OneWayViewPager;
import com.lanrizo.theorytest.auxiliary.QuestionLoader;
import com.lanrizo.theorytest.questions.QuestionFragment;
import com.lanrizo.theorytest.questions.QuestionsActivity;
import com.lanrizo.theorytest.questions.ResultsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.database.TheoryDatabase;
import quiz.Answer;
import quiz.Question;
import app.settings2.AccentSelectionListener;

public class PersonalTrainerActivity extends AppCompatActivity
        implements QuestionFragment.AnswerCallback, AccentSelectionListener,
        TextToSpeech.OnInitListener {

    private TheoryDatabase database;
    private SharedPreferences prefs;
    /**
     * Set in onResume and read in onPause to measure how long the screen was in the foreground.
     */
    private long resumeTimeMillis;
    private boolean voiceOverEnabled;
    private TextToSpeech speech;
    
    private boolean analyticsEnabled;
    private FirebaseAnalytics analytics;

    /**
     * Question list in page order; the adapter, the title, the flag and the speech all index into
     * it by pager position.
     */
    private List questions;
    /**
     * Maps question id to an Integer score; getItem writes 0 when a page is built, and updateScore
     * overwrites it once the question is answered.
     */
    private HashMap marks;
    /**
     * Maps question id to the list of answer ids chosen for it, filled by saveAnswers.
     */
    private HashMap clickedIds;
    /**
     * Maps question id to 0 for each question whose stored result was 0 when the session was
     * loaded.
     */
    private HashMap shownFirstTime;
    /**
     * Keyed by topic index, as updateTitle reads it.
     */
    private HashMap categoryTitles;

    private Toolbar toolbar;
    private OneWayViewPager viewPager;
    private QuestionPagerAdapter adapter;
    private Button nextButton;
    private ImageButton flagButton;

    /**
     * Speech is ignored until onInit has set the language; only startSpeaking sets this flag.
     */
    private boolean speechStarted = false;

    /**
     * Choosing Exit saves the session and then calls super.onBackPressed directly, because this
     * class's own onBackPressed would only show this dialog again.
     */
    private AlertDialog createExitDialog() {
        final AlertDialog exitDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.exit_the_test_text)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                ).setPositiveButton("Exit",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        persistSession();
                        PersonalTrainerActivity.super.onBackPressed();
                    }
                }
                ).create();

        // The theme colour is given to both buttons each time the dialog is shown.
        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        AppHelpers.getThemeColor(PersonalTrainerActivity.this)
                        );
                exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        AppHelpers.getThemeColor(PersonalTrainerActivity.this)
                        );
            }
        });

        return exitDialog;
    }

    /**
     * Same layout as the exit dialog, but its positive button saves the session and opens the
     * results screen.
     */
    private AlertDialog createResultsDialog() {
        final AlertDialog resultsDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.finish_test_text)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                ).setPositiveButton("Show results",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        persistSession();
                        showResults();
                    }
                }
                ).create();

        resultsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                resultsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        AppHelpers.getThemeColor(PersonalTrainerActivity.this)
                        );
                resultsDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        AppHelpers.getThemeColor(PersonalTrainerActivity.this)
                        );
            }
        });

        return resultsDialog;
    }

    /**
     * A question counts as answered when its mark is nonzero; a mark of 0 means the page was only
     * shown. For example, marks {5:1, 6:0, 7:-1} give clicked ids [5, 7]. The answered questions
     * keep session order because the filter walks questions, not marks.
     */
    private void showResults() {
        List clickedQuestions = new ArrayList<Long>(clickedIds.size());
        for (Object mark : marks.entrySet()) {
            Long key = (Long)((Map.Entry)mark).getKey();
            int value = ((Integer)((Map.Entry)mark).getValue()).intValue();
            if (value == 0) {
                continue;
            }
            clickedQuestions.add(key);
        }

        List answeredQuestions = new ArrayList<Question>(clickedQuestions.size());
        for (Object q : questions) {
            if (clickedQuestions.contains(((Question)q).getId()))
                answeredQuestions.add((Question)q);
        }

        // With no question at all there is nothing for the results screen, and the session just
        // closes.
        if (questions.isEmpty()) {
            finish();
            return;
        }

        // When nothing was answered, the first question is passed so that the clauses built for
        // ResultsActivity are not empty.
        if (answeredQuestions.isEmpty()) {
            answeredQuestions.add((Question)questions.get(0));
        }
        
        startActivity(ResultsActivity.newIntent(
                this,
                QuestionsActivity.buildWhereClause(answeredQuestions),
                QuestionsActivity.buildOrderByClause(answeredQuestions),
                marks,
                clickedIds,
                shownFirstTime,
                false,
                false,
                "Results (Personal Trainer)",
                "Test (Personal Trainer, Results)"));
        // The activity closes so that Back from the results screen does not return to a finished
        // session.
        finish();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PersonalTrainerActivity.class);
    }

    /**
     * Called from onInit once the language is set; it opens the speech gate and reads the page
     * currently shown.
     */
    private void startSpeaking() {
        speechStarted = true;
        speakQuestionAt(viewPager.getCurrentItem());
    }

    /**
     * Builds the spoken text: the question, the number of correct answers to choose, then each
     * non-empty answer. Answers are numbered by their place in the list, so gaps remain. Example:
     * three answers, two correct, the second with empty text gives "Choose 2 answers." followed by
     * "Answer 1." and "Answer 3." entries.
     */
    private void speakQuestionAt(int position) {
        StringBuilder vocalQuestion = new StringBuilder();
        Question q = (Question)questions.get(position);
        vocalQuestion.append(q.getQuestionText());
        vocalQuestion.append('\n');

        List answers = q.getAnswers();
        int correctCount = 0;
        for (Object a : answers) {
            if (((Answer)a).isCorrect()) {
                ++correctCount;
            }
        }

        // One correct answer uses the singular wording; any other count, including 0, uses "Choose
        // N answers."
        if (correctCount == 1) {
            vocalQuestion.append("Choose 1 answer.\n");
        } else {
            vocalQuestion.append("Choose ");
            vocalQuestion.append(correctCount);
            vocalQuestion.append(" answers.\n");
        }

        for (int i = 0; i < answers.size(); ++i) {
            String answerText = ((Answer)answers.get(i)).getText();
            if (TextUtils.isEmpty(answerText))
                continue;
            vocalQuestion.append("Answer ");
            vocalQuestion.append(String.valueOf(i + 1));
            vocalQuestion.append('.');
            vocalQuestion.append(answerText);
            vocalQuestion.append('.');
        }

        speak(vocalQuestion.toString());
    }

    private void speak(String text) {
        if (!speechStarted) {
            return;
        }
        // QUEUE_FLUSH drops anything still queued, so moving to a new page cuts off the previous
        // question.
        speech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * A flagged question gets the primary colour as tint, and an unflagged one gets the common
     * button tint.
     */
    private void updateFlagButton(int currentPage) {
        if (((Question)questions.get(currentPage)).isLabelVisible()) {
            flagButton.setColorFilter(AppHelpers.getThemeColorAttr(this, 
                                                                   R.attr.colorPrimary));
        } else {
            flagButton.setColorFilter(
                    AppHelpers.getThemeColorAttr(this, R.attr.commonButtonTintColor));
        }
    }

    private void setCurrentQuestionFlag(boolean flagged) {
        int pos = this.viewPager.getCurrentItem();
        // The fragment is only available while the adapter has it cached; otherwise nothing is
        // updated.
        QuestionFragment qf = (QuestionFragment)adapter.getCachedFragment(pos);
        if (qf != null) {
            qf.setLabelVisible(flagged);
        }
    }

    private void updateTitle(int currentPage) {
        // The topic index is boxed to Long for the map lookup; a topic with no entry gives a null
        // title.
        long topicIndex = ((Question)questions.get(currentPage)).getTopicIndex();
        String title = (String)categoryTitles.get(topicIndex);
        toolbar.setTitle(title);
    }

    @Override
    public void updateScore(long questionId, String acceptedId, int score) {
        // Each call overwrites the previous score for the question; the accepted id is not used
        // here.
        marks.put(questionId, score);
    }

    @Override
    public void saveAnswers(long questionId, String acceptedId, List answers) {
        List clicked = new ArrayList<Long>();
        // Replaces any earlier answer list for the question with the ids of the answers given now.
        for (Answer a : (List<Answer>) answers) {
            clicked.add(a.getId());
        }
        
        clickedIds.put(questionId, clicked);
    }

    @Override
    public void selectAccent(String accent) {
    }

    @Override
    public void onQuestionCompleted(long questionId, String acceptedId) {
    }

    @Override
    public void updateStreak(long questionId, String acceptedId, int streak) {
        // The button reads NEXT once the current question reports a streak; each page change
        // resets it to SKIP.
        nextButton.setText("NEXT");
        database.setLastCorrectAttempts(questionId, streak);
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation first; leaving happens only through the dialog's Exit
        // button.
        createExitDialog().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before setContentView so the inflated layout uses it.
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        
        analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);
        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        
        if (AppHelpers.isNightModeOn(this)) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }
        setContentView(R.layout.activity_personal_trainer);
        ActivityHelper.setupActivity(this);
        ActivityHelper.applyInsets(findViewById(R.id.pager_container));
        prefs.edit().putBoolean("test_was_opened", true).apply();
        // The launch counter only grows on a fresh start, not when the activity is re-created
        // after a configuration change.
        if (savedInstanceState == null) {
            int testLaunchesCount = prefs.getInt("test_launches_count", 0);
            prefs.edit().putInt("test_launches_count", testLaunchesCount + 1).apply();
        }
        
        prefs.getBoolean("are_primary_categories_chosen", true);
        this.database = TheoryDatabase.getInstance(getApplicationContext());
        // The topic names are loaded before any page is shown, because updateTitle reads them.
        this.categoryTitles = database.getTopicNames();

        if (savedInstanceState != null) {
            String whereClause = savedInstanceState.getString("questions_where_clause");
            String orderByClause = savedInstanceState.getString("questions_order_by_clause");
            // An empty session stores no clauses and stays empty.
            questions = whereClause == null ? new ArrayList()
                    : database.queryQuestions(whereClause, null, orderByClause, null);

            // The three maps come back from the saved state, so scores and answers made before
            // re-creation are kept.
            marks = (HashMap)savedInstanceState.getSerializable("questions_marks");
            clickedIds = (HashMap)savedInstanceState.getSerializable("questions_clicked_ids");
            shownFirstTime = (HashMap)savedInstanceState.getSerializable("questions_shown_first_time");
        } else {
            questions = QuestionLoader.loadQuestions(this, database);

            marks = new HashMap();
            clickedIds = new HashMap();
            shownFirstTime = new HashMap();

            // Only questions with a stored result of 0 are entered, each with the value 0.
            for (Object obj : questions) {
                Question q = (Question)obj;
                if (q.getResult() == 0)
                    shownFirstTime.put(q.getId(), 0);
            }
        }
        
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Button resultsButton = (Button)findViewById(R.id.finish_session_button);
        resultsButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createResultsDialog().show();
            }
        });

        viewPager = (OneWayViewPager)findViewById(R.id.question_flipper);
        // The adapter reads questions and marks, so both must be assigned before this point.
        adapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        this.nextButton = (Button)findViewById(R.id.next);

        // Only the drawables that are present are tinted; compound drawable slots without one are
        // null.
        for (Drawable d : nextButton.getCompoundDrawables()) {
            if (d != null) {
                d.setColorFilter(
                        AppHelpers.getThemeColorAttr(this, R.attr.commonButtonTintColor),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager moves forward until the last page, where the button asks to finish
                // instead. For example, with 10 questions on page 9, 10 < 10 is false, so the
                // results dialog opens; an empty session opens it at once.
                if (viewPager.getCurrentItem() + 1 < questions.size()) {
                    viewPager.goToNextPage();
                } else {
                    createResultsDialog().show();
                }
            }
        });
        
        this.flagButton = (ImageButton)findViewById(R.id.flag);

        // Sets the flag tint for the first page at startup.
        if (!questions.isEmpty())
            updateFlagButton(0);

        this.flagButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no question to flag when the session is empty.
                if (questions.isEmpty())
                    return;
                int currentPage = viewPager.getCurrentItem();
                Question q = (Question)questions.get(currentPage);
                long id = q.getId();
                // The toggle is written to the database first, then to the Question object, then
                // to the button tint and to the visible fragment.
                boolean labelVisible = !q.isLabelVisible();
                database.setQuestionFlagNow(id, labelVisible, true);
                q.setLabelVisible(labelVisible);

                updateFlagButton(currentPage);
                setCurrentQuestionFlag(labelVisible);
            }
        });

        Button explainButton = (Button)findViewById(R.id.explain);
        explainButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPage = viewPager.getCurrentItem();
                // The explanation is only shown when the fragment for the current page is cached.
                QuestionFragment qf = (QuestionFragment)adapter.getCachedFragment(currentPage);
                if (qf != null) {
                    qf.showExplanation();
                }
            }
        });

        viewPager.setPageChangeListener(new OneWayViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Each new page starts as SKIP until an answer is recorded, and the title, flag
                // and speech follow the selected page.
                nextButton.setText("SKIP");
                updateFlagButton(pos);
                updateTitle(pos);

                if (voiceOverEnabled) {
                    speakQuestionAt(pos);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        voiceOverEnabled = prefs.getBoolean("voice_over_enabled", false);
        if (voiceOverEnabled) {
            // The engine is created only when voice-over is enabled; onInit on this activity
            // receives the result.
            speech = new TextToSpeech(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (speech != null) {
            // Stopping and shutting down releases the text-to-speech engine; it is null when
            // voice-over was off.
            speech.stop();
            speech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // The rate defaults to 1.0 and the accent to "GB", giving the locale en_GB. A missing
            // or unsupported language shows a toast, and speechStarted stays false, so nothing is
            // spoken.
            float rate = prefs.getFloat("chosen_speech_rate", 1f);
            speech.setSpeechRate(rate);
            
            String accent = prefs.getString("chosen_accent", "GB");
            int result = speech.setLanguage(new Locale("en", accent));
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Voice Over: dialect problems", Toast.LENGTH_SHORT).show();
            } else {
                startSpeaking();
            }
        } else {
            Toast.makeText(this, "Voice Over: could not initialize", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause adds the elapsed time in whole seconds, and the remainder is lost. For
        // example, 2,999 ms adds 2 seconds. The same amount goes to both the app counter and the
        // tests counter.
        long timePassedInApp = System.currentTimeMillis() - resumeTimeMillis;

        long overallTime = prefs.getLong("overall_time_in_app", 0);
        overallTime += timePassedInApp / 1000;
        prefs.edit().putLong("overall_time_in_app", overallTime).apply();

        overallTime = prefs.getLong("overall_time_in_tests", 0);
        overallTime += timePassedInApp / 1000;
        prefs.edit().putLong("overall_time_in_tests", overallTime).apply();

        if (voiceOverEnabled) {
            // speaking an empty text flushes the queue and so stops the current speech
            speak("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title follows the current page, which may have changed while the activity was
        // recreated. An empty session has no page to take it from.
        if (!questions.isEmpty())
            updateTitle(this.viewPager.getCurrentItem());

        // This starts the timer that onPause turns into seconds spent.
        resumeTimeMillis = System.currentTimeMillis();

        if (analyticsEnabled) {
            analytics.setCurrentScreen(this, "Test (Personal Trainer)", getClass().getSimpleName());
        }
        AppHelpers.logMessage(this, "Test (Personal Trainer)");
    }

    /**
     * Writes a test log and per-question logs. Results are keyed by accepted id, so questions
     * sharing an accepted id keep only the last score. Correct means a mark above 0 and attempted means a
     * nonzero mark: 3 correct of 4 attempted gives 75.0, and no attempts gives 0 with no division.
     */
    private void persistSession() {
        // Maps accepted id to score for answered questions only; a null or 0 mark is skipped.
        Map cachedResults = new HashMap<String, Long>();
        long finishDate = AppHelpers.getAppleEpochSeconds();
        int correct = 0;

        for (Object q : questions) {
            Integer value = (Integer)marks.get(((Question)q).getId());
            if (value == null || value == 0)
                continue;
            cachedResults.put(((Question)q).getAcceptedId(), (long)value.intValue());
        }

        int attempts = 0;
        for (Object mark : marks.entrySet()) {
            if (((Integer)((Map.Entry)mark).getValue()).intValue() > 0) {
                ++correct;
            }

            if (((Integer)((Map.Entry)mark).getValue()).intValue() != 0) {
                ++attempts;
            }
        }

        // A session with no attempts records 0 percent.
        float percent = (attempts > 0) ? (float)correct / attempts * 100 : 0;

        long sessionId = database.insertTestLogDefault(finishDate,
                                                       0,
                                                       false,
                                                       percent,
                                                       true);

        // Question logs are saved only when the test log insert returned a positive row id.
        if (sessionId > 0) {
            database.saveQuestionLogs(cachedResults, finishDate);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list is stored as query clauses that onCreate runs again, not as the question
        // objects. An empty list has no clauses.
        if (!questions.isEmpty()) {
            String whereClause = QuestionsActivity.buildWhereClause(questions);
            String orderByClause = QuestionsActivity.buildOrderByClause(questions);

            outState.putString("questions_where_clause", whereClause);
            outState.putString("questions_order_by_clause", orderByClause);
        }
        // The maps are stored as Serializable objects, and onCreate reads them back under the same
        // keys.
        outState.putSerializable("questions_marks", marks);
        outState.putSerializable("questions_clicked_ids", clickedIds);
        outState.putSerializable("questions_shown_first_time", shownFirstTime);
    }

    /**
     * Keeps the live fragment for each pager position so the activity can reach the fragment on
     * screen; an entry is dropped when its page is destroyed.
     */
    private class QuestionPagerAdapter extends BaseQuestionPagerAdapter {
        private HashMap cachedFragments = new HashMap<Integer, QuestionFragment>();

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cachedFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Fragment getItem(int position) {
            Question q = (Question)questions.get(position);
            // Each time a fragment is built for a position, it is cached and the question's mark
            // is set to 0, which records the question as shown.
            QuestionFragment qFragment = QuestionFragment.newInstanceWithoutAnswers(q, true);
            cachedFragments.put(position, qFragment);

            marks.put(q.getId(), 0);
            return qFragment;
        }

        public Fragment getCachedFragment(int position) {
            return (Fragment)cachedFragments.get(position);
        }

        @Override
        protected void cachePage(int position, Object fragment) {
            // Lets the base adapter register a fragment for a position through the same cache that
            // getCachedFragment reads.
            cachedFragments.put(position, fragment);
        }
    }

}
