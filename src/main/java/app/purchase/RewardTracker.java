/*
 * Grants one-time rewards for social actions by recording a done flag in the preferences and
 * unlocking one category in the database. Each grant method checks its own flag, sets it (and
 * optionally app_settings_need_upload) with a synchronous commit, then calls reportUnlockFailure
 * for the unlock, and logs an analytics event when collection is on. grantPendingRewards replays
 * one unlock attempt for every flag already set, reading the same app_settings file the fragments
 * pass in.
 */
package app.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.database.TheoryDatabase;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.google.firebase.analytics.FirebaseAnalytics;

// responsible for updating the database and the application preferences in reaction to an event
public abstract class RewardTracker {

    /**
     * Receives the bundle an EventSource produces; SharingFacebookFragment grants its reward from
     * inside this callback.
     */
    public interface EventCallback {
        void onEvent(Bundle resultBundle); // it's a "consumer"
    }

    /**
     * Implemented by the host activity: SharingFacebookFragment casts its context to this type in
     * onAttach and calls requestBundle when its button is clicked.
     */
    public interface EventSource {
        void requestBundle(EventCallback c);
    }

    /**
     * Opens the page and then grants at once, with the upload flag scheduled.
     */
    public static void rewardLikeUs(Context context, SharedPreferences prefs) {
        AppHelpers.openFacebookPage(context, "SamplePracticePage");
        grantLikeReward(context, prefs, true);
    }

    public static void grantLikeReward(Context context, SharedPreferences prefs, boolean shouldSchedulePrefsUpload) {
        // The done flag makes the grant run once: a second call finds it true and skips the
        // commit, the unlock and the event.
        if (!prefs.getBoolean("like_us_on_facebook_done", false)) {
            // Read before editing; a missing key defaults to true, so analytics counts as on
            // unless it was turned off.
            boolean preCollectAnalytics = prefs.getBoolean("analytics_enabled_current_value", true);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("like_us_on_facebook_done", true);
            // The upload flag is only ever set to true here, never cleared, so passing false
            // leaves an earlier pending upload in place.
            if (shouldSchedulePrefsUpload)
                editor.putBoolean("app_settings_need_upload", shouldSchedulePrefsUpload);
            // commit writes synchronously, so the flag is stored before the category unlock runs.
            editor.commit();
            // The unlock happens whether or not analytics is on; the flag only decides whether a
            // failure is logged.
            reportUnlockFailure(context, preCollectAnalytics);
            if (preCollectAnalytics) {
                Bundle params = new Bundle();
                params.putString("Platform", "Google Play");
                params.putString("Type", "FB page like");
                params.putString("Incentivized", "YES");
                FirebaseAnalytics.getInstance(context).logEvent("Social", params);
            }
        }
    }

    /**
     * Only opens the store page; granting the rating reward is the separate call
     * grantRatingReward.
     */
    public static void openRatingPage(Context context, SharedPreferences prefs) {
        AppHelpers.openPlayStore(context);
    }

    /**
     * Same flow as grantLikeReward, keyed on rate_done and logged as a Rating event marked as not
     * from an integrated prompt.
     */
    public static void grantRatingReward(Context context, SharedPreferences prefs, boolean shouldSchedulePrefsUpload) {
        if (!prefs.getBoolean("rate_done", false)) {
            boolean preCollectAnalytics = prefs.getBoolean("analytics_enabled_current_value", true);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("rate_done", true);
            if (shouldSchedulePrefsUpload)
                editor.putBoolean("app_settings_need_upload", shouldSchedulePrefsUpload);
            editor.commit();
            reportUnlockFailure(context, preCollectAnalytics);
            if (preCollectAnalytics) {
                Bundle params = new Bundle();
                params.putString("Platform", "Google Play");
                params.putString("Incentivized", "YES");
                params.putString("integrated_prompt", "NO");
                FirebaseAnalytics.getInstance(context).logEvent("Rating", params);
            }
        }
    }

