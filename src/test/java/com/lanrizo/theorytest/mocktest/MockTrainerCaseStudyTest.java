/*
 * Drives the mock test, its history screen, the personal trainer, the learning curve and case
 * studies end to end under Robolectric. Each test asserts on both the views and the rows the app
 * writes. Every test starts from a fresh database instance, which open() forces by clearing the
 * singleton's field. Activities are built directly or through the navigation drawer, and idle
 * advances the main looper's clock so timers and posted work run. Started intents are followed
 * with next, and query flattens SQL results into one string so expected rows compare as text.
 */
package com.lanrizo.theorytest.mocktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.database.TheoryDatabase;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.label.LabeledLinearLayout;
import com.lanrizo.theorytest.auxiliary.label.StrokeLineView;
import com.lanrizo.theorytest.case_studies.CaseStudiesQuestionsActivity;
import com.lanrizo.theorytest.personaltrainer.LearningCurveActivity;
import com.lanrizo.theorytest.personaltrainer.PersonalTrainerActivity;
import com.lanrizo.theorytest.questions.ResultsActivity;
import com.lanrizo.theorytest.startscreen.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J11-J15: the mock test and its history, the personal trainer, the learning curve, case studies. */
@RunWith(RobolectricTestRunner.class)
public class MockTrainerCaseStudyTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private TheoryDatabase db;

    @Before
    public void open() throws Exception {
        // Clears the static singleton by reflection so getInstance below does not hand back the
        // instance, and the writes, left by an earlier test.
        Field instance = TheoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = TheoryDatabase.getInstance(context);
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every task that falls due
     * within it. The mock test countdown and the auto-advance delays depend on this.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Cells are joined with commas and rows with semicolons, so rows (a,1) and (b,-1) give
     * "a,1;b,-1". An empty result gives an empty string, and a NULL cell is appended as the text
     * null by StringBuilder.
     */
    private String query(String sql) {
        try (Cursor c = db.database.rawQuery(sql, null)) {
            StringBuilder rows = new StringBuilder();
            while (c.moveToNext()) {
                // The separator is nothing before the very first cell, a comma before every later
                // cell of a row, and a semicolon before the first cell of each later row.
                for (int i = 0; i < c.getColumnCount(); i++) rows.append(i > 0 ? "," : rows.length() > 0 ? ";" : "").append(c.getString(i));
            }
            return rows.toString();
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null when none does. Callers that click the result therefore need that exact text on screen.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page on screen, from the pager's own adapter. */
    private static View page(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Taps the right (or one wrong) answer(s) of the page on screen; returns its question's id. */
    private String answer(Activity activity, int pagerId, boolean right) {
        // Each shown answer's text is looked up in the answers table to learn its question id and
        // whether it is correct. The id from the last row read is returned, so all answers on one
        // page are taken to share a question.
        ViewGroup answers = page(activity, pagerId).findViewById(R.id.scrollable_linear_layout);
        java.util.List<View> hits = new java.util.ArrayList<>(), misses = new java.util.ArrayList<>();
        String id = null;
        for (int i = 0; i < answers.getChildCount(); i++) {
            TextView text = answers.getChildAt(i).findViewById(R.id.answer_text);
            // Children without an answer_text view are skipped.
            if (text == null) continue;
            String[] row = query("SELECT accepted_id, is_correct FROM answers WHERE answer='" + text.getText() + "'").split(",");
            id = row[0];
            (row[1].equals("1") ? hits : misses).add(answers.getChildAt(i));
        }
        // For a wrong attempt it taps as many wrong answers as there are right ones, so a
        // two-answer question still receives two picks and counts as answered. subList throws if a
        // page has fewer wrong answers than right ones. The one-second idle lets any delayed
        // auto-advance run.
        for (View view : (right ? hits : misses.subList(0, hits.size()))) view.performClick();
        idle(Duration.ofSeconds(1));
        return id;
    }

    /**
     * The cast takes the newest dialog to be an androidx AlertDialog. The short idle lets work
     * posted by the click run before the caller checks results.
     */
    private static void tapDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(Duration.ofMillis(100));
    }

    private MainActivity drawer(int item) {
        // The setting is committed before MainActivity is built so it is already stored when the
        // activity is created. performIdentifierAction then runs the drawer item's action as a tap
        // would.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putString("navigation_drawer_learned", "true").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ofSeconds(1));
        main.getNavigationView().getMenu().performIdentifierAction(item, 0);
        idle(Duration.ofSeconds(1));
        return main;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees the
        // next one. Building from that intent hands its extras to the new activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void j12_historyListsPastMockTestsAndStartsOne() {
        // Of the two logs only one shows in the list. Its duration of 3000 seconds reads as 50 min
        // 0 sec (3000 / 60 = 50).
        db.insertTestLogDefault(800_000_000L, 3000, true, 75, false);
        db.insertTestLogDefault(800_100_000L, 60, false, 10, false);
        MainActivity main = drawer(R.id.nav_mock_test);
        View history = main.findViewById(R.id.scrollView);
        assertEquals(View.GONE, history.findViewById(R.id.emptyMessageTextView).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyFrame).getVisibility());
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(byText(list, "50 min 0 sec"));

        assertTrue(main.getToolbar().getMenu().findItem(R.id.action_mocktest_info).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_mocktest_info);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        history.findViewById(R.id.startButton).performClick();
        MockTestActivity mock = next(main, MockTestActivity.class);
        // A freshly started mock test shows the first of eight questions.
        assertEquals("1 of 8", ((TextView) mock.findViewById(R.id.lblProgress)).getText().toString());
    }

    @Test
    public void j12_noMockTestYetAndEverythingUnlocked() {
        // With every category unlocked and no log, the empty message shows and the history frame
        // hides, the reverse of the test above.
        db.unlockAllCategories(true);
        View history = drawer(R.id.nav_mock_test).findViewById(R.id.scrollView);
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyMessageTextView).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.emptyFrame).getVisibility());
    }

    @Test
    public void j11_mockTestFlagPauseNavigatorAndResults() {
        // Flags are cleared so the navigator's flagged sheet later holds only the question flagged
        // in this test.
        db.clearFlags();
        MockTestActivity mock = Robolectric.buildActivity(MockTestActivity.class).setup().get();
        idle(Duration.ofMillis(1500));
        TextView time = mock.findViewById(R.id.lblTimeLeft);
        // After 1.5 seconds the countdown reads 1:54:5x.
        assertTrue(time.getText().toString().startsWith("1:54:5"));

        // A right answer moves on to the second question. The flag is set while that second
        // question is on screen, before it is answered wrong, so its row is the flagged one.
        String first = answer(mock, R.id.frmQuestionsContainer, true);
        assertEquals("2 of 8", ((TextView) mock.findViewById(R.id.lblProgress)).getText().toString());
        mock.findViewById(R.id.flagImageButton).performClick();
        String second = answer(mock, R.id.frmQuestionsContainer, false);
        assertEquals("1", query("SELECT is_flagged FROM questions WHERE accepted_id='" + second + "'"));

        mock.findViewById(R.id.pauseButton).performClick();
        // Ten minutes pass while paused. Had they counted, the clock would no longer start with
        // 1:54:5 after resuming and five more seconds.
        idle(Duration.ofMinutes(10));
        assertEquals(View.GONE, mock.findViewById(R.id.frmQuestionsContainer).getVisibility());
        mock.findViewById(R.id.pausedLabel).performClick();
        idle(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, mock.findViewById(R.id.frmQuestionsContainer).getVisibility());
        assertTrue(time.getText().toString().startsWith("1:54:5"));

        mock.findViewById(R.id.btnNavigator).performClick();
        idle(Duration.ofMillis(500));
        // Choosing the flagged sheet narrows the test to flagged questions; only one is flagged,
        // hence 1 of 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_flagged_questions).performClick();
        idle(Duration.ofMillis(500));
        assertEquals("1 of 1", ((TextView) mock.findViewById(R.id.lblProgress)).getText().toString());
        mock.findViewById(R.id.btnNavigator).performClick();
        idle(Duration.ofMillis(500));
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.sheet_show_results);
        // Two of the eight questions are answered, which leaves six unanswered.
        assertEquals("Unanswered (6)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_unanswered_questions)).getText().toString());
        sheet.performClick();
        idle(Duration.ofMillis(500));
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(next(mock, ResultsActivity.class).getIntent().getBooleanExtra("results_are_for_mock_test", false));
        // One right answer out of eight gives 12.5 (1 / 8 × 100), and is_mock is 1.
        assertEquals("1,12.5", query("SELECT is_mock, result FROM test_logs"));
        // Sorting answered_correctly descending puts the right answer (1) before the wrong one
        // (-1). The six unanswered questions get no row at all.
        assertEquals(first + ",1;" + second + ",-1", query("SELECT accepted_id, answered_correctly FROM questions_logs_v2 ORDER BY answered_correctly DESC"));
        assertEquals("1", query("SELECT last_correct_attempts FROM questions WHERE accepted_id='" + first + "'"));
    }

    @Test
    public void j11_timeUpSavesTheWholeTimeAndShowsResults() {
        MockTestActivity mock = Robolectric.buildActivity(MockTestActivity.class).setup().get();
        // 116 minutes runs past the end of the countdown, so a time-up dialog is showing. Its
        // positive button finishes the activity, and the single log stores duration 6899 with
        // result 0 because nothing was answered.
        idle(Duration.ofMinutes(116));
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mock.isFinishing());
        assertEquals("1,6899,0", query("SELECT is_mock, duration, result FROM test_logs"));
    }

    /** Whether the page's question shows its flag stroke. */
    private static boolean flagShown(View page) throws Exception {
        // Both fields are private and read by name, so renaming either one makes this helper throw
        // NoSuchFieldException.
        Field label = LabeledLinearLayout.class.getDeclaredField("label");
        Field visible = StrokeLineView.class.getDeclaredField("visible");
        label.setAccessible(true);
        visible.setAccessible(true);
        return visible.getBoolean(label.get(page.findViewById(R.id.linearLayout)));
    }

    @Test
    public void j11_rotatedMockTestFlagsThePageOnScreenAndTimesUpOnce() throws Exception {
        db.clearFlags();
        ActivityController<MockTestActivity> controller = Robolectric.buildActivity(MockTestActivity.class).setup();
        idle(Duration.ofSeconds(2));
        // recreate replaces the activity as a rotation would. The flag tap must reach the page
        // shown by the new instance, and the countdown must end with one dialog, not one per
        // instance.
        MockTestActivity mock = controller.recreate().get();
        idle(Duration.ofSeconds(1));
        mock.findViewById(R.id.flagImageButton).performClick();
        assertTrue(flagShown(page(mock, R.id.frmQuestionsContainer)));

        idle(Duration.ofMinutes(116));
        // One dialog in the shadow's whole record shows that only one time-up dialog appeared
        // across both instances.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mock.isFinishing());
    }

    @Test
    public void j13_personalTrainerSessionFromTheStatsScreen() {
        MainActivity main = drawer(R.id.nav_stats);
        byText(main.findViewById(android.R.id.content), "Start a session").performClick();
        PersonalTrainerActivity trainer = next(main, PersonalTrainerActivity.class);
        TextView nextButton = trainer.findViewById(R.id.next);
        trainer.findViewById(R.id.explain).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Before any answer the next button reads SKIP. After a right answer it reads NEXT, and
        // the question's stored streak is already 1.
        assertEquals("SKIP", nextButton.getText().toString());

        String id = answer(trainer, R.id.question_flipper, true);
        assertEquals("NEXT", nextButton.getText().toString());
        assertEquals("1", query("SELECT last_correct_attempts FROM questions WHERE accepted_id='" + id + "'"));
        nextButton.performClick();
        idle(Duration.ofSeconds(1));
        // The pager is zero-based, so item 1 is the second question.
        assertEquals(1, ((ViewPager) trainer.findViewById(R.id.question_flipper)).getCurrentItem());

        trainer.findViewById(R.id.finish_session_button).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        next(trainer, ResultsActivity.class);
        // One right answer out of one answered gives 100, and is_mock is 0 for a trainer session.
        assertEquals("0,100", query("SELECT is_mock, result FROM test_logs"));
        assertEquals(id + ",1", query("SELECT accepted_id, answered_correctly FROM questions_logs_v2"));
    }

    @Test
    public void j13_trainerWithNoQuestionLeftOpensTurnsAndCloses() {
        // Only wrongly answered questions are included, and none has been answered wrong. This
        // checks that the empty trainer survives recreation and the flag and finish taps.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putString("types_of_questions_included", "Wrong").commit();
        PersonalTrainerActivity trainer = Robolectric.buildActivity(PersonalTrainerActivity.class).setup().recreate().get();
        trainer.findViewById(R.id.flag).performClick();
        trainer.findViewById(R.id.finish_session_button).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(trainer.isFinishing());
    }

    @Test
    public void j13_rotatedTrainerStillExplains() {
        PersonalTrainerActivity trainer = Robolectric.buildActivity(PersonalTrainerActivity.class).setup().recreate().get();
        idle(Duration.ofSeconds(1));
        trainer.findViewById(R.id.explain).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j13_trainerPicksWrongFirstAndLeavesOutLearnedOnes() {
        // Three streaks are set before loading. The loader puts SM02 (streak -2) first and AL03
        // (streak 1) last and returns seven questions.
        db.setLastCorrectAttemptsByAcceptedId("SM02", -2);
        db.setLastCorrectAttemptsByAcceptedId("AL01", 2);
        db.setLastCorrectAttemptsByAcceptedId("AL03", 1);
        java.util.List<quiz.Question> questions = com.lanrizo.theorytest.auxiliary.QuestionLoader.loadQuestions(context, db);
        assertEquals("SM02", questions.get(0).getAcceptedId());
        assertEquals("AL03", questions.get(questions.size() - 1).getAcceptedId());
        assertEquals(7, questions.size());
        // Stricter settings, an ignore value of -1 and only wrong questions, leave a single
        // question.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putInt("ignore_questions_answered_correctly", -1).putString("types_of_questions_included", "Wrong").commit();
        assertEquals(1, com.lanrizo.theorytest.auxiliary.QuestionLoader.loadQuestions(context, db).size());
    }

    @Test
    public void j14_learningCurveOfLoggedTestsAndTheGoal() {
        long day = 24 * 3600;
        // Times are in seconds: the current milliseconds less a fixed offset, divided by 1000. The
        // first log lands three days back, and the second at start + 2 days, one day back.
        long start = (System.currentTimeMillis() - 978_307_200_000L) / 1000 - 3 * day;
        java.util.Map<String, Long> first = new java.util.HashMap<>();
        first.put("AL01", 1L);
        first.put("AL02", -1L);
        db.saveQuestionLogs(first, start);
        java.util.Map<String, Long> second = new java.util.HashMap<>();
        second.put("AL01", 1L);
        second.put("AL02", 1L);
        second.put("SM01", 1L);
        db.saveQuestionLogs(second, start + 2 * day);

        MainActivity main = drawer(R.id.nav_stats);
        byText(main.findViewById(android.R.id.content), "Learning curve").performClick();
        LearningCurveActivity curve = next(main, LearningCurveActivity.class);
        assertEquals(View.GONE, curve.findViewById(R.id.no_results).getVisibility());
        TextView goal = curve.findViewById(R.id.personal_target);
        // The goal defaults to Two times in a row. Picking goal_level_two shows Three times in a
        // row and stores 3 under personal_target.
        assertEquals("Two times in a row", goal.getText().toString());
        goal.performClick();
        idle(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.goal_level_two).performClick();
        idle(Duration.ofMillis(500));
        assertEquals("Three times in a row", goal.getText().toString());
        assertEquals(3, context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("personal_target", 0));
    }

    @Test
    public void j14_learningCurveProjectsTheGoalDate() throws Exception {
        long day = 24 * 3600, now = (System.currentTimeMillis() - 978_307_200_000L) / 1000;
        String[] ids = {"AL01", "AL02", "AL03", "SM01", "SM02", "SM03"};
        // Each of the six questions is logged right on three days: d = 0, 1, 2 gives now minus 3,
        // 2 and 1 days.
        for (int d = 0; d < 3; d++) {
            java.util.Map<String, Long> logs = new java.util.HashMap<>();
            for (String id : ids) logs.put(id, 1L);
            db.saveQuestionLogs(logs, now - (3 - d) * day);
        }
        LearningCurveActivity curve = Robolectric.buildActivity(LearningCurveActivity.class).setup().get();
        String date = ((TextView) curve.findViewById(R.id.goal_date)).getText().toString();
        // The date is parsed as English MMM dd, yyyy and must lie after the current time.
        assertTrue(new java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.ENGLISH).parse(date).after(new java.util.Date()));

        // Answered right once each from the start, the one-time goal stays flat and has no date.
        curve.findViewById(R.id.personal_target).performClick();
        idle(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.goal_total).performClick();
        idle(Duration.ofMillis(500));
        assertEquals("", ((TextView) curve.findViewById(R.id.goal_date)).getText().toString());
    }

    /**
     * The 60-second timeout fails the test instead of letting it hang if drawing from a single log
     * never ends.
     */
    @Test(timeout = 60_000)
    public void j14_oneLoggedTestDrawsWithoutHanging() {
        java.util.Map<String, Long> only = new java.util.HashMap<>();
        only.put("AL01", 1L);
        db.saveQuestionLogs(only, (System.currentTimeMillis() - 978_307_200_000L) / 1000 - 60);
        LearningCurveActivity curve = Robolectric.buildActivity(LearningCurveActivity.class).setup().get();
        assertEquals(View.GONE, curve.findViewById(R.id.no_results).getVisibility());
    }

    @Test
    public void j15_rotatedCaseStudyStillExplains() {
        MainActivity main = drawer(R.id.nav_topics);
        // The row text has two spaces before 0/3 and must match exactly. Otherwise byText returns
        // null and the click throws.
        byText(main.findViewById(android.R.id.content), "Case studies  0/3").performClick();
        // The study is built from the intent MainActivity started and then recreated. Dismissing
        // the scenario dialog that opens first lets the explanation dialog be told apart from it.
        CaseStudiesQuestionsActivity study = Robolectric.buildActivity(CaseStudiesQuestionsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().recreate().get();
        idle(Duration.ofSeconds(1));
        Dialog scenario = ShadowDialog.getLatestDialog();
        scenario.dismiss();
        study.findViewById(R.id.button_explanation).performClick();
        // Comparing with the scenario dialog proves that the button opened a new dialog.
        assertTrue(ShadowDialog.getLatestDialog() != scenario && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j15_caseStudyFromTheTopicsScreen() {
        MainActivity main = drawer(R.id.nav_topics);
        byText(main.findViewById(android.R.id.content), "Case studies  0/3").performClick();
        CaseStudiesQuestionsActivity study = next(main, CaseStudiesQuestionsActivity.class);
        Dialog scenario = ShadowDialog.getLatestDialog();
        assertTrue(scenario.isShowing());
        scenario.dismiss();
        assertNotNull(byText(page(study, R.id.viewPagerQuestions), "A child is waiting at a zebra crossing as you approach. What should you do?"));

        // The right answers of the page shown belong to question CS01.
        assertEquals("CS01", answer(study, R.id.viewPagerQuestions, true));
        study.findViewById(R.id.nextButton).performClick();
        idle(Duration.ofSeconds(1));
        assertEquals("2 of 3", ((TextView) study.findViewById(R.id.progressText)).getText().toString());
        study.findViewById(R.id.finishButton).performClick();
        // Finishing stores progress 1 for CS01 in the case-study preferences. It also logs the
        // question as right under the id CS01CaseStudy.
        assertEquals(1, CaseStudiesQuestionsActivity.getCaseStudyProgress(
                context.getSharedPreferences("prefs_case_studies", Context.MODE_PRIVATE), "CS01"));
        assertEquals("CS01CaseStudy,1", query("SELECT accepted_id, answered_correctly FROM questions_logs_v2"));
        next(study, ResultsActivity.class);
    }
}
