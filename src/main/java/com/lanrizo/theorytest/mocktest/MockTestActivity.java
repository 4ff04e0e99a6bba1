/*
 * Runs a timed mock theory test: it asks the database for 100 random questions and shows them one
 * per page in a pager. The question fragments report chosen answers, marks and correct streaks
 * through callbacks, and those values go into maps keyed by question id. A countdown started from
 * millisLeft drives the clock. The pause button cancels it, and tapping the paused label restarts
 * it from the remaining time. The bottom sheet can narrow the pages to unanswered or flagged
 * questions. Finishing, time-up or exiting writes a session log to the database, and on recreation
 * the question set and maps are restored from the saved bundle.
 */
package com.lanrizo.theorytest.mocktest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.lanrizo.theorytest.auxiliary.BaseQuestionPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.CustomViewPager;
import com.lanrizo.theorytest.questions.QuestionFragment;
import com.lanrizo.theorytest.questions.QuestionsActivity;
import com.lanrizo.theorytest.questions.ResultsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.database.TheoryDatabase;
import quiz.Answer;
import quiz.Question;
import app.settings2.AccentSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Receives answer, score and streak callbacks from QuestionFragment, filter and finish choices
 * from MockTestBottomSheet, and the engine-ready call from TextToSpeech.
 */
public class MockTestActivity extends AppCompatActivity implements QuestionFragment.AnswerCallback, MockTestBottomSheet.Listener, AccentSelectionListener, TextToSpeech.OnInitListener {
    private TextView progressLabel;
    private ProgressBar progressBar;
    private TextView timeView;
    private CustomViewPager viewPager;
    private QuestionPagerAdapter pagerAdapter;
    private ImageButton flagButton;

    /**
     * Full test set in load order; visibleQuestions is either this same list object or a filtered
     * copy of it.
     */
    private List questions;
    /**
     * Prefilled with 0 for every loaded question in onCreate, so saveSession's unboxing of
     * marks.get finds a value for each question; updateScore overwrites entries.
     */
    private HashMap marks; // question_id -> mark (number of correct answers chosen)
    /**
     * An entry appears only after saveAnswers runs for that question; a missing key or an empty
     * list both count as unanswered in the navigator and the unanswered filter.
     */
    private HashMap clickedAnswerIds; // questions_id -> List<Answer Ids>
    /**
     * Holds only questions whose getResult() was 0 when the test was created; it is handed to the
     * results screen as is.
     */
    private HashMap shownFirstTime; // shown_question_id -> 0
    /**
     * Filled by updateStreak and written to the database, one call per question, in saveSession.
     */
    private HashMap lastCorrectAttempts; // question_id -> last correct attempts

    /**
     * Source of the pager; page positions index into this list, not into questions, so a position
     * means a different question once a filter is applied.
     */
    private List visibleQuestions;
    // | 0 - All questions | 1 - Only Unanswered | 2 - Only Flagged |
    private int questionsFilter;

    private TestTimer timer;
    /**
     * 6,900,000 ms is 115 minutes; saveSession subtracts millisLeft from the same constant to get
     * the seconds used.
     */
    private long millisLeft = 6900000L;
    /**
     * True while paused; it is saved with the state so a recreated screen comes back paused with
     * no timer running.
     */
    private boolean timerCancelled = false;

    private TheoryDatabase database;
    private SharedPreferences prefs;
    /**
     * Set in onResume and read in onPause to measure the time spent on screen since the last
     * resume.
     */
    private long lastResumeTime;

    private boolean analyticsEnabled;
    private FirebaseAnalytics analytics;

    private boolean voiceOverEnabled;
    private TextToSpeech textToSpeech;
    /**
     * Becomes true only after onInit succeeds with a supported language; until then speakText does
     * nothing, even when voice over is on.
     */
    private boolean ttsReady = false;

