/*
 * Shows a swipeable review of already answered questions. onCreate queries the questions with the
 * where and order-by clauses from the launching intent, optionally replaces their text with case
 * study part text, and hands each one to a pager with its saved mark and clicked answer ids.
 * Buttons move between pages, toggle a flag that is written to the database and mirrored on the
 * current fragment, and scroll the fragment to its card, while a page listener keeps the progress
 * display and flag icon in step. In tutorial mode a showcase overlay appears once. onResume and
 * onPause add the visible time to a running total in shared preferences.
 */
package com.lanrizo.theorytest.questions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.lanrizo.theorytest.auxiliary.BaseQuestionPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.CustomViewPager;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseCallback;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseListener;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseShape;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import casestudy.CaseStudy;
import casestudy.CaseStudyPart;
import app.database.TheoryDatabase;
import quiz.Question;
import quiz.QuestionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The questions list is the single source for page count, page contents, flag state and the
 * next-button bound, so its order is the page order.
 */
public class QuestionsReviewActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; firebaseAnalytics is only assigned when this is true, and onResume
     * checks it before every use.
     */
    private boolean analyticsEnabled;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Guards the layout listener so the showcase is built only on the first layout pass, since
     * layout changes can fire many times.
     */
    private boolean tutorialShown;
    /**
     * Set only by the tutorial's skip button and saved across recreation, so a rebuilt activity
     * does not show the tutorial again after a skip.
     */
    private boolean tutorialSkippedOrCompleted;
    private CustomViewPager viewPager;

    /**
     * Filled by the database query in onCreate and indexed by pager position; flag toggles update
     * its Question objects in place.
     */
    private List questions;
    private ArrayList caseStudies;
    /**
     * Looked up by question id in getItem, and a missing entry gives a null mark to the fragment.
     */
    private HashMap marks;
    /**
     * Looked up by question id in getItem, and a missing entry gives a null answer-id list to the
     * fragment.
     */
    private HashMap clickedIds;

    private TheoryDatabase questionDatabase;

    private ProgressBar progressBar;
    private TextView progressText;

    private ReviewPagerAdapter pagerAdapter;

    private SharedPreferences settings;

    private ImageButton flagButton;

    private boolean hasCaseStudies = false;

    /**
     * Set in every onResume and read in the next onPause to measure one visible stretch.
     */
    private long startTimeMillis;

    /**
     * Builds the intent with every extra that onCreate and onResume read back; the keys here must
     * match the ones used there.
     */
    public static Intent createIntent(
            final Context context,
            final String questionsWhereClause,
            final String questionsOrderByClause,
            final HashMap questionsMarks,
            final HashMap questionsClickedIds,
            final int viewPagerStartPosition,
            final String firebaseReviewString) {

        final Intent intent = new Intent(context, QuestionsReviewActivity.class);

        intent.putExtra("questions_where_clause", questionsWhereClause);
        intent.putExtra("questions_order_by_clause", questionsOrderByClause);
        intent.putExtra("questions_marks", questionsMarks);
        intent.putExtra("questions_clicked_ids", questionsClickedIds);
        intent.putExtra("view_pager_start_position", viewPagerStartPosition);
        intent.putExtra("firebase_review_string", firebaseReviewString);

        return intent;

    }

    /**
     * Adds tutorial_mode on top of createIntent; onCreate reads it with a default of false, so
     * intents from createIntent never start the tutorial.
     */
    public static Intent createTutorialIntent(
            final Context context,
            final String questionsWhereClause,
            final String questionsOrderByClause,
            final HashMap questionsMarks,
            final HashMap questionsClickedIds,
            final int viewPagerStartPosition,
            final boolean isTutorial,
            final String firebaseReviewString) {

        final Intent intent =
                createIntent(
                        context,
                        questionsWhereClause,
                        questionsOrderByClause,
                        questionsMarks,
                        questionsClickedIds,
                        viewPagerStartPosition,
                        firebaseReviewString
                );

        intent.putExtra("tutorial_mode", isTutorial);

        return intent;

    }

    /**
     * Same extras as createIntent plus the case study list that onCreate uses to swap each
     * question's text.
     */
    public static Intent createCaseStudyIntent(
            final Context context,
            final String questionsWhereClause,
            final String questionsOrderByClause,
            final HashMap questionsMarks,
            final HashMap questionsClickedIds,
            final int viewPagerStartPosition,
            final ArrayList caseStudies,
            final String firebaseReviewString) {

        final Intent intent =
                createIntent(
                        context,
                        questionsWhereClause,
                        questionsOrderByClause,
                        questionsMarks,
                        questionsClickedIds,
                        viewPagerStartPosition,
                        firebaseReviewString
                );

        // When this list is non-empty, every queried question's accepted id must equal the id of a
        // part in one of these case studies. Otherwise the lookup in onCreate yields null and the
        // screen fails to open.
        intent.putParcelableArrayListExtra("selected_case_studies", caseStudies);

        return intent;

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme is picked before setContentView so the inflated layout and the theme
        // attributes resolved later use it.
        if (AppHelpers.isNightModeOn(this)) {
            setTheme(2131951916);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }

        setContentView(2131492907);
        ActivityHelper.setupActivity(this);
        ActivityHelper.applyInsets(findViewById(R.id.version_transparency_view));

        // Shared with onPause, which accumulates overall_time_in_app in the same preferences file.
        settings = getSharedPreferences("app_settings", Context.MODE_PRIVATE);

        analyticsEnabled = settings.getBoolean("analytics_enabled_current_value", true);

        //Retrieve Firebase analytics instance
        if (analyticsEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        settings.getBoolean("are_primary_categories_chosen", true);

        //Retrieve database instance
        questionDatabase = TheoryDatabase.getInstance(getApplicationContext());
        // The clauses go straight to queryQuestions, so the order-by clause fixes the page order
        // and the start position refers to that order.
        Bundle extras = getIntent().getExtras();
        String questionsWhereClause = extras.getString("questions_where_clause");
        String questionsOrderByClause = extras.getString("questions_order_by_clause");
        questions = questionDatabase.queryQuestions(
                questionsWhereClause, null, questionsOrderByClause, null);

        // Absent or empty means plain review; either case leaves hasCaseStudies false and the
        // question text as stored.
        caseStudies = extras.getParcelableArrayList("selected_case_studies");

        hasCaseStudies = caseStudies != null && !caseStudies.isEmpty();

        if (hasCaseStudies) {

            // Map each case study part to its case study, then take the question text from the matching part
            final HashMap<String, CaseStudy> partToCaseStudy = new HashMap<>();

            // If two parts in different case studies share a question id, the later one in
            // iteration order wins because put replaces the earlier value.
            for (final CaseStudy cs : (ArrayList<CaseStudy>) caseStudies) {
                for (final CaseStudyPart part : (List<CaseStudyPart>) cs.getParts()) {
                    partToCaseStudy.put(part.getQuestionId(), cs);
                }
            }

            for (final Object o : questions) {
                final Question q = (Question) o;
                // The accepted id is used both to find the case study and, through getPart, the
                // matching part whose text replaces the question's own.
                final CaseStudy cs = partToCaseStudy.get(q.getAcceptedId());
                q.setQuestionText(cs.getPart(q.getAcceptedId()).getQuestionText());
            }

        }

        // Both maps come from Serializable extras, so they travel with the intent as copies rather
        // than being shared with the caller.
        marks = (HashMap) extras.getSerializable("questions_marks");
        clickedIds = (HashMap) extras.getSerializable("questions_clicked_ids");
        viewPager = findViewById(R.id.view_pager);



        // The adapter reads questions, marks and clickedIds, so it is created only after all three
        // are set.
        pagerAdapter = new ReviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        int viewPagerStartPosition = extras.getInt("view_pager_start_position");

        // Set before the page listener is added below, so onPageSelected does not run for this
        // start page; the explicit updateProgress and updateFlagIcon calls cover it instead.
        viewPager.setCurrentItem(viewPagerStartPosition);

        Button filtersButton = findViewById(R.id.filtersButton);

        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Calls the inherited back behaviour directly, which leaves this screen and
                // returns to the previous one.
                QuestionsReviewActivity.super.onBackPressed();
            }
        });

        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.main_progress);

        progressBar.setProgressTintList(ColorStateList.valueOf(AppHelpers.getThemeColorAttr(this, 2130969186)));

        // Pager positions are 0-based and progress is 1-based; start position 0 shows question 1.
        updateProgress(viewPagerStartPosition + 1);

        Button prevBtn = findViewById(R.id.prev_btn);

        // Both arrow buttons tint every compound drawable they have with the same theme colour,
        // skipping empty drawable slots.
        Drawable[] drawables = prevBtn.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(AppHelpers.getThemeColorAttr(QuestionsReviewActivity.this, 2130969523), PorterDuff.Mode.SRC_ATOP);
            }
        }

        prevBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                viewPager.goToPreviousPage();
            }

        });

        Button nextBtn = findViewById(R.id.next_btn);

        drawables = nextBtn.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(AppHelpers.getThemeColorAttr(QuestionsReviewActivity.this, 2130969523), PorterDuff.Mode.SRC_ATOP);
            }
        }

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // With five questions, item 4 gives 4 + 1 < 5, which is false, so the toast
                // replaces a page change on the last page.
                if (viewPager.getCurrentItem() + 1 < questions.size()) {
                    viewPager.goToNextPage();
                } else {
                    Toast.makeText(QuestionsReviewActivity.this, "No more questions", Toast.LENGTH_SHORT).show();
                }
            }

        });

        flagButton = findViewById(R.id.flag_btn);
        updateFlagIcon(viewPagerStartPosition);

        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int currentPosition = viewPager.getCurrentItem();
                // The flag always acts on the question shown now, taken from the same list the
                // adapter pages over.
                final Question currentQuestion = (Question) questions.get(currentPosition);

                final long id = currentQuestion.getId();

                // Toggles the current in-memory state: a flagged question becomes unflagged and
                // the reverse.
                final boolean isFlagged = !currentQuestion.isLabelVisible();

                // The database is written first, then the Question object, the flag icon and the
                // open fragment are updated to match.
                questionDatabase.setQuestionFlagNow(id, isFlagged, true);

                currentQuestion.setLabelVisible(isFlagged);

                updateFlagIcon(currentPosition);

                // The fragment may have been destroyed by the pager, in which case
                // notifyCurrentFragment does nothing and the new fragment gets its state from the
                // updated Question.
                notifyCurrentFragment(isFlagged);
            }
        });

        final Button scrollToCardBtn = findViewById(R.id.scroll_card_btn);

        scrollToCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int currentItem = viewPager.getCurrentItem();

                final QuestionFragment currentFragment =
                        (QuestionFragment) pagerAdapter.getFragmentAt(currentItem);

                // getFragmentAt returns null for positions the adapter does not currently hold, so
                // the scroll request is dropped then.
                if (currentFragment != null) {
                    currentFragment.scrollToCard();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter and flag colour in step on every swipe or button-driven page
                // change.
                updateProgress(position + 1);
                updateFlagIcon(position);

            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // On recreation only the skip flag is restored; tutorialShown starts false again.
        if (savedInstanceState != null) {

            tutorialSkippedOrCompleted =
                    savedInstanceState.getBoolean("tutorial_skipped_or_completed");

        }

        // The tutorial needs both a non-skipped state and tutorial_mode in the intent.
        if (!tutorialSkippedOrCompleted) {

            if (getIntent().getBooleanExtra("tutorial_mode", false)) {

                // Hung on the next button's layout so the showcase waits until the screen and the
                // first fragment have been laid out.
                nextBtn.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(final View v,
                                               final int left,
                                               final int top,
                                               final int right,
                                               final int bottom,
                                               final int oldLeft,
                                               final int oldTop,
                                               final int oldRight,
                                               final int oldBottom) {

                        if (tutorialShown) {
                            return;
                        }

                        tutorialShown = true;

                        final int currentItem = viewPager.getCurrentItem();

                        final Fragment qf = pagerAdapter.getFragmentAt(currentItem);

                        // Assumes the current fragment exists and already has a view once the
                        // button is laid out; posting to the card then defers the overlay until
                        // after the card's own pending work.
                        final CardView cardView = qf.getView().findViewById(R.id.cardView);

                        cardView.post(new Runnable() {
                            @Override
                            public void run() {

                                // The overlay targets the whole root view rather than a single
                                // control, with its content inflated from a custom layout.
                                final RelativeLayout reviewActivityRootView = findViewById(R.id.review_activity_root_view);

                                final ShowcaseView sv = new ShowcaseView.Builder(QuestionsReviewActivity.this)
                                        .setTarget(reviewActivityRootView)
                                        .setContent(2131492969, new ShowcaseListener() {
                                            @Override
                                            public void onViewInflated(final ShowcaseView showcaseView, final View customView) {
                                                ((TextView) customView.findViewById(R.id.showcase_title)).setText("It's easy to review your answers! Let's go back to the Test Results now");
                                                ((Button) customView.findViewById(R.id.skip_tutorial_button)).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(final View v) {
                                                        // Canceled tells the caller the tutorial was
                                                        // skipped; clearing the dismiss listener before hide
                                                        // stops the dismiss path from reporting RESULT_OK.
                                                        setResult(RESULT_CANCELED);
                                                        showcaseView.setDismissListener(null);
                                                        showcaseView.hide();
                                                        // Saved in onSaveInstanceState so the tutorial stays
                                                        // off after a rotation or other recreation.
                                                        tutorialSkippedOrCompleted = true;
                                                    }
                                                });
                                            }
                                        })
                                        .setCallback(new ShowcaseCallback() {
                                            @Override
                                            public void onDismissed(final String id) {
                                                // Completing the showcase ends the screen with
                                                // RESULT_OK, which the caller can tell apart from a
                                                // skip.
                                                setResult(RESULT_OK);
                                                finish();
                                            }

                                            @Override
                                            public void onSkipped(final String id) {

                                            }
                                        })
                                        .setGravity(Gravity.CENTER | Gravity.BOTTOM)
                                        .setBlockTouches(true)
                                        .setShape(ShowcaseShape.ROUNDED_RECTANGLE)
                                        .build();

                                sv.show();
                            }
                        });

                    }

                });

            }

        }

    }

    /**
     * Looks up the flag state from the Question at this position and tints the flag button with
     * one of two theme colours.
     */
    private void updateFlagIcon(final int questionPosition) {
        if (((Question) questions.get(questionPosition)).isLabelVisible()) {
            flagButton.setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969096));
        } else {
            flagButton.setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969523));
        }
    }

    /**
     * Pushes the new flag state into the fragment currently on screen if the adapter still holds
     * it.
     */
    private void notifyCurrentFragment(final boolean isFlagged) {
        final int currentItem = viewPager.getCurrentItem();

        final QuestionFragment currentFragment =
                (QuestionFragment) pagerAdapter.getFragmentAt(currentItem);

        if (currentFragment != null) {
            currentFragment.setLabelVisible(isFlagged);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Integer division drops partial seconds; 2999 ms adds 2 seconds to the stored total.
        final long secondsInApp = (System.currentTimeMillis() - startTimeMillis) / 1000;
        final long overallTimeInApp = settings.getLong("overall_time_in_app", 0);
        settings
                .edit()
                .putLong("overall_time_in_app", overallTimeInApp + secondsInApp)
                .apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on every resume, so only foreground time between a resume and the next pause
        // is counted.
        startTimeMillis = System.currentTimeMillis();
        //Get the review screen name and track it in Firebase Analytics
        final String firebaseReviewString =
                getIntent().getStringExtra("firebase_review_string");

        // The screen name comes from the intent's firebase_review_string extra and is reported on
        // every resume; the message log below runs even when analytics are off.
        if (analyticsEnabled) {
            firebaseAnalytics.setCurrentScreen(this, firebaseReviewString, getClass().getSimpleName());
        }

        AppHelpers.logMessage(this, firebaseReviewString);
    }

    @Override
    protected void onSaveInstanceState(final Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // Only the skip flag is saved; questions and maps are rebuilt from the intent on
        // recreation.
        saveInstanceState.putBoolean("tutorial_skipped_or_completed", tutorialSkippedOrCompleted);
    }

    private void updateProgress(int questionNumber) {
        int count = pagerAdapter.getCount();
        // questionNumber is the 1-based position of the shown question and count is the number of
        // pages.
        String progressMsg = String.format(getString(2131886489), questionNumber, count);
        progressText.setText(progressMsg);
        // Float math before truncation. For example, questionNumber = 3 and count = 8 gives 37.5,
        // which becomes 37. The last page always gives 100.
        int progress = (int) ((questionNumber * 100.0f) / count);
        progressBar.setProgress(progress);
    }

    /**
     * Wraps the base pager adapter with a position-to-fragment cache so the activity can reach the
     * fragment on a given page.
     */
    private class ReviewPagerAdapter extends BaseQuestionPagerAdapter {

        /**
         * Position-to-fragment cache, filled by getItem and by instantiateItem, which also hands
         * back the fragments restored after a recreation. getFragmentAt returns null for positions
         * not currently held.
         */
        private HashMap fragmentsByPosition = new HashMap();

        public ReviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the base class destroys the page, so getFragmentAt returns null for
            // it and callers skip it.
            fragmentsByPosition.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        protected void cachePage(int position, Object fragment) {
            fragmentsByPosition.put(position, fragment);
        }

        @Override
        public int getCount() {
            // The page count tracks the queried list, so the progress total and the next-button
            // bound use the same number.
            return questions.size();
        }

        @Override
        public Fragment getItem(final int position) {

            final Question question = (Question) questions.get(position);
            // Both lookups use the question id, not the pager position, so the maps do not depend
            // on the query order.
            final Integer mark = (Integer) marks.get(question.getId());
            final List clickedAnswerIds = (List) clickedIds.get(question.getId());

            final QuestionFragment frag =
                    QuestionFragment.newInstance(question, mark, clickedAnswerIds);

            // Cached as soon as it is created, so the fragment is available to getFragmentAt even
            // before the pager attaches it.
            fragmentsByPosition.put(position, frag);

            return frag;
        }

        /**
         * Returns null for positions never created or already destroyed, which is why every caller
         * checks for null.
         */
        public Fragment getFragmentAt(final int position) {
            return (Fragment) fragmentsByPosition.get(position);
        }
    }


}
