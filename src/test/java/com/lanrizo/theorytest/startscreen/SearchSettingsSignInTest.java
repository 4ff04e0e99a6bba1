/*
 * Drives the start-screen flows end to end under Robolectric: search and the revise pager, the
 * settings rows, voice-over, the privacy centre, and the email, Google, Apple and Facebook
 * sign-ins. Each test builds real activities through the shared helpers. These run an activity up
 * to resumed and then drain the main looper, so posted work, toasts and dialogs exist before any
 * assertion. Navigation is followed by taking the next started intent from the launching
 * activity's shadow and starting that target from it. The tests seed and read server-side data
 * directly through the serverWrite and serverDocuments calls on FirebaseFirestore, and check
 * results through the shared app_settings preferences and the question database.
 */
package com.lanrizo.theorytest.startscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.database.TheoryDatabase;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.startscreen.search.ReviseSearchResultsActivity;
import com.lanrizo.theorytest.startscreen.settings.*;
import com.revenuecat.purchases.ui.revenuecatui.customercenter.CustomerCenterActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import quiz.Question;

/** J19 search and the revise pager, J23 settings, J24 voice-over, J25 privacy centre, J26 sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingsSignInTest {
    /**
     * Application context shared by the preferences, the database lookups and the pager intents
     * built in the tests.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The app_settings file the screens write to; assertions read values back from it to see what
     * a tap stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Clearing the static singleton through reflection makes the next getInstance open the
        // database again, so flags set by one test cannot leak into another.
        Field instance = TheoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Signing out first means only tests that call signIn or log in have a current user.
        FirebaseAuth.getInstance().signOut();
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // commit rather than apply writes synchronously, so the value is stored before any
        // activity in the test reads it.
        prefs.edit().putString("navigation_drawer_learned", "true").commit();
    }

    /**
     * Runs every task queued on the main looper; without it, work posted by click handlers, toasts
     * and dialogs would not exist yet when the next assertion runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every simulated tap goes through here, so each one is followed by a looper drain.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns whichever dialog was shown last anywhere in the test; the cast fails if that is a
     * platform android.app dialog, which is why the date steps cast differently.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; a null intent lets
     * Robolectric build a default one for the class.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so repeated calls on the
     * same activity see successive launches; if nothing was started the intent is null and this
     * throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Opens settings by firing the drawer menu action directly, with no need to open the drawer.
     */
    private MainActivity settings() {
        MainActivity main = start(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        idle();
        return main;
    }

    /**
     * The callers read getCurrentUser right after this returns, so the new account is expected to
     * be signed in at once.
     */
    private static void signIn(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
    }

    /**
     * Fills both fields before the continue tap, since that tap reads them; intent is null for a
     * plain launch or the for-result request made by MainActivity.
     */
    private static LoginActivity login(Intent intent, String email, String password) {
        LoginActivity login = start(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.emailEdit)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
        click(login, R.id.btnContinueEmail);
        return login;
    }

    @Test
    public void j19_searchListsMatchesOfUnlockedTopicsAndOpensTheRevisePager() {
        MainActivity main = start(MainActivity.class, null);
        MenuItem search = main.getToolbar().getMenu().findItem(R.id.action_search);
        search.expandActionView();
        idle();
        SearchView field = (SearchView) search.getActionView();
        // A query for "sign" must leave the list empty.
        field.setQuery("sign", false);
        idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        field.setQuery("gap", false);
        idle();
        // RecyclerView creates view holders only once it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping position 1 of the three results opens the pager on that item, hence "2 of 3".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ReviseSearchResultsActivity pager = next(main, ReviseSearchResultsActivity.class);
        assertEquals("2 of 3", text(pager, R.id.textTestProgress));
        click(pager, R.id.buttonReviseNext);
        assertEquals("3 of 3", text(pager, R.id.textTestProgress));
        click(pager, R.id.buttonReviseNext);
        // Next on the last page shows a toast instead of moving on.
        assertEquals("No more questions", ShadowToast.getTextOfLatestToast());
        click(pager, R.id.buttonBookmarkQuestion);
        // The question on page 3 of 3 is the one with _id 6, so bookmarking it must set its flag
        // in the database.
        Question flagged = (Question) TheoryDatabase.getInstance(context).queryQuestions("_id=6", null, null, null).get(0);
        assertTrue(flagged.isLabelVisible());
        click(pager, R.id.button_open_java_editor);
        assertEquals(flagged.getExplanation(), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // after a rotation the pager shows its restored page, which the editor button still reaches
        ReviseSearchResultsActivity turned = Robolectric.buildActivity(ReviseSearchResultsActivity.class,
                ReviseSearchResultsActivity.createIntent(context, "_id=5", null, 0)).setup().recreate().get();
        click(turned, R.id.button_open_java_editor);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("A gap of at least"));
    }

    @Test
    public void j23_settingsResetsLocallyAndInTheCloudAndOpensEachRow() {
        // A signed-in user gives the reset a cloud path to clear.
        signIn("sam@example.org", "secret1");
        String logs = "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/apps/ttUK/TestLogs";
        Map<String, Object> log = new HashMap<>();
        log.put("db", "CD");
        log.put("date", 1L);
        // Seeds one test log on the server, so the statistics reset must delete it as well as
        // stamp the local reset time.
        FirebaseFirestore.getInstance().serverWrite(logs + "/t1", log, false);
        MainActivity main = settings();
        click(main, R.id.reset_statistics_button);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs.getLong("statistics_last_reset_time", 0) > 0);
        assertTrue(FirebaseFirestore.getInstance().serverDocuments(logs).isEmpty());
        click(main, R.id.reset_flags_button);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, TheoryDatabase.getInstance(context).queryQuestions("is_flagged>0", null, null, null).size());
        // The date row opens a platform DatePickerDialog, so these steps cast to android.app
        // types, not the appcompat AlertDialog that dialog() expects.
        click(main, R.id.test_date_row);
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 0, 15);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15 Jan 2027", text(main, R.id.test_date_text_view));
        // Completing both dialogs stores an hour of 9.
        assertEquals(9, prefs.getInt("test_date_hour_of_day", -1));
        click(main, R.id.upgrade_button);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("bottom_sheet_unlock_container"));
        // These rows open outside links; the loop only checks that each tap completes without
        // throwing.
        for (int row : new int[] {R.id.rate_button_android, R.id.website_button, R.id.like_us_on_facebook_button, R.id.instagram_button}) {
            click(main, row);
        }
        click(main, R.id.share_with_friends_button);
        // The stored sharing link carries the user's uid as its referrer.
        assertTrue(prefs.getString("sharing_url", "").contains("referrer=" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
        click(main, R.id.voice_over_row);
        // Each next() call takes the single intent the preceding tap started, while main stays the
        // screen that later rows are tapped on.
        next(main, VoiceOverSettingsActivity.class);
        click(main, R.id.privacy_policy_button);
        next(main, PrivacyPolicySettingsActivity.class);
        click(main, R.id.account_status_row);
        next(main, AccountStatusActivity.class);
        click(main, R.id.cancel_subscription_button);
        Activity center = next(main, CustomerCenterActivity.class);
        ((ViewGroup) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals("Support chat is offline. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j23_aChangedPrivacyChoiceOffersToCloseTheApp() {
        // A pending choice of false differs from the current value, which defaults to true.
        prefs.edit().putBoolean("analytics_enabled_new_value", false).commit();
        settings();
        // Opening settings with a differing pending choice shows a dialog and copies the pending
        // value into the current one.
        assertTrue(dialog().isShowing());
        assertFalse(prefs.getBoolean("analytics_enabled_current_value", true));
    }

    @Test
    public void j24_voiceOverSwitchAccentDialogAndReadingAloud() {
        // Both accents must be reported as available before the voice-over screen initialises
        // speech.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IE"));
        VoiceOverSettingsActivity a = start(VoiceOverSettingsActivity.class, null);
        ((Switch) a.findViewById(R.id.switch_voice_over)).setChecked(true);
        assertTrue(prefs.getBoolean("voice_over_enabled", false));
        Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answering the check with PASS and then reporting a successful init leads the screen to
        // choose GB as the accent.
        shadowOf(a).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("GB", prefs.getString("chosen_accent", ""));
        click(a, R.id.accent_layout);
        DialogFragment accents = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("chooseEnglishAccentDialogFragment");
        ((RadioButton) accents.getDialog().findViewById(R.id.ireland)).performClick();
        idle();
        assertEquals("IE", prefs.getString("chosen_accent", ""));
        assertEquals("Ireland", text(a, R.id.accent_text_view));
        android.widget.SeekBar speed = a.findViewById(R.id.seekbar_speed);
        // Progress 4 on the speed bar is stored as a speech rate of 2.0.
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 4, true);
        assertEquals(2.0f, prefs.getFloat("chosen_speech_rate", 1.0f), 0f);

        // The pager reads the stored accent when its speech engine initialises, and reads the
        // question aloud with its answer prompts.
        start(ReviseSearchResultsActivity.class, ReviseSearchResultsActivity.createIntent(context, "_id=5", null, 0));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("en", "IE"), tts.getCurrentLanguage());
        assertTrue(tts.getLastSpokenText().contains("Choose 1 answer.\nAnswer 1.At least two seconds."));
    }

    @Test
    public void j25_privacyCentreSwitchesAndPolicyPage() throws Exception {
        // Turning analytics off stores only the pending value; the current value is updated later
        // by settings, as the earlier privacy test shows.
        PrivacyPolicySettingsActivity a = start(PrivacyPolicySettingsActivity.class, null);
        ((Switch) a.findViewById(R.id.analytics_switch)).setChecked(false);
        assertFalse(prefs.getBoolean("analytics_enabled_new_value", true));
        click(a, R.id.privacy_policy);
        WebView page = next(a, PrivacyPolicyTextActivity.class).findViewById(R.id.privacy_policy_text);
        // The policy page loads from the app's assets, and the asset itself must contain the
        // heading text.
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(new String(context.getAssets().open("privacy.html").readAllBytes()).contains("Privacy Policy"));
    }

    @Test
    public void j26_emailSignInCreatesTheAccountAndMainAddsItsData() {
        MainActivity main = start(MainActivity.class, null);
        // openLogin starts LoginActivity for a result, and that request intent is reused so main
        // can receive the answer.
        main.openLogin();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = login(request, "ann@example.org", "secret1");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Verification email sent", ShadowToast.getTextOfLatestToast());
        // Main acts on the OK result by writing the user's document, with newsletter consent
        // stored as false.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(false, FirebaseFirestore.getInstance().serverDocuments("users").get(uid).get("newsletter_consent"));

        AccountStatusActivity status = start(AccountStatusActivity.class, null);
        assertEquals("Signed in", text(status, R.id.account_status_text));
        click(status, R.id.user_id_button);
        // The user id screen shows the same uid the account was created with.
        assertEquals(uid, text(next(status, UserIdActivity.class), R.id.user_id_edit_text));
        click(status, R.id.sign_out_button);
        // Signing out updates the status text in place, without reopening the screen.
        assertEquals("Not signed in", text(status, R.id.account_status_text));
    }

    @Test
    public void j26_aWrongPasswordIsRefused() {
        // Creates the account and signs out, so the next login is for an existing user with a
        // different password.
        signIn("bob@example.org", "secret1");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = login(null, "bob@example.org", "wrong-1");
        assertNotEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void j26_googleAppleAndFacebookSignIns() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        Bundle data = new Bundle();
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN", "token-1");
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID", "ann@example.org");
        GetCredentialResponse response = new GetCredentialResponse(new CustomCredential("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", data));
        // Invokes the private static handler directly with a credential of the Google ID token
        // type, standing for the response the credential manager would return.
        Method handle = LoginActivity.class.getDeclaredMethod("handleGoogleCredentialResult", LoginActivity.class, GetCredentialResponse.class);
        handle.setAccessible(true);
        handle.invoke(null, login, response);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Each sign-in path signs out before the next one, so a stale user cannot make a later
        // check pass.
        FirebaseAuth.getInstance().signOut();

        login = start(LoginActivity.class, null);
        click(login, R.id.btnApple);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        FirebaseAuth.getInstance().signOut();

        // A controller is kept so the redirect can be delivered to the same instance through
        // newIntent.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        click(c.get(), R.id.btnFacebook);
        // The state value sent out with the Facebook request is read from the started URL so a
        // matching redirect can be built.
        String state = shadowOf(c.get()).getNextStartedActivity().getData().getQueryParameter("state");
        String redirect = "fbYOUR_FACEBOOK_APP_IDlgv://authorize#access_token=fb1&state=";
        // A redirect carrying a state other than the one issued must leave no user signed in.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect + "forged")));
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect + state)));
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        FirebaseAuth.getInstance().signOut();

        // the redirect reaches a new instance of the screen (the tapping one was recreated or gone)
        login = start(LoginActivity.class, null);
        click(login, R.id.btnFacebook);
        state = shadowOf(login).getNextStartedActivity().getData().getQueryParameter("state");
        // Here the matching redirect arrives as the launch intent of a fresh instance, and sign-in
        // must still complete.
        login = start(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect + state)));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
