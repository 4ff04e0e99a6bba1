/*
 * Robolectric tests that drive the app from MainActivity, its drawer, the unlock sheet, and the
 * login and account screens, then check the outcome. They check unlocked category and video
 * counts, subscription settings, Firestore server documents, support conversation fields and
 * logged analytics events. Before each test, freshStores clears the TheoryDatabase and AccountInfo
 * singletons and signs out of FirebaseAuth. After each test, unpaid restores the unpaid store and
 * refreshes subscription state, so entitlements from one test never reach the next. Helpers idle
 * the main looper after each UI action, because the app's callbacks run only when posted work is
 * drained.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.startscreen.MainActivity;
import com.lanrizo.theorytest.startscreen.settings.AccountStatusActivity;
import com.lanrizo.theorytest.startscreen.settings.LoginActivity;
import com.revenuecat.purchases.BillingStore;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.UnpaidStore;
import com.revenuecat.purchases.models.StoreTransaction;
import com.revenuecat.purchases.models.SubscriptionOption;

import app.analytics.Analytics;
import app.billing.AppSettingsStore;
import app.billing.BillingManager;
import app.database.FlagInfo;
import app.database.TheoryDatabase;
import progress.AccountInfo;
import zendesk.android.Zendesk;
import zendesk.messaging.android.DefaultMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Unlocks and rewards, entitlements, cloud sync, support and analytics, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UnlocksAndAccountTest {
    /**
     * Rebuilt in freshStores for every test; prefs is the same "app_settings" file the app reads,
     * so tests can set flags the app sees.
     */
    private Context ctx;
    private SharedPreferences prefs;
    private TheoryDatabase db;

    /** A paying store, for tests only: signed-in users and buyers hold the given entitlements. */
    private static BillingStore payingStore(String... entitlements) {
        // Shared by both methods of this one store instance and empty at first, so an anonymous
        // user holds nothing until purchase adds them.
        Set<String> buyers = new HashSet<>();
        return new BillingStore() {
            public Set<String> activeEntitlements(String user) {
                // Ids that don't start with "$RCAnonymous" count as signed in and get the
                // entitlements without buying. For example, "$RCAnonymous1" gets an empty set
                // before purchase and the full set after it.
                return buyers.contains(user) || !user.startsWith("$RCAnonymous") ? Set.of(entitlements) : Set.of();
            }

            public StoreTransaction purchase(String user, SubscriptionOption option) {
                buyers.add(user);
                // Every purchase succeeds and records the buyer; the transaction lists only the
                // chosen option's id as its product.
                return new StoreTransaction("GPA.1", List.of(option.getId()), 1L);
            }
        };
    }

    @Before
    public void freshStores() throws Exception {
        // Nulls each class's static "instance" field, so the next getInstance call builds a new
        // object for this test's context instead of reusing the previous test's state.
        for (Class<?> c : new Class<?>[]{TheoryDatabase.class, AccountInfo.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        FirebaseAuth.getInstance().signOut();
        ctx = ApplicationProvider.getApplicationContext();
        prefs = ctx.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before any activity starts and reads
        // it; the value is the string "true", not a boolean.
        prefs.edit().putString("navigation_drawer_learned", "true").commit();
        db = TheoryDatabase.getInstance(ctx);
    }

    @After
    public void unpaid() {
        // Puts back the store with no entitlements, signs out and recomputes subscription state,
        // so a paying store set by one test cannot keep categories unlocked in the next.
        Purchases.setStore(UnpaidStore.INSTANCE);
        FirebaseAuth.getInstance().signOut();
        com.lanrizo.theorytest.auxiliary.AppHelpers.refreshSubscriptionState();
    }

    private static void idle() {
        // Runs every task posted to the main looper, including ones queued by the tasks it runs,
        // so UI callbacks have finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startMain() {
        // setup() takes the activity through create, start and resume, and makes it visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Signs in on the login screen with a new e-mail account; answers its uid. */
    private String signIn(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEdit)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText("secret12");
        // The login result arrives through posted work, so idle() must run before isFinishing can
        // report that the screen closed after a successful sign-in.
        login.findViewById(R.id.btnContinueEmail).performClick();
        idle();
        assertTrue(login.isFinishing());
        // Relies on the finished login having left a current user; if sign-in failed, the
        // assertion above fails first.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private void signOut() {
        // Signs out through the account screen's own button, so the app's sign-out handling runs
        // instead of a direct FirebaseAuth call.
        Robolectric.buildActivity(AccountStatusActivity.class).setup().get().findViewById(R.id.sign_out_button).performClick();
        idle();
    }

    private static boolean purchaseItemShown(MainActivity main) {
        // The drawer's purchase item is the visible sign of whether the app treats the user as
        // unpaid: it is shown without a subscription and hidden with one.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_purchase).isVisible();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the unlock sheet from the drawer's purchase item; answers its pages' views. */
    private static List<Fragment> openUnlockSheet(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_purchase, 0);
        idle();
        // Looks up the sheet by its tag; the cast would throw if the drawer action had not added
        // it.
        UnlockBottomSheet sheet = (UnlockBottomSheet) main.getSupportFragmentManager().findFragmentByTag("bottom_sheet_unlock_container");
        ViewPager2 pager = sheet.requireView().findViewById(R.id.bottom_sheet_slides_pager);
        // Pages 1 and 2 get fragments only once the pager has shown them, so it steps to each and
        // idles; the returned list is then indexed as paywall, like, share.
        assertEquals(3, pager.getAdapter().getItemCount());
        pager.setCurrentItem(1, false);
        idle();
        pager.setCurrentItem(2, false);
        idle();
        return sheet.getChildFragmentManager().getFragments();
    }

    @Test
    public void j27_unlockSheetPaywallLikeAndShare() {
        MainActivity main = startMain();
        assertTrue(purchaseItemShown(main));
        List<Fragment> pages = openUnlockSheet(main);
        View paywall = pages.get(0).requireView();
        // With the unpaid store the purchase fails with a toast and leaves the two initially
        // unlocked categories.
        assertEquals("Free for 1 week, then £4.99 a month.", text(paywall, R.id.description));
        assertEquals("Start your 1 week free trial", text(paywall, R.id.purchase_button));
        paywall.findViewById(R.id.purchase_button).performClick();
        idle();
        assertEquals("The store is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.countUnlockedCategories());

        View like = pages.get(1).requireView();
        // The like page unlocks one category (2 to 3); granting the like reward again with the
        // same prefs leaves 3, so it is given only once.
        like.findViewById(R.id.like_us_on_fb_button).performClick();
        assertEquals(3, db.countUnlockedCategories());
        RewardTracker.grantLikeReward(main, prefs, true);
        assertEquals(3, db.countUnlockedCategories());

        View share = pages.get(2).requireView();
        share.findViewById(R.id.like_us_on_fb_button).performClick();
        // Sharing opens a system chooser for a result and unlocks nothing until that result comes
        // back.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(3, db.countUnlockedCategories());
        // Even a cancelled chooser result grants the share reward (3 to 4) and disables the
        // button, so it can't be claimed twice.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(4, db.countUnlockedCategories());
        assertFalse(share.findViewById(R.id.like_us_on_fb_button).isEnabled());
    }

    @Test
    public void j28_entitlementsFollowTheSignedInUser() {
        Purchases.setStore(payingStore("car", "cgiVideos"));
        MainActivity main = startMain();
        AccountInfo videos = AccountInfo.getInstance(ctx);
        // Checks that some videos start locked, so the later full-unlock assertion proves the
        // entitlement did something.
        int lockedVideos = videos.countVideos() - videos.countUnlockedVideos();
        assertTrue(lockedVideos > 0);
        signIn("j28@example.com");
        AppSettingsStore settings = new AppSettingsStore(ctx);
        // The "cgiVideos" entitlement turns on the CGI setting alone: the non-CGI one stays off.
        assertTrue(settings.hasSubscription() && settings.isCgiEnabled() && !settings.isNonCgiEnabled());
        assertEquals(db.countPrimaryCategories(), db.countUnlockedCategories());
        assertEquals(videos.countVideos(), videos.countUnlockedVideos());
        assertFalse(purchaseItemShown(main));
        // Re-initializing BillingManager and rebuilding MainActivity must keep the subscription,
        // so entitlement state survives a fresh start while still signed in.
        BillingManager.INSTANCE.initialize((Application) ctx);
        main = startMain();
        assertTrue(settings.hasSubscription() && !purchaseItemShown(main));

        prefs.edit().putBoolean("rate_done", true).commit();
        signOut();
        // Signing out drops every entitlement: the subscription and CGI flags clear, unlocked
        // categories fall to 3, videos lock again and the purchase item returns.
        assertFalse(settings.hasSubscription() || settings.isCgiEnabled());
        assertEquals(3, db.countUnlockedCategories());
        assertTrue(videos.countUnlockedVideos() < videos.countVideos());
        assertTrue(purchaseItemShown(main));
    }

    @Test
    public void j29_cloudSyncBothWays() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("j29-token", null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Per-user, per-app document path; flags and test logs live in subcollections below it.
        String app = "users/" + uid + "/apps/ttUK";
        // Each local record is created already marked for upload, so starting MainActivity should
        // push all three.
        db.setQuestionFlagNow(1, true, true);
        db.insertTestLog(800000000L, 95, true, 88.0, 2, true);
        db.insertOwnedItem("allHPT", "GPA.7", uid, true);
        startMain();
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        Map<String, Object> settings = store.serverDocuments("users/" + uid + "/apps").get("ttUK");
        assertEquals(false, settings.get("fbLike"));
        // The shared "CD" settings carry a sharing URL that ends with the user's uid.
        assertTrue(((Map<?, ?>) settings.get("CD")).get("sharingURL").toString().endsWith(uid));
        assertEquals(true, store.serverDocuments(app + "/FlagInfo").get("AL01").get("flagged"));
        // Test logs are keyed by their date as a string, so 800000000L becomes document
        // "800000000".
        assertEquals(88.0, store.serverDocuments(app + "/TestLogs").get("800000000").get("result"));
        // Purchase documents are keyed by product, store and order id, for example
        // "allHPT_google_GPA.7", and record the owning uid.
        assertEquals(uid, store.serverDocuments("purchases").get("allHPT_google_GPA.7").get("user"));
        // After the upload every pending queue is empty and the settings upload flag is cleared,
        // so nothing is sent twice.
        assertTrue(db.getFlaggedQuestionsToUpload().isEmpty() && db.getTestLogsNeedingUpload().isEmpty()
                && db.getOwnedItemsNeedingUpload().isEmpty());
        assertFalse(prefs.getBoolean("app_settings_need_upload", true));

        // Server-side changes flow down: the remote fbShare marks sharing done and unlocks a
        // category, and the remote flag clears local AL01.
        store.serverWrite(app, Map.of("fbShare", true), true);
        store.serverWrite(app + "/FlagInfo/AL01", Map.of("flagged", false, "date", 900000000L, "db", "CD", "v", 1), false);
        Map<String, Object> test = new HashMap<>(Map.of("duration", 60, "isMock", false, "result", 50.0, "vehicleIndex", 2L, "db", "CD", "v", 1));
        test.put("questions", Map.of("AL02", 1));
        // A test log added on the server under date 810000000 appears among the local test log
        // dates after idle() delivers the change.
        store.serverWrite(app + "/TestLogs/810000000", test, false);
        idle();
        assertTrue(prefs.getBoolean("sharing_on_facebook_done", false));
        assertEquals(3, db.countUnlockedCategories());
        assertFalse(((FlagInfo) db.getFlaggedQuestions("accepted_id='AL01'").get("AL01")).isFlagged());
        assertTrue(db.getTestLogDates().contains(810000000L));
    }

    @Test
    public void j30_contactSupportWithTheSignedInIdentity() {
        Purchases.setStore(UnpaidStore.INSTANCE);
        String uid = signIn("j30@example.com");
        // Signing in also sets the support user's external id to the Firebase uid.
        assertEquals(uid, Zendesk.getInstance().getCurrentUser().getExternalId());
        startMain();
        // Triggers the customer center's custom "contact_support" action directly, as a tap in
        // that screen would.
        Purchases.getSharedInstance().getCustomerCenterListener().onCustomActionSelected("contact_support", null);
        idle();
        assertEquals("Support chat is offline. Please try again later.", ShadowToast.getTextOfLatestToast());
        Map<String, Object> fields = ((DefaultMessaging) Zendesk.getInstance().getMessaging()).getConversationFields();
        // The conversation fields hold the uid under two keys and the app version under a third.
        assertEquals(uid, fields.get("14682024172572"));
        assertEquals(uid, fields.get("24848431273116"));
        assertEquals("1.0", fields.get("360000011513")); // the app version
        signOut();
        // Signing out also clears the support user.
        assertNull(Zendesk.getInstance().getCurrentUser());
    }

    @Test
    public void j33_purchaseEventsToBothTrackersUnlessAnalyticsIsOff() throws Exception {
        Purchases.setStore(payingStore("car"));
        MainActivity main = startMain();
        View paywall = openUnlockSheet(main).get(0).requireView();
        paywall.findViewById(R.id.purchase_button).performClick();
        idle();
        // A successful purchase with the "car" entitlement unlocks every primary category and
        // dismisses the unlock sheet.
        assertEquals(db.countPrimaryCategories(), db.countUnlockedCategories());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("bottom_sheet_unlock_container"));
        Pair<String, android.os.Bundle> event = FirebaseAnalytics.getInstance(ctx).getLoggedEvents().stream()
                .filter(e -> e.first.equals("Purchase_Made")).findFirst().get();
        assertEquals(ctx.getPackageName(), event.second.getString("bundle_id"));
        // The second tracker gets the same purchase under the name "Purchase Made" with the same
        // bundle id parameter.
        assertEquals(List.of(new kotlin.Pair<>("Purchase Made", Map.of("bundle_id", ctx.getPackageName()))), trackerEvents());

        int logged = FirebaseAnalytics.getInstance(ctx).getLoggedEvents().size();
        // Turning analytics off only takes effect after init re-reads the preference; a later
        // PurchaseMade event then adds nothing to the Firebase log.
        prefs.edit().putBoolean("analytics_enabled_current_value", false).commit();
        Analytics.INSTANCE.init(ctx);
        Analytics.INSTANCE.logEvent(app.analytics.AnalyticsEvent.PurchaseMade.INSTANCE);
        assertEquals(logged, FirebaseAnalytics.getInstance(ctx).getLoggedEvents().size());
    }

    /** What the second tracker got: Analytics holds it second in its private list. */
    private static Object trackerEvents() throws Exception {
        // Reads Analytics' private "analytics" list by reflection; index 1 is the second tracker,
        // whose private "client" holds the recorded events.
        Field list = Analytics.class.getDeclaredField("analytics");
        list.setAccessible(true);
        Object tracker = ((List<?>) list.get(Analytics.INSTANCE)).get(1);
        Field client = tracker.getClass().getDeclaredField("client");
        client.setAccessible(true);
        return ((eventtracking.EventTrackingClient) client.get(tracker)).getEvents();
    }
}
