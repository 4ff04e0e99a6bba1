/*
 * Walks the practice flow under Robolectric: topic choice on the Practice screen, test options,
 * and answering in instant and deferred modes. It also covers results with filters and printing,
 * review, practice settings and the two-part tutorial. setUp gives each test a fresh database
 * singleton, marks the drawer as learned and signs out of Firebase Auth. start builds an activity
 * and idles the main looper once. Started intents are read back from the shadow activity and,
 * where the next screen matters, built from them. Tutorial steps are found as the ShowcaseView on
 * top of the decor view and driven with skip and synthetic taps.
 */
package com.lanrizo.theorytest.practice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.fancyshowcase.ShowcaseView;
import com.lanrizo.theorytest.questions.QuestionFragment;
import com.lanrizo.theorytest.questions.QuestionsActivity;
import com.lanrizo.theorytest.questions.QuestionsReviewActivity;
import com.lanrizo.theorytest.questions.ResultsActivity;
import com.lanrizo.theorytest.startscreen.MainActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.TheoryDatabase;

/** The practice jobs J4-J10, from the drawer's Practice screen to results, review and settings. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {
    private Context context;
    private TheoryDatabase db;

    @Before
    public void setUp() throws Exception {
        // Clears the database singleton by reflection so getInstance builds a new one for this
        // test.
        Field instance = TheoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = ApplicationProvider.getApplicationContext();
        db = TheoryDatabase.getInstance(context);
        prefs().edit().putString("navigation_drawer_learned", "true").commit();
        // Signing out leaves every test with no current user unless it signs in itself, as one
        // tutorial test does.
        FirebaseAuth.getInstance().signOut();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("app_settings", 0);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task due now without moving the clock forward. Steps posted with a delay need
        // ShadowLooper.idleMainLooper with a time, as the tutorial tests use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // The cast takes the newest dialog to be an androidx AlertDialog; pressOk clicks its
        // positive button and then idles.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pressOk() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static long[] topics(Intent intent) {
        return intent.getLongArrayExtra("selected_group_headers");
    }

    private int count(String sql) {
        try (Cursor c = db.database.rawQuery(sql, null)) {
            // A COUNT query always returns exactly one row, so moveToFirst succeeds and column 0
            // holds the count.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The overlay step on top of the window, with its text. */
    private static ShowcaseView showcase(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay is taken to be the decor view's last child. Any other view there yields
        // null, which the tests read as no tutorial step showing.
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof ShowcaseView ? (ShowcaseView) top : null;
    }

    private static String showcaseText(Activity activity) {
        ShowcaseView step = showcase(activity);
        return step == null ? null : text(step, R.id.showcase_title);
    }

    private static void skip(Activity activity) {
        showcase(activity).findViewById(R.id.skip_tutorial_button).performClick();
    }

    private static void tap(View overlay, View target) {
        // Sends a down and an up at one pixel inside the target's top-left corner, in screen
        // coordinates, through the overlay rather than the target. The showcase then decides
        // whether the touch falls on its highlighted view.
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp and a meta state of 0. Each event goes to the
            // overlay's dispatchTouchEvent.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + 1, at[1] + 1, 0);
            overlay.dispatchTouchEvent(event);
        }
    }

    private MainActivity practiceScreen(boolean tutorial) {
        // The tutorial_mode extra chooses whether the Practice screen opens with its tutorial.
        Intent intent = new Intent(context, MainActivity.class).putExtra("tutorial_mode", tutorial);
        return start(MainActivity.class, intent);
    }

    private QuestionsActivity practiceTest(long[] topics, int type, boolean instant) {
        // The instant-results setting is committed before the activity is built.
        prefs().edit().putBoolean("show_results_instantly", instant).commit();
        return start(QuestionsActivity.class, QuestionsActivity.createIntent(context, topics, type, -1, false));
    }

    private static QuestionFragment page(QuestionsActivity test) {
        // getCachedFragment gives the fragment the adapter holds for the current page.
        ViewPager pager = test.findViewById(R.id.questions_pager);
        return (QuestionFragment) ((QuestionsActivity.QuestionsPagerAdapter) pager.getAdapter())
                .getCachedFragment(pager.getCurrentItem());
    }

    /** Moves on until the page shown has (or has not) two correct answers: the order is shuffled. */
    private static void moveToQuestion(QuestionsActivity test, boolean twoAnswers) {
        // The sublabel's visibility is the sign of a two-answer question. The loop taps next until
        // the page shown matches, so the pool needs at least one question of the wanted kind.
        while ((page(test).getView().findViewById(R.id.sublabel).getVisibility() == View.VISIBLE) != twoAnswers) {
            test.findViewById(R.id.next_question_button).performClick();
            idle();
        }
    }

    @Test
    public void j4_practiceListSelectsTopicsByTopicIndex() {
        // Row ids and topic indexes differ, as in a real bank: the selection must carry the index.
        db.database.execSQL("UPDATE primary_categories SET _id = _id + 100");
        // The list starts with a Flagged questions row counting 2, then the topics with their
        // question counts.
        MainActivity main = practiceScreen(false);
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals("Flagged questions", text(list.getChildAt(0), R.id.practice_title));
        assertEquals("2", text(list.getChildAt(0), R.id.practice_count));
        assertEquals("Alertness (4)", text(list.getChildAt(1), R.id.practice_title));

        list.getChildAt(3).performClick(); // a locked topic: the unlock sheet, no selection
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("bottom_sheet_unlock_container"));
        main.findViewById(R.id.button_start_test).performClick();
        pressOk(); // nothing selected: the quick test
        // With nothing selected, the quick test asks for topics 1, 2 and -1 with a limit of 20.
        Intent quick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertArrayEquals(new long[]{1, 2, -1}, topics(quick));
        assertEquals(20, quick.getIntExtra("limit_value", 0));

        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        main.findViewById(R.id.button_start_test).performClick();
        // Row 0, the flagged questions, carries -1, and row 2 carries topic index 2. The UPDATE
        // above moved the row ids up by 100, so passing them would not give 2.
        ShadowActivity.IntentForResult options = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TestOptionsActivity.class.getName(), options.intent.getComponent().getClassName());
        assertArrayEquals(new long[]{-1, 2}, topics(options.intent));
    }

    @Test
    public void j5_testOptionsCountsThePoolAndStartsOnlyFromStart() {
        // Topic 2 holds four questions in all.
        TestOptionsActivity options = start(TestOptionsActivity.class,
                TestOptionsActivity.createIntent(context, new long[]{2}, false));
        assertEquals("All (4)", text(options, R.id.count_all));
        assertEquals(View.VISIBLE, options.findViewById(R.id.text_warning_choose).getVisibility()); // 4 < 20

        // A tap on the options' scroll view starts nothing.
        options.findViewById(R.id.scrollview_options).performClick();
        assertEquals(null, shadowOf(options).getNextStartedActivity());
        // With nothing answered wrong yet, the pool drops to zero and the choice is stored as
        // Wrong.
        options.findViewById(R.id.wrong_types_of_question_option).performClick();
        assertEquals("All (0)", text(options, R.id.count_all));
        assertEquals("Wrong", prefs().getString("types_of_questions_included", null));

        options.findViewById(R.id.button_start_test).performClick(); // empty pool: offer all questions
        pressOk();
        Intent test = shadowOf(options).getNextStartedActivity();
        // After the prompt's OK the test asks for question type 0, and the options screen
        // finishes.
        assertEquals(0, test.getIntExtra("type_of_questions", -1));
        assertTrue((test.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0); // 108 reaches the list
        assertTrue(options.isFinishing());
    }

    @Test
    public void j6_practiceTestInstantModeScoresLocksAndSaves() {
        // Unflagging every question first makes the final flagged count equal the one flag set in
        // this test.
        db.database.execSQL("UPDATE questions SET is_flagged = 0");
        QuestionsActivity test = practiceTest(new long[]{2}, 0, true);
        assertEquals("1 of 4", text(test, R.id.question_counter));
        ViewPager pager = test.findViewById(R.id.questions_pager);
        moveToQuestion(test, false); // one correct answer, which one tap completes
        int shown = pager.getCurrentItem();
        QuestionFragment page = page(test);
        // Tapping the correct answer locks that answer and shows the result card at once.
        View right = page.findCorrectAnswerView();
        right.performClick();
        idle();
        assertFalse(right.isEnabled());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.result_card).getVisibility());

        test.findViewById(R.id.flag_button).performClick();
        test.findViewById(R.id.next_question_button).performClick();
        idle();
        // Flag and next act on the answered question. getCurrentItem is zero-based and next moves
        // one page on, so item 0 answered gives 2 of 4.
        assertEquals((shown + 2) + " of 4", text(test, R.id.question_counter));
        test.findViewById(R.id.explanation_button).performClick(); // not answered yet: the explanation dialog
        assertEquals("DVSA explanation", text(dialog().getWindow().getDecorView(), R.id.alertTitle));
        dialog().dismiss();

        // Back asks whether to exit. Confirming saves one log scored 100, one right answer row, a
        // streak of 1 for one topic-2 question, and one flagged question overall.
        test.onBackPressed();
        pressOk(); // Exit saves the session
        assertEquals(1, count("SELECT COUNT(*) FROM test_logs WHERE result = 100 AND is_mock = 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM questions_logs_v2 WHERE answered_correctly = 1"));
        assertEquals(1, count("SELECT COUNT(*) FROM questions WHERE primary_topic_index = 2 AND last_correct_attempts = 1"));
        assertEquals(1, db.countFlaggedQuestions());
    }

    @Test
    public void streakRestartsWhenTheAnswerChangesDirection() {
        // A streak grows by one in its own direction (3 → 4, -3 → -4). When the answer flips sign
        // it restarts at 1 or -1 (-2 → 1, 2 → -1).
        assertEquals(4, QuestionFragment.nextScore(3, true));
        assertEquals(1, QuestionFragment.nextScore(-2, true));
        assertEquals(-1, QuestionFragment.nextScore(2, false));
        assertEquals(-4, QuestionFragment.nextScore(-3, false));
    }

    @Test
    public void j6_nonInstantModeMarksAndAsksForTheSecondAnswer() {
        // Every streak starts at 3, so the one question answered wrong becomes the only row at -1,
        // since nextScore(3, false) restarts at -1.
        db.database.execSQL("UPDATE questions SET last_correct_attempts = 3");
        QuestionsActivity test = practiceTest(new long[]{1}, 0, false);
        ViewPager pager = test.findViewById(R.id.questions_pager);
        moveToQuestion(test, true);
        assertEquals("Choose 2 answers", text(page(test).getView(), R.id.sublabel));
        ViewGroup answers = page(test).getView().findViewById(R.id.scrollable_linear_layout);
        answers.getChildAt(4).performClick();
        answers.getChildAt(6).performClick(); // the two wrong answers complete the question
        answers.getChildAt(0).performClick(); // a third pick
        // The third pick on a question that already has two answers raises the Select 2 answers
        // dialog.
        assertEquals("Select 2 answers", text(dialog().getWindow().getDecorView(), R.id.alertTitle));
        int shown = pager.getCurrentItem();
        // One second of idle time lets any delayed advance run before the pager is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(shown, pager.getCurrentItem()); // the over-limit pick cancelled the auto-advance

        test.findViewById(R.id.show_results_button).performClick();
        pressOk();
        assertEquals(1, count("SELECT COUNT(*) FROM questions WHERE last_correct_attempts = -1"));
        Intent results = shadowOf(test).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        // Only one question was answered, so the map's single value is the list of its kept picks.
        HashMap<?, ?> saved = (HashMap<?, ?>) results.getSerializableExtra("questions_clicked_ids");
        assertEquals(2, ((List<?>) saved.values().iterator().next()).size()); // the third pick is not kept
    }

    @Test
    public void j10_practiceSettingsFromTheMenuAndTheNoQuestionsPrompt() {
        // Type 2 with no wrong answers finishes the test at once with result code 108.
        QuestionsActivity test = practiceTest(new long[]{1}, 2, true); // nothing answered wrongly yet
        assertTrue(test.isFinishing());
        assertEquals(108, shadowOf(test).getResultCode());

        MainActivity main = practiceScreen(false);
        main.findViewById(R.id.button_start_test).performClick();
        pressOk();
        ShadowActivity.IntentForResult quick = shadowOf(main).getNextStartedActivityForResult();
        // The 108 result is delivered to MainActivity by hand as if the quick test had returned
        // empty. Its prompt's OK then opens PracticeSettingsActivity.
        shadowOf(main).receiveResult(quick.intent, 108, null);
        idle();
        pressOk();
        assertEquals(PracticeSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The Practice screen's overflow item opens the same settings.
        assertTrue(main.getToolbar().getMenu().findItem(R.id.action_settings).isVisible());
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(PracticeSettingsActivity.class.getName(), settings.getComponent().getClassName());
        PracticeSettingsActivity screen = start(PracticeSettingsActivity.class, settings);
        // The summary first reads 2 times or more. Choosing ignore_three stores 3 and updates the
        // summary text.
        assertEquals("2 times or more in a row", text(screen, R.id.summary_ignore_questions));
        screen.findViewById(R.id.summary_ignore_questions).performClick();
        idle();
        ((android.widget.RadioButton) dialog().findViewById(R.id.ignore_three)).performClick();
        idle();
        assertEquals(3, prefs().getInt("ignore_questions_answered_correctly", 0));
        assertEquals("3 times or more in a row", text(screen, R.id.summary_ignore_questions));
    }

    /**
     * Both maps are keyed by question row id: marks hold the verdict and picks hold the chosen
     * answer ids. JUnit makes a new test instance per test, so they start empty until answers()
     * fills them.
     */
    private final HashMap<Long, Integer> marks = new HashMap<>();
    private final HashMap<Long, List<Long>> picks = new HashMap<>();

    /** Question 1 right, 2 wrong (two picks, one of them right), 3 new and unanswered. */
    private void answers() {
        marks.put(1L, 1);
        marks.put(2L, -1);
        marks.put(3L, 0);
        picks.put(1L, Arrays.asList(1L));
        picks.put(2L, Arrays.asList(5L, 7L));
    }

    @Test
    public void j7_resultsFilterPrintAndOpenReview() throws Exception {
        answers();
        // Questions 1 and 2 with two and three answers: their unused option rows take no room in print.
        db.database.execSQL("DELETE FROM answers WHERE answer IN ('Switch on the hazard lights', 'Rev the engine', 'Switch on the radio')");
        // Question 3 is marked as seen for the first time.
        HashMap<Long, Boolean> firstTime = new HashMap<>();
        firstTime.put(3L, true);
        ResultsActivity results = start(ResultsActivity.class, ResultsActivity.newIntent(context, "_id IN (1,2,3)", "_id",
                marks, picks, firstTime, false, false, "r", "v"));
        RecyclerView list = results.findViewById(R.id.results_questions_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount()); // summary and three questions
        // 50% is one right out of two answered, since the unanswered question does not count (1 /
        // 2). Over all three it would be 33%.
        assertEquals("1 correct, 1 wrong, 1 unanswered", text(list.getChildAt(0), R.id.tv_result_summary));
        assertEquals("50%", text(list.getChildAt(0), R.id.tv_percentage));
        // The filters are clicked in turn without clearing in between, and each one leaves exactly
        // one question.
        for (int filter : new int[]{R.id.questions_filtering_not_anwserd_radio_button, R.id.questions_filtering_won_radio_button,
                R.id.questions_filtering_lost_radio_button, R.id.questions_filtering_unanwserd_radio_button}) {
            results.findViewById(filter).performClick();
            assertEquals(3, list.getAdapter().getItemCount()); // summary, header, the one question kept
        }
        results.findViewById(R.id.clear_filter_icon).performClick();
        assertEquals(4, list.getAdapter().getItemCount());

        // Print lays out a title page and the questions' pages for the PDF.
        Class<?> printer = Class.forName(ResultsActivity.class.getName() + "$PrintPdfAdapter");
        // The nested adapter is reached by reflection. Its first declared constructor is called
        // with the activity as the only argument.
        java.lang.reflect.Constructor<?> make = printer.getDeclaredConstructors()[0];
        make.setAccessible(true);
        PrintDocumentAdapter adapter = (PrintDocumentAdapter) make.newInstance(results);
        final int[] pages = {0};
        final CountDownLatch done = new CountDownLatch(1);
        // Layout uses A4 at 300 dpi with no margins and null old attributes. The callback may come
        // from posted work, so the loop idles and waits 50 ms at a time, up to 100 times, about
        // five seconds.
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        pages[0] = info.getPageCount();
                        done.countDown();
                    }
                }, null);
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(3, pages[0]); // a title page, questions 1 and 2, question 3

        // Child 0 is the summary, so child 2 is the second question. The review opens at pager
        // position 1, its zero-based index.
        list.getChildAt(2).performClick();
        Intent review = shadowOf(results).getNextStartedActivity();
        assertEquals(QuestionsReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(1, review.getIntExtra("view_pager_start_position", -1));
    }

    @Test
    public void j8_reviewShowsVerdictPicksAndFlags() {
        answers();
        QuestionsReviewActivity review = start(QuestionsReviewActivity.class,
                QuestionsReviewActivity.createTutorialIntent(context, "_id IN (1,2)", "_id", marks, picks, 0, false, "v"));
        assertEquals("1 of 2", text(review, R.id.progress_text));
        review.findViewById(R.id.next_btn).performClick();
        idle();
        assertEquals("2 of 2", text(review, R.id.progress_text));
        ViewPager pager = review.findViewById(R.id.view_pager);
        View page = null;
        // The page showing question 2 is searched for among the pager's attached children, since
        // their order need not follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_question).endsWith("before changing lanes?")) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals("WRONG", text(page, R.id.tv_question_result));
        ViewGroup answers = page.findViewById(R.id.answers_container);
        assertEquals(7, answers.getChildCount()); // four answers, a spacer between each two
        assertTrue(answers.getChildAt(0).getBackground() != null); // the right pick
        assertEquals(View.VISIBLE, page.findViewById(R.id.card_explanation).getVisibility());

        review.findViewById(R.id.flag_btn).performClick(); // question 2 was flagged
        // The tap on the flag turns question 2's flag off.
        assertEquals(0, count("SELECT is_flagged FROM questions WHERE _id = 2"));
        review.findViewById(R.id.filtersButton).performClick();
        // The filters button finishes the review.
        assertTrue(review.isFinishing());

        QuestionsReviewActivity tutorial = Robolectric.buildActivity(QuestionsReviewActivity.class,
                QuestionsReviewActivity.createTutorialIntent(context, "_id IN (1,2)", "_id", marks, picks, 0, true, "v"))
                .setup().recreate().get(); // in tutorial mode, rotated before the tutorial is done
        idle();
        assertEquals("1 of 2", text(tutorial, R.id.progress_text));
    }

    @Test
    public void j9_tutorialPartOneLeadsThroughTopicAndStartToTestOptions() {
        MainActivity main = practiceScreen(true);
        // Skipping the welcome step leads to the Practice step. Each following tap must land on
        // the highlighted view for the tutorial to move on.
        assertTrue(showcaseText(main).startsWith("Welcome!"));
        skip(main);
        assertEquals("In Practice mode you can target specific topics. We'll show you how to do it", showcaseText(main));
        tap(showcase(main), main.findViewById(R.id.list));
        idle();
        assertEquals("Tap this topic to select it", showcaseText(main));
        RecyclerView list = main.findViewById(R.id.list);
        tap(showcase(main), list.getChildAt(1));
        // The step after the topic tap appears only after a delay, hence two seconds of idle time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Now tap the Next button", showcaseText(main));
        tap(showcase(main), main.findViewById(R.id.button_start_test));
        Intent options = shadowOf(main).getNextStartedActivity();
        // The topic row tapped carries topic 1, and the tutorial flag travels with the intent.
        assertArrayEquals(new long[]{1}, topics(options));
        assertTrue(options.getBooleanExtra("tutorial_mode", false));

        TestOptionsActivity screen = start(TestOptionsActivity.class, options);
        assertEquals("Test Options let you customise your Practice test", showcaseText(screen));
        tap(showcase(screen), screen.findViewById(R.id.toolbar));
        assertEquals("Default settings will do for now so let's just tap the Start button", showcaseText(screen));
        tap(showcase(screen), screen.findViewById(R.id.button_start_test));
        QuestionsActivity test = Robolectric.buildActivity(QuestionsActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().recreate().get(); // rotated before the first step
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("We'll answer this question together", showcaseText(test));
    }

    @Test
    public void j9_practiceScreenLeftDuringTheTopicStepTakesNoLaterCallbacks() {
        // Signing in gives a user id for the Firestore path written below.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("j9-token", null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("tutorial_mode", true)).setup();
        idle();
        MainActivity main = screen.get();
        skip(main);
        tap(showcase(main), main.findViewById(R.id.list));
        idle();
        tap(showcase(main), ((RecyclerView) main.findViewById(R.id.list)).getChildAt(1));
        screen.pause().stop().destroy(); // left within the step's delay
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The write comes after the screen is destroyed and its delayed step has passed. The test
        // passes if delivering it raises nothing.
        FirebaseFirestore.getInstance().serverWrite("users/" + uid + "/apps/ttUK/TestLogs/810000000", Map.of("duration", 60,
                "isMock", false, "result", 50.0, "vehicleIndex", 2L, "db", "CD", "v", 1, "questions", Map.of()), false);
        idle(); // a test synced in later reaches no listener of the gone screen
    }

    @Test
    public void j9_tutorialPartTwoStartsAfterTheResults() {
        // The second-part marker is read and cleared when the Practice screen opens, so it is null
        // afterwards.
        prefs().edit().putString("tutorial_mode", "practice_tutorial_second_part").commit();
        MainActivity main = practiceScreen(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(showcaseText(main));
        assertEquals(null, prefs().getString("tutorial_mode", null));
        skip(main);
        assertEquals("The diagram reaches 100% when you answer each question in a given topic correctly", showcaseText(main));
        skip(main);
        assertEquals("Search lets you find any question in the DVSA revision database", showcaseText(main));
        skip(main);
        assertEquals("Tap this button to open a menu", showcaseText(main));
        View menuButton = null;
        androidx.appcompat.widget.Toolbar toolbar = main.getToolbar();
        // The toolbar's ImageButton child is taken as the menu button; if there are several, the
        // last one found is used.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                menuButton = toolbar.getChildAt(i);
            }
        }
        tap(showcase(main), menuButton);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(showcaseText(main).startsWith("Personal Trainer is almost identical to Practice mode"));
        for (int step = 0; step < 3; step++) { // Personal Trainer, Mock Test, Highway Code
            skip(main);
        }
        assertTrue(showcaseText(main).startsWith("That's it! You are now good to go"));
        // A tap on the last step removes the overlay, and the Practice fragment then reports the
        // tutorial as no longer active.
        tap(showcase(main), toolbar);
        assertEquals(null, showcase(main));
        assertFalse(((practice.ui.PracticeFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.listContentFragmentPortrait)).isTutorialActive());
    }
}
