/*
 * Drives onboarding and the main screen through Robolectric as a user would: it taps views, picks
 * drawer items and presses dialog buttons, then checks the visible fragment, saved settings,
 * scheduled alarms and started intents. Every helper action ends by idling the main looper, so
 * posted fragment transactions and click handlers finish before an assertion runs. The database
 * singleton is cleared around each test, and the settings file is the one the app reads, so a test
 * can seed values before an activity starts and read afterwards what the code wrote.
 */
package com.lanrizo.theorytest.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.NotificationPublisher;
import com.lanrizo.theorytest.practice.RequestForFeedbackView;
import com.lanrizo.theorytest.startscreen.onboarding.OnboardingActivity;
import com.lanrizo.theorytest.startscreen.settings.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import app.database.TheoryDatabase;
import app.history.HistoryFragment;
import app.settings2.SettingsFragment;
import main.StatsFragment;
import practice.ui.PracticeFragment;
import results.ResultsFragment;
import topics.TopicsFragment;

/** Main-screen jobs J1-J3, J16-J18, J31, J32: onboarding, drawer, themes, drawer screens, reminder, offers. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * This is the app's own settings file. Robolectric starts each test with empty preferences, so
     * only values put here or written by the code under test are seen.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);

    /**
     * Runs before and after every test. It nulls the static instance field by reflection, so
     * getInstance builds a new database instead of returning one cached from an earlier test with
     * its unlocks or logs.
     */
    @Before
    @After
    public void resetDatabase() throws Exception {
        Field instance = TheoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * A dialog may be an AppCompat or a framework AlertDialog, and each class has its own
     * getButton, so the cast is chosen per instance.
     */
    private static void clickButton(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /**
     * setup() runs create, start and resume, and the idle afterwards lets the first fragment
     * attach.
     */
    private MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.listContentFragmentPortrait);
    }

    private static void pick(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    @Test
    public void j1_onboardingPagesDateLoginAndTutorialChoice() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager2 pager = onboarding.findViewById(R.id.pager);
        View back = onboarding.findViewById(R.id.button_previous_fragment);
        // On the first page there is nothing to go back to, so Back is invisible.
        assertEquals(View.INVISIBLE, back.getVisibility());

        tap(onboarding, R.id.button_navigation_next);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, back.getVisibility());

        tap(onboarding, R.id.button_choose_test_date);
        Dialog date = ShadowDialog.getLatestDialog();
        ((android.app.DatePickerDialog) date).updateDate(2027, 2, 15);
        clickButton(date, DialogInterface.BUTTON_POSITIVE);
        // Confirming the date opens a time picker, which becomes the latest dialog.
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        clickButton(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2027, prefs.getInt("test_date_year", 0));
        assertEquals(2, prefs.getInt("test_date_month", 0));
        assertEquals(15, prefs.getInt("test_date_day_of_month", 0));
        assertEquals(10, prefs.getInt("test_date_hour_of_day", 0));
        assertEquals(30, prefs.getInt("test_date_minute", 0));

        // Choosing to start sign-in launches LoginActivity for a result and leaves the pager on
        // page 2, the page the Back press below returns from.
        tap(onboarding, R.id.button_privacy_skip);
        tap(onboarding, R.id.button_choice_start);
        Intent login = shadowOf(onboarding).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, pager.getCurrentItem());

        back.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // Back lands on page 1, so the privacy step is skipped again before choosing to skip
        // sign-in, which moves to page 3.
        tap(onboarding, R.id.button_privacy_skip);
        tap(onboarding, R.id.button_choice_skip);
        assertEquals(3, pager.getCurrentItem());
        tap(onboarding, R.id.button_skip_tutorial);
        assertTrue(onboarding.isFinishing());
        Intent main = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With a default of true, this passes only if the extra is present and false. The
        // skip-onboarding case below uses the opposite default for the same reason.
        assertFalse(main.getBooleanExtra("tutorial_mode", true));

        OnboardingActivity skipping = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        tap(skipping, R.id.button_skip_onboarding);
        assertTrue(shadowOf(skipping).getNextStartedActivity().getBooleanExtra("tutorial_mode", false));
    }

    @Test
    public void j2_drawerOpensEachScreenAndBackPopsTheScreenCodes() {
        MainActivity main = startMain(new Intent(context, MainActivity.class));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The two arrays are parallel: entry i is a drawer item and the fragment it must show,
        // e.g. the hazard perception item leading to DownloadFragment.
        int[] items = {R.id.nav_results, R.id.nav_mock_test, R.id.nav_topics, R.id.nav_hazard_perception,
                R.id.nav_stats, R.id.nav_settings};
        Class<?>[] screens = {ResultsFragment.class, HistoryFragment.class, TopicsFragment.class,
                app.download.ui.DownloadFragment.class, StatsFragment.class, SettingsFragment.class};
        for (int i = 0; i < items.length; i++) {
            pick(main, items[i]);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(main)));
            assertEquals(items[i], nav.getCheckedItem().getItemId());
        }
        pick(main, R.id.nav_topics);
        // After Settings then Topics, Back returns to Settings, the screen chosen before Topics.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof SettingsFragment);
        pick(main, R.id.nav_practice);
        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the next Back sees an open
        // drawer.
        drawer.openDrawer(android.view.Gravity.LEFT, false);
        main.onBackPressed();   // closes the drawer only
        idle();
        assertTrue(shown(main) instanceof PracticeFragment);
        drawer.closeDrawer(android.view.Gravity.LEFT, false);   // the close animation's end
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof SettingsFragment);
        assertEquals(R.id.nav_settings, nav.getCheckedItem().getItemId());
        main.onBackPressed();   // code 5 on top: the Stats screen again
        idle();
        assertTrue(shown(main) instanceof StatsFragment);
        assertEquals(R.id.nav_stats, nav.getCheckedItem().getItemId());

        pick(main, R.id.nav_highway_code);
        // The highway code item shows an install dialog rather than a fragment, and the failure
        // message carries whatever dialog was found.
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(install), install != null && install.isShowing());
        pick(main, R.id.nav_purchase);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("bottom_sheet_unlock_container"));

        // With all categories unlocked, a newly started MainActivity hides the purchase item.
        TheoryDatabase.getInstance(context).unlockAllCategories(true);
        MainActivity owned = startMain(new Intent(context, MainActivity.class));
        NavigationView ownedNav = owned.findViewById(R.id.nav_view);
        assertFalse(ownedNav.getMenu().findItem(R.id.nav_purchase).isVisible());

        // the download dialog replaced after a refused link (403); Back on the first screen leaves
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bundle archive = new Bundle();
        archive.putInt("videos_type", 0);
        // The receiver is an inner class, so it is created on the owned activity. With a null
        // handler, send calls onReceiveResult at once on this thread, and the idle then runs the
        // work it posts.
        owned.new DownloadResultReceiver(null).send(403, archive);
        idle();
        assertNotNull(owned.getSupportFragmentManager().findFragmentByTag("download_file_dialog_fragment"));
        owned.onBackPressed();
        idle();
        assertTrue(owned.isFinishing());
    }

    @Test
    public void j3_themeColourAndNightModeAreSavedAndApplied() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        MainActivity main = controller.get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.theme_blue_marker).getVisibility());

        nav.findViewById(R.id.theme_yellow_button).performClick();
        idle();
        assertEquals(2, AppHelpers.getSelectedTheme(context));
        // The activity is fetched again from the controller so the checks run on the current
        // instance, in case the theme change recreated it.
        main = controller.get();
        nav = main.findViewById(R.id.nav_view);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.theme_yellow_marker).getVisibility());
        assertEquals(View.GONE, nav.findViewById(R.id.theme_blue_marker).getVisibility());
        // Comparing against the colour the YellowTheme style resolves to shows the theme is
        // applied, not only saved.
        assertEquals(AppHelpers.getThemeColorAttr(new android.view.ContextThemeWrapper(context, R.style.YellowTheme), R.attr.colorPrimary),
                AppHelpers.getThemeColorAttr(main, R.attr.colorPrimary));

        SwitchCompat night = (SwitchCompat) nav.getMenu().findItem(R.id.nav_night_mode).getActionView();
        // The switch is the night mode item's action view, and checking it fires its change
        // listener as a user toggle would.
        night.setChecked(true);
        idle();
        assertTrue(AppHelpers.isNightModeOn(context));
        main = controller.get();
        nav = main.findViewById(R.id.nav_view);
        assertTrue(((SwitchCompat) nav.getMenu().findItem(R.id.nav_night_mode).getActionView()).isChecked());
        assertEquals(AppHelpers.getThemeColorAttr(new android.view.ContextThemeWrapper(context, R.style.NightTheme), R.attr.colorPrimary),
                AppHelpers.getThemeColorAttr(main, R.attr.colorPrimary));
        // In night mode the yellow marker is hidden even though yellow is still the chosen colour.
        assertEquals(View.GONE, nav.findViewById(R.id.theme_yellow_marker).getVisibility());
    }

    @Test
    public void j16_j17_j18_drawerScreensShowTheirData() {
        TheoryDatabase db = TheoryDatabase.getInstance(context);
        // Seeds one mock test log with 87.5 before the activity starts, so the drawer screens read
        // it when they are built.
        db.insertTestLogDefault(AppHelpers.getAppleEpochSeconds(), 60, true, 87.5, false);
        MainActivity main = startMain(new Intent(context, MainActivity.class));

        pick(main, R.id.nav_topics);
        String topics = text(shown(main).getView());
        // The double space before (locked) is part of the expected label, and locked topics are
        // still listed.
        assertTrue(topics, topics.contains("Alertness") && topics.contains("Road signs  (locked)"));
        assertTrue(topics, topics.contains("Case studies"));

        pick(main, R.id.nav_results);
        String results = text(shown(main).getView());
        // The value 87.5 must appear as 87%, so the shown percentage drops the fraction rather
        // than showing 87.5% or rounding to 88%.
        assertTrue(results, results.contains("Mock test") && results.contains("87%"));

        pick(main, R.id.nav_stats);
        String stats = text(shown(main).getView());
        // One mock test log counts no question as tried, so the stats still report all questions
        // untried.
        assertTrue(stats, stats.contains("100% of the questions not tried yet"));
    }

    @Test
    public void j31_reminderAfterFiveDaysOpensTheDidYouPassDialog() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        // Pausing and stopping the activity is what schedules the reminder alarm.
        controller.pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long fiveDays = 5L * 24 * 60 * 60 * 1000;
        // Five days is 432,000,000 ms. The alarm must fall within one minute of now plus that,
        // which allows for the time between scheduling and this check.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - fiveDays) < 60_000);

        // The alarm is fired by hand: the receiver gets the intent saved in the alarm's
        // PendingIntent and posts notification 11, whose content intent is then used to open the
        // app.
        new NotificationPublisher().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(notifications).getNotification(11).contentIntent).getSavedIntent();

        MainActivity main = startMain(open);
        assertNull(alarms.getNextScheduledAlarm());
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("did_you_pass_your_test_dialog_fragment");
        assertTrue(dialog.getDialog().isShowing());
        findByText(dialog.getView(), "Yes, I passed").performClick();
        idle();
        assertTrue(prefs.getBoolean("dont_show_one_week_no_use_notification", false));
        // Once the user has passed, stopping the activity must not schedule the reminder again.
        main.onStop();
        assertNull(alarms.getNextScheduledAlarm());
    }

    /** MainActivity as it runs in another package of the product. */
    public static class OtherPackageMain extends MainActivity {
        /**
         * This is static because Robolectric constructs the activity itself, so it is set before
         * each buildActivity call.
         */
        static String packageName;

        @Override
        public String getPackageName() {
            return packageName;
        }
    }

    @Test
    public void j32_feedbackRowOpenFullAppOfferAndLocalUnlock() {
        TheoryDatabase db = TheoryDatabase.getInstance(context);
        db.unlockAllCategories(true);
        // Five launches are stored before start and the test-opened flag only after it, so both
        // are in place when the practice list is rebuilt below.
        prefs.edit().putInt("launches_count", 5).commit();
        MainActivity main = startMain(new Intent(context, MainActivity.class));
        prefs.edit().putBoolean("test_was_opened", true).commit();
        // Leaving Practice for Results and coming back rebuilds the practice list with the
        // feedback request in its first row.
        pick(main, R.id.nav_results);
        pick(main, R.id.nav_practice);
        View row = ((androidx.recyclerview.widget.RecyclerView) shown(main).getView().findViewById(R.id.list))
                .getChildAt(0);
        assertTrue(row.findViewById(R.id.request_view) instanceof RequestForFeedbackView);
        row.findViewById(R.id.button_yes).performClick();
        row.findViewById(R.id.button_yes).performClick();
        idle();
        assertTrue(prefs.getBoolean("request_was_answered", false));

        pick(main, R.id.nav_hazard_perception);
        prefs.edit().putInt("passed_count", 3).putBoolean("passed_test_in_current_session", true).commit();
        // Calling onResume directly makes the hazard perception screen read the pass values set
        // just above and show its dialog.
        shown(main).onResume();
        // This clears earlier starts, so the next started activity read below is the one the
        // positive button launches.
        shadowOf(main).clearNextStartedActivities();
        // Registers a handler for this package's market details link, so the package manager
        // resolves the store intent.
        android.content.pm.ResolveInfo store = new android.content.pm.ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + context.getPackageName())), store);
        clickButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("rate_done", false));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        PackageInfo full = new PackageInfo();
        full.packageName = "com.lanrizo.theorytest.lgvwithhpt";
        shadowOf(context.getPackageManager()).installPackage(full);
        OtherPackageMain.packageName = "com.lanrizo.theorytest.lgv";
        // Running under the other package name while that package is installed shows a dialog and
        // grants no CD item locally.
        Robolectric.buildActivity(OtherPackageMain.class, new Intent()).setup();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(db.ownedItemExists("CD"));

        OtherPackageMain.packageName = "com.lanrizo.theorytest.lgvwithhpt";
        // Running as the installed package itself creates a user id and records CD and allHPT as
        // owned in the local database.
        Robolectric.buildActivity(OtherPackageMain.class, new Intent()).setup();
        assertFalse(prefs.getString("unique_user_id", "").isEmpty());
        assertTrue(db.ownedItemExists("CD") && db.ownedItemExists("allHPT"));
    }

    @Test
    public void voiceOverAccentRowOpensTheChoiceWhenNoAccentWasFound() {
        // With this stored accent, tapping the accent row opens the English accent choice dialog
        // fragment.
        prefs.edit().putString("chosen_accent", "no accent").commit();
        com.lanrizo.theorytest.startscreen.settings.VoiceOverSettingsActivity settings = Robolectric.buildActivity(
                com.lanrizo.theorytest.startscreen.settings.VoiceOverSettingsActivity.class).setup().get();
        tap(settings, R.id.accent_layout);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("chooseEnglishAccentDialogFragment"));
    }

    /**
     * Collects the text of every TextView under view, depth-first and one line each. Other leaf
     * views add nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static View findByText(View view, String wanted) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, wanted, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match. If no view contains the text, get(0) throws
        // IndexOutOfBoundsException.
        return found.get(0);
    }
}