    /**
     * Same flow, keyed on sharing_on_facebook_done; SharingFacebookFragment calls it once the host
     * activity returns a bundle.
     */
    public static void grantShareReward(Context context, SharedPreferences prefs, boolean shouldSchedulePrefsUpload) {
        if (!prefs.getBoolean("sharing_on_facebook_done", false)) {
            boolean preCollectAnalytics = prefs.getBoolean("analytics_enabled_current_value", true);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("sharing_on_facebook_done", true);
            if (shouldSchedulePrefsUpload)
                editor.putBoolean("app_settings_need_upload", shouldSchedulePrefsUpload);
            editor.commit();
            reportUnlockFailure(context, preCollectAnalytics);
            if (preCollectAnalytics) {
                Bundle params = new Bundle();
                params.putString("Platform", "Google Play");
                params.putString("Type", "Share app");
                params.putString("Incentivized", "YES");
                FirebaseAnalytics.getInstance(context).logEvent("Social", params);
            }
        }
    }

    /**
     * Same flow, keyed on sharing_on_twitter_done and logged as a Social event of type Share on
     * Twitter.
     */
    public static void grantTwitterShareReward(Context context, SharedPreferences prefs, boolean shouldSchedulePrefsUpload) {
        if (!prefs.getBoolean("sharing_on_twitter_done", false)) {
            boolean preCollectAnalytics = prefs.getBoolean("analytics_enabled_current_value", true);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("sharing_on_twitter_done", true);
            if (shouldSchedulePrefsUpload)
                editor.putBoolean("app_settings_need_upload", shouldSchedulePrefsUpload);
            editor.commit();
            reportUnlockFailure(context, preCollectAnalytics);
            if (preCollectAnalytics) {
                Bundle params = new Bundle();
                params.putString("Platform", "Google Play");
                params.putString("Type", "Share on Twitter");
                params.putString("Incentivized", "YES");
                FirebaseAnalytics.getInstance(context).logEvent("Social", params);
            }
        }
    }

    // unlocks the next category; logs to analytics when that is not possible
    public static void reportUnlockFailure(Context context, boolean preCollectAnalytics) {
        // A false result from unlockOneCategory(true) is the only case that logs, and only when
        // analytics collection is on.
        if (!TheoryDatabase.getInstance(context).unlockOneCategory(true)) {
            if (preCollectAnalytics) {
                Bundle params = new Bundle();
                params.putString("Platform", "Google Play");
                params.putString("Description", "couldn't unlock the next category");
                FirebaseAnalytics.getInstance(context).logEvent("Nonstandard", params);
            }
        }
    }

    // unlocks a category for every reward already recorded in the preferences
    public static void grantPendingRewards(Context context) {
        // Same file and key names the grant methods use, so flags they committed are visible here.
        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        boolean preCollectAnalytics = prefs.getBoolean("analytics_enabled_current_value", true);
        // Each set flag triggers one unlock attempt: with rate, Facebook share and Twitter share
        // set, three categories are attempted, each failure possibly logging its own event.
        if (prefs.getBoolean("rate_done", false)) {
            reportUnlockFailure(context, preCollectAnalytics);
        }
        if (prefs.getBoolean("sharing_on_facebook_done", false)) {
            reportUnlockFailure(context, preCollectAnalytics);
        }
        if (prefs.getBoolean("like_us_on_facebook_done", false)) {
            reportUnlockFailure(context, preCollectAnalytics);
        }
        // Unlike the others, this flag has no grant method in this class; it still counts as one
        // unlock.
        if (prefs.getBoolean("referral_count_opening_extra_category_done", false)) {
            reportUnlockFailure(context, preCollectAnalytics);
        }
        if (prefs.getBoolean("sharing_on_twitter_done", false)) {
            reportUnlockFailure(context, preCollectAnalytics);
        }
    }

    public interface RewardListener {

        void onResult(boolean withReward);

        void launchPrompt(Context context);
    }
}