    // test countdown timer, shows the time-up dialog when finished
    public class TestTimer extends CountDownTimer {
        public TestTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Keeping millisLeft current lets pause, save and resume carry on from the remaining
            // time; for example, pausing after a tick of 3,600,000 ms resumes with a new timer for
            // 3,600,000 ms.
            millisLeft = l;
            timeView.setText(formatTime(l));
        }

        @Override
        public void onFinish() {

            // The time-up dialog is skipped once the screen is finishing; otherwise its OK button
            // saves the session as completed and opens the results.
            if (!isFinishing()) {
                AlertDialog showResultsDialog = createTimeUpDialog();
                showResultsDialog.show();
            }
        }
    }

    // public get start intent
    public static Intent getStartIntent(Context context) {
        // Carries no extras, because the activity draws its own questions in onCreate.
        return new Intent(context, MockTestActivity.class);
    }

    @Override
    protected void onDestroy() {
        // A recreated screen starts its own timer, so this one must not outlive the screen.
        if (timer != null) {
            timer.cancel();
        }

        // The engine exists only when voice over was enabled in onCreate; stop flushes any speech
        // before shutdown releases it.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        super.onDestroy();

    }

    // TTS initialization
    @Override
    public void onInit(int status) {

        // Rate and accent come from app_settings, with defaults of 1.0 and "GB"; the locale is
        // built as English with the accent as country.
        if (status == TextToSpeech.SUCCESS) {

            // speech rate
            float speechRate = prefs.getFloat("chosen_speech_rate", 1.0f);
            textToSpeech.setSpeechRate(speechRate);

            // accent
            String accent = prefs.getString("chosen_accent", "GB");

            int result = textToSpeech.setLanguage(new Locale("en", accent));

            // On missing data or an unsupported language, only a toast is shown and ttsReady stays
            // false, so the question is never read for this screen.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Voice Over: dialect problems", Toast.LENGTH_SHORT).show();
            } else {
                enableVoiceOver();
            }
        } else {
            Toast.makeText(this, "Voice Over: could not initialize", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Whole seconds come from integer division, so 90,500 ms on screen adds 90 s; the leftover
        // fraction is dropped at every pause.
        long timeMillisSpentInActivity = System.currentTimeMillis() - lastResumeTime;
        timeMillisSpentInActivity /= 1000;

        SharedPreferences.Editor editor = prefs.edit();

        long overallTime = prefs.getLong("overall_time_in_app", 0) + timeMillisSpentInActivity;
        editor.putLong("overall_time_in_app", overallTime);

        // The same seconds are added to both the app total and the tests total.
        long overallTestTime = prefs.getLong("overall_time_in_tests", 0) + timeMillisSpentInActivity;
        editor.putLong("overall_time_in_tests", overallTestTime);

        editor.apply();

        // An empty utterance with QUEUE_FLUSH cuts off anything being read when the screen pauses.
        if (voiceOverEnabled) {
            speakText("");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        lastResumeTime = System.currentTimeMillis();

        // adds screen name which is visible now
        if (analyticsEnabled) {
            analytics.setCurrentScreen(this, "Test (Mock Test)", this.getClass().getSimpleName());
        }

        AppHelpers.logMessage(this, "Test (Mock Test)");

    }

    /**
     * Does nothing; the accent is read from preferences only in onInit.
     */
    @Override
    public void selectAccent(String accent) {
    }

    /**
     * Builds one QuestionFragment per visible question and passes the answer ids already clicked
     * for it, so a page built again shows the earlier choices.
     */
    private class QuestionPagerAdapter extends BaseQuestionPagerAdapter {
        /**
         * Holds only fragments the adapter currently has alive; entries are removed in destroyItem(...).
         * getFragmentAt can therefore return null, and callers check for it.
         */
        private HashMap fragmentsByPosition = new HashMap();

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return visibleQuestions.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The clicked ids may be null for a question never answered; that null goes to the
            // fragment unchanged.
            Question question = (Question) visibleQuestions.get(position);

            QuestionFragment fragment = QuestionFragment.newInstance(
                    question,
                    (List) clickedAnswerIds.get(question.getId()),
                    false
            );

            // Records the live fragment so the flag button and page-change handling can reach the
            // current page.
            fragmentsByPosition.put(position, fragment);

            return fragment;
        }

        public Fragment getFragmentAt(int position) {
            return (Fragment) fragmentsByPosition.get(position);
        }

        @Override
        protected void cachePage(int position, Object fragment) {
            fragmentsByPosition.put(position, fragment);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the base class destroys the page, so getFragmentAt returns null for
            // pages no longer alive.
            fragmentsByPosition.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void saveAnswers(long questionId, String acceptedId, List answers) {

        // Replaces the whole stored list for the question with the ids of the given answers; an
        // empty list is stored as empty and still counts as unanswered.
        List answerIds = new ArrayList();

        Iterator it = answers.iterator();

        while (it.hasNext()) {
            Answer a = (Answer) it.next();
            answerIds.add(a.getId());
        }

        clickedAnswerIds.put(questionId, answerIds);

    }

    @Override
    public void showResultsDialog() {
        AlertDialog showResultsDialog = createShowResultsDialog();
        showResultsDialog.show();
    }

    @Override
    public void showFlaggedQuestions() {
        // The filter changes only when at least one question is flagged; otherwise the current
        // pages stay as they are.
        ArrayList flagged = getFlaggedQuestions();

        if (flagged.size() > 0) {
            setQuestions(flagged);
            // The filter code is saved in onSaveInstanceState, and the filtered list is computed
            // again from it after recreation.
            questionsFilter = 2;
        } else {
            Toast.makeText(this, "No flagged questions", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void showUnansweredQuestions() {
        ArrayList unanswered = getUnansweredQuestions();

        if (unanswered.size() > 0) {
            setQuestions(unanswered);
            questionsFilter = 1;
        } else {
            Toast.makeText(this, "No unanswered questions", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void showAllQuestions() {
        // Shows the full list object itself, not a copy.
        setQuestions(questions);
        questionsFilter = 0;
    }

    // moves to the next page if the completed question is the current one
    @Override
    public void onQuestionCompleted(long questionId, String acceptedId) {

        // Advances only when the completed question is the one on the current page, so a
        // completion reported for any other page does not move the pager.
        int currentPage = viewPager.getCurrentItem();
        Question currentQuestion = (Question) visibleQuestions.get(currentPage);

        if (currentQuestion.getId() == questionId) {
            viewPager.goToNextPage();
        }

    }

    // mark - how many correct answers were there
    @Override
    public void updateScore(long questionId, String acceptedId, int mark) {
        // A mark of 0 means no correct answer chosen; saveSession treats any value above 0 as a
        // correct question.
        marks.put(questionId, mark);
    }

    @Override
    public void exitTest() {

        // The timer is cancelled first so onFinish cannot show the time-up dialog after leaving;
        // the session is then logged as exited.
        if (timer != null)
            timer.cancel();

        saveSession(true);

        // Calls the superclass back handling directly, because this class's onBackPressed would
        // only show the exit dialog again.
        super.onBackPressed();

    }

    // wasExited - if the session was just exited in the middle instead of completed
    private void saveSession(boolean wasExited) {

        // save last correct attempts
        for (Map.Entry entry : (Set<Map.Entry>) lastCorrectAttempts.entrySet()) {
            Long questionId = (Long) entry.getKey();
            Integer correctAttempts = (Integer) entry.getValue();
            // Every recorded streak is written, whether the session ends completed or exited.
            database.setLastCorrectAttempts(questionId, correctAttempts);
        }

        // map of accepted ids and number of correct anwsers
        Map questionsMap = new HashMap();

        for (Question question : (List<Question>) questions) {
            // Every question in questions has a mark, either prefilled in onCreate or restored
            // from the bundle.
            long result = (int) marks.get(question.getId());

            // Only questions with at least one correct choice are logged, keyed by accepted id, so
            // questions sharing an accepted id overwrite each other.
            if (result != 0) {
                questionsMap.put(question.getAcceptedId(), result);
            }
        }

        // One timestamp is shared by the test log and the question logs so both carry the same
        // date.
        long dateApple = AppHelpers.getAppleEpochSeconds();
        // Elapsed seconds, truncated: with 6,000,000 ms left, (6,900,000 − 6,000,000) / 1000 = 900
        // s.
        int answeredSeconds = (int) ((6900000L - millisLeft) / 1000.0f);

        boolean wasCompleted = !wasExited;

        int correctTests = 0;

        // Counts questions with a mark above 0; for example 40 such questions out of 100 gives 40
        // / 100 × 100 = 40.0 percent.
        for (Map.Entry entry : (Set<Map.Entry>) marks.entrySet()) {
            int result = ((Integer) entry.getValue()).intValue();

            if (result > 0) {
                correctTests += 1;
            }
        }

        float correctPercentage = ((float) correctTests / questions.size()) * 100f;

        // inserts the log to the database
        long logInsertResult = database.insertTestLogDefault(
                dateApple,
                answeredSeconds,
                wasCompleted,
                correctPercentage,
                true
        );

        // Per-question logs are saved only when the test log insert returns a positive result.
        if (logInsertResult > 0) {
            database.saveQuestionLogs(questionsMap, dateApple);
        }

    }

    // questions whose answers were never clicked
    private ArrayList getUnansweredQuestions() {
        // Keeps the order of questions; a question with no entry or an empty id list counts as
        // unanswered.
        ArrayList result = new ArrayList();

        for (Question question : (List<Question>) questions) {
            long questionId = question.getId();

            List clickedAnswerIds = (List) this.clickedAnswerIds.get(questionId);

            if (clickedAnswerIds != null && clickedAnswerIds.size() != 0) {
                continue;
            } else {
                result.add(question);
            }

        }

        return result;

    }

    /**
     * Uses the in-memory isLabelVisible flag, which the flag button updates together with the
     * database.
     */
    private ArrayList getFlaggedQuestions() {
        ArrayList result = new ArrayList();

        for (Question question : (List<Question>) questions) {
            if (question.isLabelVisible()) {
                result.add(question);
            }

        }

        return result;
    }

    // updates the list of visible questions and the current adapter, and refreshes all the views accordingly
    private void setQuestions(List questions) {
        // A fresh adapter replaces the old one, so the map of live fragments starts empty;
        // refreshProgress reads the new adapter's count and must therefore run after the
        // assignment.
        visibleQuestions = questions;
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        refreshProgress(1);
        refreshFlagButton(0);

        // voice over
        if (voiceOverEnabled) {
            // Reads the first page directly once the filter is applied.
            speakCurrentQuestion(0);
        }

    }

    // exit test dialog
    private AlertDialog createExitDialog() {
        // Exit calls exitTest, which logs the session as exited; Cancel only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.exit_the_test_text)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitTest();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The buttons exist only once the dialog is shown, so their text is tinted in
                // onShow.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(MockTestActivity.this));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(MockTestActivity.this));
            }

        });

        return dialog;

    }

    // show results dialog
    private AlertDialog createShowResultsDialog() {
        // Show results logs the session as completed before leaving for the results screen.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.finish_test_text)
                .setPositiveButton("Show results", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveSession(false);
                        openResultsScreen();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(MockTestActivity.this));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(MockTestActivity.this));
            }

        });

        return dialog;

    }

    // time is up dialog
    private AlertDialog createTimeUpDialog() {
        // Has only an OK button, which saves the session as completed and opens the results.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Time elapsed")
                .setMessage(R.string.show_results)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveSession(false);
                        openResultsScreen();
                    }
                }).create();


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(MockTestActivity.this));
            }

        });

        return dialog;
    }

    private void openResultsScreen() {

        // Cancels the countdown so it cannot fire after the results open; the question set is
        // passed as where and order clauses, together with the answer maps.
        if (timer != null) {
            timer.cancel();
        }

        Intent intent = ResultsActivity.newIntent(
                this,
                QuestionsActivity.buildWhereClause(questions),
                QuestionsActivity.buildOrderByClause(questions),
                marks,
                clickedAnswerIds,
                shownFirstTime,
                true,
                false,
                "Results (Mock Test)",
                "Test (Mock Test, Results)"
        );

        startActivity(intent);
        // Finishing the activity means going back from the results does not return to the test.
        finish();

    }

    // counts out time format
    private String formatTime(long millisToFormat) {

        // Hours, then the minutes left, then the seconds left: 6,900,000 ms becomes 1 h 55 min 0
        // s, shown as "1:55:00", while 3,599,000 ms has no hours and shows "59:59".
        long hours = TimeUnit.MILLISECONDS.toHours(millisToFormat);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisToFormat) -
                TimeUnit.HOURS.toMinutes(hours);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisToFormat) -
                (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes));

        if (hours > 0) {
            return String.format("%01d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }

    }

    // flag button color depends on whether the question is flagged
    private void refreshFlagButton(int position) {

        // With no visible questions there is no current question to read, so the button keeps its
        // tint.
        if (visibleQuestions.size() == 0) {
            return;
        }

        Question currentQuestion = (Question) visibleQuestions.get(position);

        // A flagged question tints the button with the primary color; otherwise it uses the common
        // button tint.
        if (currentQuestion.isLabelVisible()) {
            flagButton.setColorFilter(AppHelpers.getThemeColorAttr(this, R.attr.colorPrimary));
        } else {
            flagButton.setColorFilter(AppHelpers.getThemeColorAttr(this, R.attr.commonButtonTintColor));
        }

    }

    private void applyAnswerFlag(boolean isChecked) {
        int currentPage = viewPager.getCurrentItem();
        // The fragment is updated only if the adapter still holds it alive.
        QuestionFragment fragment = (QuestionFragment) pagerAdapter.getFragmentAt(currentPage);

        if (fragment != null) {
            fragment.setLabelVisible(isChecked);
        }

    }

    // set a progress to the current item
    private void refreshProgress(int current) {
        // current is 1-based; page index 24 of 100 visible questions gives "25 of 100"-style text
        // and progress 25, and 1 of 3 truncates to 33.
        String progressText = String.format(getString(R.string.question_status), current, pagerAdapter.getCount());

        progressLabel.setText(progressText);
        progressBar.setProgress((int) (((float) current * 100) / (pagerAdapter.getCount())));
    }

    private void enableVoiceOver() {

        // Runs only after a successful init, and reads whatever page is current at that moment.
        ttsReady = true;

        int currentPage = viewPager.getCurrentItem();

        speakCurrentQuestion(currentPage);

    }

    private void speakCurrentQuestion(int currentPage) {

        StringBuilder stringBuilder = new StringBuilder();
        // The spoken text is the question, then "Choose N answers." based on the correct count,
        // then each answer with non-empty text numbered by its position.
        Question question = (Question) visibleQuestions.get(currentPage);

        stringBuilder.append(question.getQuestionText());
        stringBuilder.append('\n');

        List answers = question.getAnswers();

        // number of correct answers
        int correctCount = 0;

        for (Answer answer : (List<Answer>) answers) {
            if (answer.isCorrect()) {
                correctCount++;
            }
        }

        // A question with no correct answers is read as "Choose 0 answers.".
        if (correctCount == 1) {
            stringBuilder.append("Choose 1 answer." + '\n');
        } else {
            stringBuilder.append("Choose " + correctCount + " answers." + '\n');
        }

        // answers
        for (int i = 0; i < answers.size(); i++) {

            Answer answer = (Answer) answers.get(i);
            String answerText = answer.getText();

            // Empty answers are skipped but still use up a number, so with an empty first answer
            // and "Stop" second, the text read is "Answer 2.Stop.".
            if (!TextUtils.isEmpty(answerText)) {
                stringBuilder.append("Answer ");
                stringBuilder.append(String.valueOf(i + 1));
                stringBuilder.append('.');
                stringBuilder.append(answerText);
                stringBuilder.append('.');
            }
        }

        String stringToSay = stringBuilder.toString();
        speakText(stringToSay);
    }

    private void speakText(String stringToSay) {

        if (ttsReady) {
            // QUEUE_FLUSH drops any speech still queued, so the new text replaces what was being
            // read.
            textToSpeech.speak(stringToSay, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    private void notifyCurrentQuestionHidden() {

        // Calls removeFinishCallbacks on the current page's fragment, if it is alive, before the
        // page changes by button or by dragging.
        int currentPage = viewPager.getCurrentItem();
        QuestionFragment fragment = (QuestionFragment) pagerAdapter.getFragmentAt(currentPage);

        if (fragment != null) {
            fragment.removeFinishCallbacks();
        }

    }

    @Override
    public void onBackPressed() {
        // Back only asks for confirmation; leaving happens in exitTest.
        AlertDialog exitDialog = createExitDialog();
        exitDialog.show();
    }

    @Override
    public void updateStreak(long questionId, String acceptedId, int streak) {
        // Overwrites the streak for the question; saveSession writes the last value stored.
        lastCorrectAttempts.put(questionId, streak);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen before setContentView so the inflated layout and the theme
        // attributes read later use it.
        if (AppHelpers.isNightModeOn(this)) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }

        setContentView(R.layout.activity_questions);

        ActivityHelper.setupActivity(this);
        ActivityHelper.applyInsets(findViewById(R.id.rootLayoutQuestions));

        prefs = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        prefs.getBoolean("are_primary_categories_chosen", true);

        database = TheoryDatabase.getInstance(getApplicationContext());
        analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);

        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        // marks that the test screen has been opened
        prefs.edit().putBoolean("test_was_opened", true).apply();

        // Launches are counted only on a fresh start, not when the screen is recreated.
        if (savedInstanceState == null) {
            int launches = prefs.getInt("test_launches_count", 0);
            launches += 1;
            prefs.edit().putInt("test_launches_count", launches).apply();
        }

        // состояние по умолчанию - 0 - пройдено не было
        if (savedInstanceState == null) {
            // A fresh test asks the database for 100 random questions, and each starts with mark 0
            // and no clicked answers.
            questions = database.getRandomQuestions(100);

            marks = new HashMap();
            for (Question question : (List<Question>) questions) {
                marks.put(question.getId(), 0);
            }

            clickedAnswerIds = new HashMap();

            // shown for the first time
            shownFirstTime = new HashMap();
            for (Question question : (List<Question>) questions) {
                if (question.getResult() == 0)
                    shownFirstTime.put(question.getId(), 0);
            }

            lastCorrectAttempts = new HashMap();

            questionsFilter = 0;
        }
        // restoring the saved state
        else {
            // question from savedInstanceState are based on random
            // so to fix, we are saving the list of questions in questionsWhereClause
            String whereClause = savedInstanceState.getString("questions_where_clause");
            String orderByClause = savedInstanceState.getString("questions_order_by_clause");
            // Requerying with the saved clauses rebuilds the same questions in the same order,
            // instead of drawing a new random set.
            questions = database.queryQuestions(whereClause, null, orderByClause, null);

            // The maps come back as the HashMaps serialized in onSaveInstanceState, under the same
            // keys.
            marks = (HashMap) savedInstanceState.getSerializable("questions_marks");
            clickedAnswerIds = (HashMap) savedInstanceState.getSerializable("questions_clicked_ids");
            shownFirstTime = (HashMap) savedInstanceState.getSerializable("questions_shown_first_time");
            lastCorrectAttempts = (HashMap) savedInstanceState.getSerializable("new_last_correct_attemtps");
            questionsFilter = savedInstanceState.getInt("what_questions_to_show");
            millisLeft = savedInstanceState.getLong("millis_left");
            timerCancelled = savedInstanceState.getBoolean("timer_is_cancelled");
        }

        // which questions to show
        // | 0 - All questions | 1 - Only Unanswered | 2 - Only Flagged |
        switch (questionsFilter) {
            case 0:
                visibleQuestions = questions;
                break;
            case 1:
                visibleQuestions = getUnansweredQuestions();
                break;
            case 2:
                visibleQuestions = getFlaggedQuestions();
                break;
        }

        // текущий вопрос
        viewPager = (CustomViewPager) findViewById(R.id.frmQuestionsContainer);

        // adapter для того, чтобы показать фрагменты с вопросами
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        // The adapter is attached only after visibleQuestions is set, because getCount reads that
        // list.
        viewPager.setAdapter(pagerAdapter);

        // прогресс по тесту (прогресс бар и лейбл)
        progressLabel = (TextView) findViewById(R.id.lblProgress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // setting other color to the ProgressBar
        progressBar.setProgressTintList(ColorStateList.valueOf(AppHelpers.getThemeColorAttr(this, R.attr.colorSecondary)));

        refreshProgress(1);

        // bottom sheet for question navigation
        Button btnNavigator = findViewById(R.id.btnNavigator);

        btnNavigator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Answered means a non-empty id list in clickedAnswerIds; with 100 questions and
                // 30 such lists, 70 are reported as unanswered.
                int answeredQuestions = 0;

                Iterator it = clickedAnswerIds.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();

                    List answeredIds = (List) pair.getValue();

                    if (answeredIds != null && answeredIds.size() > 0) {
                        answeredQuestions += 1;
                    }

                }

                int unansweredQuestions = questions.size() - answeredQuestions;

                int flaggedQuestions = 0;

                for (Question question : (List<Question>) questions) {
                    if (question.isLabelVisible()) {
                        flaggedQuestions += 1;
                    }
                }

                // unanswered and flagged counts, and whether any questions were answered or flagged
                MockTestBottomSheet bottomSheetDialog = MockTestBottomSheet.newInstance(
                        unansweredQuestions,
                        flaggedQuestions,
                        unansweredQuestions != questions.size(),
                        flaggedQuestions > 0
                );

                String sheetTag = "bottom_sheet_mock_test";
                bottomSheetDialog.show(getSupportFragmentManager(), sheetTag);

            }
        });

        // кнопка предыдущий вопрос
        final Button prevQuestionButton = (Button) findViewById(R.id.btnPrevious);

        for (Drawable drawable : prevQuestionButton.getCompoundDrawables()) {
            if (drawable != null) {
                // SRC_ATOP recolors the arrow drawables with the common button tint.
                drawable.setColorFilter(AppHelpers.getThemeColorAttr(this, R.attr.commonButtonTintColor), PorterDuff.Mode.SRC_ATOP);
            }
        }

        prevQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyCurrentQuestionHidden();
                viewPager.goToPreviousPage();
            }
        });

        // кнопка следующий вопрос
        final Button nextQuestionButton = (Button) findViewById(R.id.btnNext);

        for (Drawable drawable : nextQuestionButton.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(AppHelpers.getThemeColorAttr(this, R.attr.commonButtonTintColor), PorterDuff.Mode.SRC_ATOP);
            }
        }

        nextQuestionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // On the last visible page the next button opens the finish dialog instead of
                // moving on.
                if (viewPager.getCurrentItem() + 1 < visibleQuestions.size()) {
                    notifyCurrentQuestionHidden();
                    viewPager.goToNextPage();
                } else {
                    AlertDialog showResultsDialog = createShowResultsDialog();
                    showResultsDialog.show();
                }

            }
        });

        // flag button
        flagButton = (ImageButton) findViewById(R.id.flagImageButton);

        refreshFlagButton(0);

        flagButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A toggle writes to the database first, then updates the in-memory Question, the
                // button tint and the live fragment.
                int currentQuestionIndex = viewPager.getCurrentItem();
                Question currentQuestion = (Question) visibleQuestions.get(currentQuestionIndex);

                long questionId = currentQuestion.getId();

                boolean labelVisible = !currentQuestion.isLabelVisible();
                database.setQuestionFlagNow(questionId, labelVisible, true); // adds / removes a flag to the current question

                currentQuestion.setLabelVisible(labelVisible);
                refreshFlagButton(currentQuestionIndex);

                applyAnswerFlag(labelVisible); // adds / removes a flag in fragment

            }
        });

        // кнокпа с таймером
        timeView = (TextView) findViewById(R.id.lblTimeLeft);

        final TextView pausedLabel = (TextView) findViewById(R.id.pausedLabel);

        // if the timer was paused
        if (timerCancelled) {
            timeView.setText(formatTime(millisLeft));
            viewPager.setVisibility(View.GONE);
            pausedLabel.setVisibility(View.VISIBLE);
        } else {
            // Ticks every 1000 ms, and each tick updates millisLeft and the clock.
            timer = new TestTimer(millisLeft, 1000);
            timer.start();
            viewPager.setVisibility(View.VISIBLE);
            pausedLabel.setVisibility(View.GONE);
        }

        // pause button
        ImageButton pauseButton = findViewById(R.id.pauseButton);

        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Cancelling keeps the last tick value in millisLeft, and resuming restarts from
                // it.
                if (timer != null) {
                    timer.cancel();
                }

                timerCancelled = true;
                viewPager.setVisibility(View.GONE);
                pausedLabel.setVisibility(View.VISIBLE);

                if (voiceOverEnabled) {
                    speakText("");
                }

            }

        });

        pausedLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The paused label is the resume control, and each resume starts a new timer from
                // millisLeft.
                timer = new TestTimer(millisLeft, 1000);
                timer.start();
                timerCancelled = false;
                viewPager.setVisibility(View.VISIBLE);
                pausedLabel.setVisibility(View.GONE);

            }
        });

        // обработчик события пользовательского свайпа по viewPager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPage) {

                // Progress is 1-based, and the previous button is disabled only on the first page.
                refreshProgress(currentPage + 1);

                // enables / disables the previous question button
                if (currentPage == 0) {
                    prevQuestionButton.setEnabled(false);
                } else {
                    prevQuestionButton.setEnabled(true);
                }

                refreshFlagButton(currentPage);

                // reads question
                if (voiceOverEnabled) {
                    speakCurrentQuestion(currentPage);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

                // Reports the page as hidden as soon as a drag starts, before the swipe lands on a
                // new page.
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    notifyCurrentQuestionHidden();
                }

            }
        });

        // Read last in onCreate, so the setup above never speaks; onInit is called later, once the
        // engine is ready.
        voiceOverEnabled = prefs.getBoolean("voice_over_enabled", false);

        if (voiceOverEnabled) {
            textToSpeech = new TextToSpeech(this, this);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Clauses are saved instead of the Question objects, and onCreate rebuilds the same set
        // with them.
        String whereClause = QuestionsActivity.buildWhereClause(questions);
        String orderByClause = QuestionsActivity.buildOrderByClause(questions);

        outState.putString("questions_where_clause", whereClause);
        outState.putString("questions_order_by_clause", orderByClause);

        // можно хранить любые примитивные данные для использования в методе onCreate
        outState.putSerializable("questions_marks", marks);
        outState.putSerializable("questions_clicked_ids", clickedAnswerIds);
        outState.putSerializable("questions_shown_first_time", shownFirstTime);
        outState.putSerializable("new_last_correct_attemtps", lastCorrectAttempts);
        outState.putInt("what_questions_to_show", questionsFilter);
        // The remaining time and pause state let the recreated screen either restart the countdown
        // from where it stopped or stay paused.
        outState.putLong("millis_left", millisLeft);
        outState.putBoolean("timer_is_cancelled", timerCancelled);
    }

}
