/*
 * Shows the questions from a search one per page, each as an ExplanationFragment, with a progress
 * bar, previous and next buttons, a bookmark toggle and an explanation dialog for the current
 * page. Callers build the launch intent with createIntent. onCreate reads the where and order-by
 * clauses from it, queries TheoryDatabase once and keeps the result in questions, which the pager
 * adapter and every button handler index by pager position. When voice over is enabled in
 * preferences, a TextToSpeech engine reads each selected question aloud after it reports a
 * successful init. Each onResume-to-onPause interval is added to a running time total in
 * preferences.
 */
package com.lanrizo.theorytest.startscreen.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.lanrizo.theorytest.auxiliary.BaseQuestionPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.database.TheoryDatabase;
import app.search.ExplanationFragment;
import app.settings2.AccentSelectionListener;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.CustomViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import quiz.Answer;
import quiz.Question;

public class ReviseSearchResultsActivity extends AppCompatActivity
                                         implements AccentSelectionListener,
                                                    TextToSpeech.OnInitListener {

    private ProgressBar progressBar;
    private TextView progressText;
    private ImageButton bookmarkButton;

    private TheoryDatabase questionRepository;
    /**
     * This raw list is filled once in onCreate, and its indices match pager positions. Each
     * element is cast to Question where it is read.
     */
    private List questions;

    private CustomViewPager pager;
    private SearchResultsPagerAdapter pagerAdapter;

    /**
     * Stays false until onInit succeeds, and speakText checks it, so nothing is spoken before the
     * engine is ready or after language setup has failed.
     */
    private boolean speakingEnabled = false;

    /**
     * Read once in onCreate. The analytics instance is created only when this flag is true, and
     * onResume checks the same flag before using it.
     */
    private boolean analyticsEnabled;
    private FirebaseAnalytics analytics;

    private SharedPreferences prefs;
    /**
     * Created only when voice over is enabled and null otherwise, which is why onDestroy checks it
     * before shutting it down.
     */
    private TextToSpeech tts;
    private boolean voiceOverEnabled;

    /**
     * Set in each onResume and read by the following onPause to measure how long the screen was in
     * front.
     */
    private long sessionStartTime;

    private void applyBookmarkToCurrentPage(boolean isEnabled) {

        // The live fragment for the current page comes from the adapter cache. If no fragment is
        // cached for that position, the label change is skipped.
        int position = pager.getCurrentItem();
        ExplanationFragment explanationFragment = (ExplanationFragment)pagerAdapter.getCachedFragment(position);
        if (explanationFragment!=null) {
            explanationFragment.setLabelVisible(isEnabled);
        }
    }

    /**
     * Takes a 1-based position. The bar shows that position as a truncated percentage of the
     * total: page 3 of 8 gives 3 * 100 / 8 = 37.5, which is set as 37. The text formats the string
     * resource with the position and the total as its two arguments.
     */
    private void updateProgress(int position) {
        int totalQuestionsCount = pagerAdapter.getCount();
        String template = getString(R.string.text_quiz_results_progress);
        String progressMessage = String.format(template, position, totalQuestionsCount);
        progressText.setText(progressMessage);
        progressBar.setProgress((int)(position * 100.0f/totalQuestionsCount));
    }

    /**
     * These extras keys must match the ones onCreate reads back. startPosition is the zero-based
     * page to open on.
     */
    public static Intent createIntent(Context context, String questionsWhereClause, String questionsOrderByClause, int startPosition) {
        Intent startIntent = new Intent(context, ReviseSearchResultsActivity.class);
        startIntent.putExtra("questions_where_clause", questionsWhereClause);
        startIntent.putExtra("questions_order_by_clause", questionsOrderByClause);
        startIntent.putExtra("view_pager_start_position", startPosition);
        return startIntent;
    }

    /**
     * Called once TTS setup succeeds; from then on, page changes are spoken as well.
     */
    private void startSpeakingCurrent() {
        speakingEnabled = true;
        speakQuestion(pager.getCurrentItem());
    }

    /**
     * Builds one utterance: the question text, then a prompt with the number of correct answers,
     * then each non-empty answer. Answers are numbered by list index plus one, so if the first
     * answer's text is empty, the second is still read as Answer 2.
     */
    private void speakQuestion(int position) {

        StringBuilder textToSpeak = new StringBuilder();

        Question question = ((Question)questions.get(position));

        textToSpeak.append(question.getQuestionText());
        textToSpeak.append('\n');

        List answers = question.getAnswers();

        int count = 0;
        for(Object answer: answers) {
            if (((Answer)answer).isCorrect()) {
                count++;
            }
        }

        // The singular form applies only to exactly one correct answer. With zero correct answers
        // the plural branch runs, giving "Choose 0 answers."
        if (count==1) {
            textToSpeak.append("Choose 1 answer.");
            textToSpeak.append('\n');
        }
        else {
            textToSpeak.append("Choose "); textToSpeak.append(count); textToSpeak.append(" answers.");
            textToSpeak.append('\n');
        }

        for (int j = 0; j < answers.size(); j++) {
            String answerText = ((Answer)answers.get(j)).getText();
            if ( !TextUtils.isEmpty(answerText) )
            {
                textToSpeak.append("Answer ");
                textToSpeak.append(j+1);
                textToSpeak.append('.');
                textToSpeak.append(answerText);
                textToSpeak.append('.');
            }
        }

        speakText(textToSpeak.toString());
    }

    private void speakText(String text) {
        // QUEUE_FLUSH drops anything queued or being spoken, so a new page cuts off the previous
        // question. onPause relies on this by speaking an empty string.
        if (speakingEnabled) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void selectAccent(String accent) {
    }

    private void refreshBookmarkIcon(int position)
    {
        // The icon color comes from the in-memory Question: the theme's primary color when the
        // question is flagged, and the common button tint otherwise.
        if (((Question)questions.get(position)).isLabelVisible())
            bookmarkButton.setColorFilter(AppHelpers.getThemeColorAttr(this, R.attr.colorPrimary));
        else
            bookmarkButton.setColorFilter(AppHelpers.getThemeColorAttr(this, R.attr.commonButtonTintColor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView, so the inflated layout and the theme attributes
        // read below both use it.
        if (AppHelpers.isNightModeOn(this))
            setTheme(R.style.TheoryTestTheme);
        else
            setTheme(AppHelpers.getThemeStyle(this));

        setContentView(R.layout.activity_revise_results);

        ActivityHelper.setupActivity(this);
        ActivityHelper.applyInsets(findViewById(R.id.background));

        prefs = getSharedPreferences("app_settings", Activity.MODE_PRIVATE);

        analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);
        if (analyticsEnabled) analytics = FirebaseAnalytics.getInstance(this);

        questionRepository = TheoryDatabase.getInstance(this);
        Bundle extras = getIntent().getExtras();
        String whereClause = extras.getString("questions_where_clause");
        String orderByClause = extras.getString("questions_order_by_clause");
        // The query runs once here, and every later read uses this list.
        questions = questionRepository.queryQuestions(whereClause, null, orderByClause, null);

        pager = findViewById(R.id.pager_revise);

        pagerAdapter = new SearchResultsPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        int startPosition = extras.getInt("view_pager_start_position");
        // The page change listener is added further down, so this first selection never reaches
        // onPageSelected. That is why updateProgress and refreshBookmarkIcon are called directly
        // with startPosition below.
        pager.setCurrentItem(startPosition);

        Button backButton = findViewById(R.id.buttonBack);
        backButton.setOnClickListener(view -> {
            onBackPressed();     //Back close activity
        });

        progressText = findViewById(R.id.textTestProgress);
        progressBar = findViewById(R.id.progressBarTest);

        progressBar.setProgressTintList(ColorStateList.valueOf(AppHelpers.getThemeColorAttr(this, R.attr.colorSecondary)));

        // startPosition is zero-based, which is why 1 is added.
        updateProgress(startPosition + 1);

        Button prevButton = findViewById(R.id.buttonRevisePrev);
        // Tints whichever compound drawables the button has with the theme's button color; empty
        // slots are null and are skipped.
        for (Drawable drawable : prevButton.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(AppHelpers.getThemeColorAttr(this, R.attr.commonButtonTintColor), PorterDuff.Mode.SRC_ATOP);
            }
        }
        prevButton.setOnClickListener(view -> pager.goToPreviousPage());

        Button nextButton = findViewById(R.id.buttonReviseNext);
        for (Drawable drawable : nextButton.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(AppHelpers.getThemeColorAttr(this, R.attr.commonButtonTintColor), PorterDuff.Mode.SRC_ATOP);
            }
        }
        nextButton.setOnClickListener( view -> {

            int position = pager.getCurrentItem();

            // On the last page, position + 1 equals the list size, so a toast is shown instead of
            // moving on. With 5 questions, that happens at position 4.
            if (position + 1 < questions.size()) {
                pager.goToNextPage();
            }
            else {
                Toast.makeText(this, "No more questions", Toast.LENGTH_SHORT).show();
            }
        });

        bookmarkButton = findViewById(R.id.buttonBookmarkQuestion);
        refreshBookmarkIcon(startPosition);

        // Toggles the flag. The database is written first, then the in-memory Question, so the
        // icon and the visible fragment's label, both refreshed afterwards, follow the new value.
        bookmarkButton.setOnClickListener(view -> {
            int position = pager.getCurrentItem();

            Question question = (Question) questions.get(position);
            long questionID = question.getId();
            boolean labelVisible = !question.isLabelVisible();

            questionRepository.setQuestionFlagNow(questionID, labelVisible, true);
            question.setLabelVisible(labelVisible);
            refreshBookmarkIcon(position);

            applyBookmarkToCurrentPage(labelVisible);
        });

        Button explanationButton = findViewById(R.id.button_open_java_editor);
        explanationButton.setOnClickListener( view -> {

            int position = pager.getCurrentItem();
            // Opens the dialog only when the current page's fragment is cached; otherwise the
            // click does nothing.
            ExplanationFragment explanationFragment = (ExplanationFragment)pagerAdapter.getCachedFragment(position);
            if (explanationFragment!=null) {
                explanationFragment.showDialog();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, while updateProgress takes a 1-based position.
                updateProgress(position + 1);
                refreshBookmarkIcon(position);
                // Speaks the new page only when voice over is on. Until TTS init succeeds,
                // speakText drops the text.
                if (voiceOverEnabled) speakQuestion(position);
            }
        });

        //Initialize text to speech:
        voiceOverEnabled = prefs.getBoolean("voice_over_enabled", false);
        if ( voiceOverEnabled ) {
            // The activity is its own init listener, so speaking starts from onInit, not here.
            tts = new TextToSpeech(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        // The engine is stopped and shut down before super.onDestroy to release it.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Applies the stored speech rate and accent, which default to 1.0 and the UK country code,
        // and builds an English locale with that country. If the language data is missing or
        // unsupported, or init itself fails, a toast is shown and speakingEnabled stays false, so
        // this screen stays silent.
        if (status == TextToSpeech.SUCCESS) {
            float chosenSpeechRate = prefs.getFloat("chosen_speech_rate", 1.0f);
            tts.setSpeechRate(chosenSpeechRate);

            String chosenAccent = prefs.getString("chosen_accent", Locale.UK.getCountry());
            int resultLang = tts.setLanguage(new Locale("en", chosenAccent));

            if (resultLang == TextToSpeech.LANG_MISSING_DATA || resultLang == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Voice Over: dialect problems", Toast.LENGTH_SHORT).show();
            } else {
                startSpeakingCurrent();
            }
        } else {
            Toast.makeText(this, "Voice Over: could not initialize", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Counts whole seconds, truncated: a 90,700 ms visit adds 90.
        long wholeTimeInApp = (System.currentTimeMillis() - sessionStartTime) / 1000;

        //Simply add the session duration to the previous value of the overall preference
        long prevTime = prefs.getLong("overall_time_in_app", 0);
        long overallTime = prevTime + wholeTimeInApp;
        prefs.edit().putLong("overall_time_in_app", overallTime).apply();

        // An empty utterance with QUEUE_FLUSH cuts off any question still being read.
        if (voiceOverEnabled) speakText("");

    }

    @Override
    protected void onResume() {
        super.onResume();

        sessionStartTime = System.currentTimeMillis();

        if (analyticsEnabled) {
            analytics.setCurrentScreen(this, "Test (Search)", getClass().getSimpleName());
        }
        AppHelpers.logMessage(this, "Test (Search)");
    }

    /**
     * Builds one ExplanationFragment per question and keeps a position-keyed cache, so the
     * activity's buttons can reach the fragment on screen.
     */
    private class SearchResultsPagerAdapter extends BaseQuestionPagerAdapter

    {
        /**
         * Keyed by page position. It holds the fragments returned by instantiateItem, whether
         * created by getItem or restored after recreation, and not yet removed in destroyItem.
         */
        private HashMap fragmentCache = new HashMap();

        public SearchResultsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment is built from the Question at the same position in the activity's
            // shared list.
            ExplanationFragment fragment =  ExplanationFragment.newInstance((Question)questions.get(position));
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        protected void cachePage(int position, Object fragment) {
            fragmentCache.put(position, fragment);
        }

        @Override
        public int getCount() {
            // The page count follows the list, so a search with no results gives an empty pager.
            return questions.size();
        }

        public Fragment getCachedFragment(int position) {
            // Returns null for any position with no live fragment, and every caller checks for
            // that.
            return (Fragment)fragmentCache.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cache entry is removed before super.destroyItem is called, so getCachedFragment
            // returns null for this position afterwards.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
