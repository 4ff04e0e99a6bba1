package app.settings2;

import app.purchase.RewardTracker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import progress.AccountInfo;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.startscreen.MainActivity;
import com.lanrizo.theorytest.startscreen.settings.AccountStatusActivity;
import com.lanrizo.theorytest.startscreen.settings.PrivacyPolicySettingsActivity;
import com.lanrizo.theorytest.startscreen.settings.VoiceOverSettingsActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.functions.FirebaseFunctions;
import com.revenuecat.purchases.ui.revenuecatui.customercenter.ShowCustomerCenter;

import app.database.TheoryDatabase;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import kotlin.Unit;

import main.ActivityCallbacks;

public class SettingsFragment extends Fragment {

    private ActivityCallbacks host;
    private RewardTracker.EventSource callbacks;

    private FirebaseAnalytics analytics;
    private boolean analyticsEnabled;
    private SharedPreferences prefs;

    private ImageView themeIcon;
    private RelativeLayout voiceOverRow;
    private TextView voiceOverStatus;

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created; the customer center's result is ignored.
     */
    private final ActivityResultLauncher<Unit> customerCenterLauncher = registerForActivityResult(
            new ShowCustomerCenter(),
            outcome -> {}
    );

    // builds the confirmation dialog for the "Reset flags" option
    private AlertDialog buildResetFlagsDialog() {

        // chain of intermediate objects (we look at the return value after this chain ends)
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.flags_warning)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    // an event listener to define the action of the "Cancel" button
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // remove the dialog from the screen (meaning that it will no longer be displayed)
                        di.dismiss();
                    }
                })

                .setPositiveButton("Clear", new DialogInterface.OnClickListener() {

                    // an event listener for creating the logic behind the Clear button
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // reset the flags, then remove the dialog from view
                        resetFlags(getActivity());
                        di.dismiss();
                    }
                })
                .create();

        // Button colours are set in the show listener because an AlertDialog's buttons only exist
        // once it has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // when the dialog first appears on the screen...

            @Override
            public void onShow(DialogInterface di) {

                // set the proper theme color to the "Cancel" and "Clear" buttons
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(AppHelpers.getThemeColor(getActivity()));

                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(AppHelpers.getThemeColor(getActivity()));
            }
        });

        return dialog;
    }

    // builds the confirmation dialog for the "Reset statistics" option
    private AlertDialog buildResetStatisticsDialog() {

        // chain of intermediate objects
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.statistics_permanent_loss)
                .setNegativeButton("Cancel", (di, which) -> di.dismiss())
                .setPositiveButton("Reset", (di, which) -> {
                    resetStatistics(getActivity());
                    di.dismiss();
                })
                .create();

        // As in buildResetFlagsDialog, colours can only be applied once the buttons exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // when the dialog first appears on the screen...

            @Override
            public void onShow(DialogInterface di) {

                // set the proper theme color to the "Cancel" and "Reset" buttons
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(AppHelpers.getThemeColor(getActivity()));

                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(AppHelpers.getThemeColor(getActivity()));
            }
        });

        return dialog;
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Static so it can run with any Context; clears attempts, test and question logs and account
     * progress locally before telling the server.
     */
    public static void resetStatistics(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        TheoryDatabase database = TheoryDatabase.getInstance(context);

        database.resetAttempts(true);

        database.clearTestLogs();
        database.clearQuestionLogs();

        AccountInfo accountInfo = AccountInfo.getInstance(context);
        accountInfo.resetUserScores();

        // The same timestamp is stored locally and sent to the server, so both record one reset
        // time.
        long resetTime = AppHelpers.getAppleEpochSeconds();

        // store the reset time and mark the settings for upload
        prefs.edit()
                .putLong("statistics_last_reset_time", resetTime)
                .putBoolean("app_settings_need_upload", true)
                .commit();

        // Only signed-in users notify the server; the reset time and upload flag are stored either
        // way, and commit() has written them synchronously before this call starts.
        if (AppHelpers.isSignedIn()) {

            MainActivity.callResetStatistics(FirebaseFunctions.getInstance(), resetTime)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {

                            // A failed call is only logged; the local reset is not rolled back.
                            if (!task.isSuccessful()) {

                                AppHelpers.logMessage(context, "firebaseFunctionResetStatistics() was not successful");
                                Log.w("firestore_tag", "firebaseFunctionResetStatistics() was not successful");
                            }
                        }
                    });
        }
    }

    public static void resetFlags(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);

        TheoryDatabase database = TheoryDatabase.getInstance(context);
        // database.resetFlags supplies the reset time, which is stored and sent to the server
        // unchanged.
        long resetTime = database.resetFlags(prefs);

        prefs.edit()
                .putLong("flags_last_reset_time", resetTime)
                .putBoolean("app_settings_need_upload", true)
                .commit();

        // As in resetStatistics, signed-out users get only the local reset, and a server failure
        // is only logged.
        if (AppHelpers.isSignedIn()) {

            MainActivity.callResetFlags(FirebaseFunctions.getInstance(), resetTime)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {

                            if (!task.isSuccessful()) {

                                AppHelpers.logMessage(context, "firebaseFunctionResetFlags() was not successful");
                                Log.w("firestore_tag", "firebaseFunctionResetFlags() was not successful");
                            }
                        }
                    });
        }
    }

    /**
     * Shows a date picker, then a time picker; nothing is stored until a time is chosen, so
     * cancelling either leaves the saved test date unchanged. The stored month is 0-based, as
     * DatePicker gives it.
     */
    public static void pickTestDate(final Context context, final SharedPreferences prefs, final TextView dateView) {

        int savedYear  = prefs.getInt("test_date_year", -1);   // e.g. 2025
        int savedMonth = prefs.getInt("test_date_month", -1);  // 0..11
        int savedDay   = prefs.getInt("test_date_day_of_month", -1); // 1..31

        Calendar cal = Calendar.getInstance();
        // -1 marks an unset part and falls back to today. The month test uses >= 0 because January
        // is 0, while year and day start at 1.
        final int initialYear  = savedYear  > 0 ? savedYear  : cal.get(Calendar.YEAR);
        final int initialMonth = savedMonth >= 0 ? savedMonth : cal.get(Calendar.MONTH);
        final int initialDay   = savedDay   > 0 ? savedDay   : cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                        // Chain to TimePicker so we can store a full date-time
                        int savedHour   = prefs.getInt("test_date_hour_of_day", 9);  // default 9 AM
                        // The time picker starts at the saved time, or 09:00 when none is stored.
                        int savedMinute = prefs.getInt("test_date_minute", 0);       // default 00 mins

                        TimePickerDialog timePicker = new TimePickerDialog(
                                context,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hour, int minute) {
                                        // Persist full date-time
                                        prefs.edit()
                                                .putInt("test_date_year",         year)
                                                .putInt("test_date_month",        month)
                                                .putInt("test_date_day_of_month", dayOfMonth)
                                                .putInt("test_date_hour_of_day",  hour)
                                                .putInt("test_date_minute",       minute)
                                                .apply();

                                        // Only the date is shown; hour and minute are stored but
                                        // not displayed.
                                        String formatted = formatTestDate(year, month, dayOfMonth);
                                        if (dateView != null) {
                                            dateView.setText(formatted);
                                        }
                                    }
                                },
                                savedHour,
                                savedMinute,
                                true // 24-hour view
                        );
                        timePicker.show();
                    }
                },
                initialYear,
                initialMonth,
                initialDay
        );

        datePicker.show();
    }

    /**
     * month must be 0..11, as pickTestDate stores it; it indexes the short month names of the
     * default locale.
     */
    private static String formatTestDate(int year, int month, int dayOfMonth) {
        // e.g. "2 Oct 2025"
        String[] months = new DateFormatSymbols().getShortMonths();
        return dayOfMonth + " " + months[month] + " " + year;
    }


    /**
     * This callback gets called when the fragment is attached to an Activity.
     *
     * @param context a reference to the host activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // only save a reference of the interface to the context if the context is actually an activity
        if (context instanceof Activity) {

            // save a reference to both the Activity's interface and the EventSource interface
            host = (ActivityCallbacks) context;
            // Both casts throw ClassCastException unless the host activity implements
            // ActivityCallbacks and RewardTracker.EventSource.
            callbacks = (RewardTracker.EventSource) context;
        }
    }

    /**
     * This is the initializing step for the fragment. At this point the fragment can't be seen yet because the callback
     * onCreateView() runs after this one. Still, this callback enables us to integrate into the Activity's options menu.
     *
     * @param savedInstanceState if the fragment is recreated from a previous saved state, this bundle gets passed into the fragment from the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // allow us to customize the top options menu of the Activity (host) all within the Fragment class
        setHasOptionsMenu(true);
    }

    // a callback that creates and returns the fragment's View hierarchy
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the fragment's layout and collect a reference to the root of the inflated hierarchy
        View layout = inflater.inflate(R.layout.fragment_settings, container, false);

        // access the app's preferences
        prefs = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // Read once per view creation from the current value, so analyticsEnabled stays fixed for
        // this view even if onResume later updates the stored value.
        analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);

        // analytics is only created here, so it stays null when disabled and every use must be
        // guarded by analyticsEnabled.
        if (analyticsEnabled) {

            // obtain access to this Google Analytics app instance and save references to it
            analytics = FirebaseAnalytics.getInstance(getActivity());
        }

        // find certain views in the hierarchy
        RelativeLayout accountStatusRow = layout.findViewById(R.id.account_status_row);
        themeIcon = layout.findViewById(R.id.theme_icon);
        RelativeLayout courseTestDateRow = layout.findViewById(R.id.test_date_row);
        TextView testDateText = layout.findViewById(R.id.test_date_text_view);


        // set the on-click listener for viewing and updating the account type
        accountStatusRow.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AccountStatusActivity.class)));



        // read what’s saved (defaults: -1 for unknown)
        int savedYear  = prefs.getInt("test_date_year", -1);
        int savedMonth = prefs.getInt("test_date_month", -1);
        int savedDay   = prefs.getInt("test_date_day_of_month", -1);

        // if you have a stored date, show it on launch
        if (savedYear > 0 && savedMonth >= 0 && savedDay > 0) {

            String formatted = formatTestDate(savedYear, savedMonth, savedDay);
            testDateText.setText(formatted);
        }

        // on row tap: open pickers
        courseTestDateRow.setOnClickListener(v -> {
            // Passes the same TextView so a newly chosen date appears at once.
            pickTestDate(getActivity(), prefs, testDateText);
        });



        voiceOverRow = layout.findViewById(R.id.voice_over_row);
        voiceOverStatus = layout.findViewById(R.id.voice_over_status);

        voiceOverRow.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), VoiceOverSettingsActivity.class)));


        // find the button views in the layout and set on-click listeners
        TextView resetStatisticsButton = layout.findViewById(R.id.reset_statistics_button);
        resetStatisticsButton.setOnClickListener(v -> buildResetStatisticsDialog().show());

        TextView resetFlagsButton = layout.findViewById(R.id.reset_flags_button);
        resetFlagsButton.setOnClickListener(v -> buildResetFlagsDialog().show());

        TextView upgradeToProButton = layout.findViewById(R.id.upgrade_button);

        // Upgrade is offered only for the free package; otherwise the button and the welcome text
        // are hidden.
        if (AppHelpers.isFreeProduct(getActivity().getPackageName())) {

            upgradeToProButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    host.showUpgradePrompt();
                }
            });

        } else {

            // hide this button in the pro version
            upgradeToProButton.setVisibility(View.GONE);

            View welcomeToProText = layout.findViewById(R.id.welcome_to_pro_text_view);
            welcomeToProText.setVisibility(View.GONE);
        }

        LinearLayout rateDeveloperAndroidButton = layout.findViewById(R.id.rate_button_android);
        TextView rateTextView = rateDeveloperAndroidButton.findViewById(R.id.rate_text_view);
        rateTextView.setText("Rate on Google Play");
        rateDeveloperAndroidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Crashlytics keys are set only when analytics is enabled; the store opens either
                // way.
                if (analyticsEnabled) {

                    // log the user clicking "Rate on Google Play"
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log("Rating");
                    crashlytics.setCustomKey("Platform", "Google Play");
                    crashlytics.setCustomKey("Incentivized", "NO");
                    crashlytics.setCustomKey("integrated_prompt", "NO");
                }

                AppHelpers.openPlayStore(getActivity());
            }
        });

        LinearLayout whatsNewButton = layout.findViewById(R.id.whats_new_button);
        whatsNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                host.openTutorialMode();
            }
        });

        // get references to the appropriate buttons and set their on-click listeners
        LinearLayout cancelSubscriptionButton = layout.findViewById(R.id.cancel_subscription_button);
        cancelSubscriptionButton.setOnClickListener(v -> customerCenterLauncher.launch(Unit.INSTANCE));

        LinearLayout viewPrivacyPolicyButton = layout.findViewById(R.id.privacy_policy_button);
        viewPrivacyPolicyButton.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), PrivacyPolicySettingsActivity.class)));

        LinearLayout websiteButton = layout.findViewById(R.id.website_button);
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelpers.openDeveloperPage(getActivity());
            }
        });

        LinearLayout likeUsOnFacebookButton = layout.findViewById(R.id.like_us_on_facebook_button);
        likeUsOnFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (analyticsEnabled) {

                    // log the user clicking "Like us on Facebook"
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log("Social");
                    crashlytics.setCustomKey("Platform", "Google Play");
                    crashlytics.setCustomKey("Type", "FB page like");
                    crashlytics.setCustomKey("Incentivized", "NO");
                }

                RewardTracker.rewardLikeUs(getActivity(), prefs);
            }
        });

        LinearLayout shareWithFriendsButton = layout.findViewById(R.id.share_with_friends_button);
        shareWithFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelpers.showShareDialog(getActivity(), host, prefs);
            }
        });

        LinearLayout likeUsOnInstagramButton = layout.findViewById(R.id.instagram_button);
        likeUsOnInstagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (analyticsEnabled) {

                    // log the user clicking "Follow Instagram page"
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log("Social");
                    crashlytics.setCustomKey("Platform", "Google Play");
                    crashlytics.setCustomKey("Type", "Instagram");
                    crashlytics.setCustomKey("Incentivized", "NO");
                }

                AppHelpers.openInstagramPage(getActivity());
            }
        });


        return layout;
    }

    // a callback that clears the SettingsFragment's reference to the activity when it's about to be detached
    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached fragment holds no reference to the activity.
        host = null;
        callbacks = null;
    }

    /*
     * This callback gets called whenever the menu is about to be shown and hides the options menu items of
     * the Activity that don't apply to the settings screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Assumes the host's menu contains all four items; Menu.findItem returns null for a
        // missing id.
        menu.findItem(R.id.nav_free_questions).setVisible(false);
        menu.findItem(R.id.nav_incorrect).setVisible(false);
        menu.findItem(R.id.nav_quiz).setVisible(false);
        menu.findItem(R.id.nav_flags).setVisible(false);

        host.setToolbarButtonVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // set the screen title to "Settings"
        host.setToolbarTitle("Settings", false);

        // The theme icon and voice-over status are reread on every resume, so changes made while
        // this screen was hidden show on return.
        int themeIconResourceId = AppHelpers.getThemeIconRes(prefs);

        DrawableCompat.setTint(themeIcon.getDrawable(), ContextCompat.getColor(getActivity(), themeIconResourceId));

        // analytics is null when analyticsEnabled is false, so this guard is required.
        if (analyticsEnabled) {

            // report the current screen to analytics
            analytics.setCurrentScreen(getActivity(), "Settings View", this.getClass().getSimpleName());
        }

        // log the settings screen view
        AppHelpers.logMessage(getActivity(), "Settings View");

        final boolean VOICE_OVER_IS_ON = prefs.getBoolean("voice_over_enabled", false);

        if (VOICE_OVER_IS_ON) {

            voiceOverStatus.setText("ON");
        } else {

            voiceOverStatus.setText("OFF");
        }

        boolean analyticsEnabledNewValue = prefs.getBoolean("analytics_enabled_new_value", true);
        boolean analyticsEnabledCurrentValue = prefs.getBoolean("analytics_enabled_current_value", true);

        boolean crashReportsEnabledNewValue = prefs.getBoolean("crash_reports_enabled_new_value", true);
        boolean crashReportsEnabledCurrentValue = prefs.getBoolean("crash_reports_enabled_current_value", true);

        // A changed analytics or crash-report choice is copied into the current values before the
        // dialog appears, so it is kept whether the user closes the app or dismisses the dialog.
        if (analyticsEnabledNewValue != analyticsEnabledCurrentValue ||
                crashReportsEnabledNewValue != crashReportsEnabledCurrentValue) {

            prefs.edit()
                    .putBoolean("analytics_enabled_current_value", analyticsEnabledNewValue)
                    .putBoolean("crash_reports_enabled_current_value", crashReportsEnabledNewValue)
                    .apply();

            AppHelpers.createCloseAppDialog(getActivity(),

                    // close the app
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            getActivity().finish();
                            // finish() alone would leave the process running; exit(0) ends it so
                            // the next start reads the new current values afresh.
                            Runtime.getRuntime().exit(0);
                        }
                    },

                    // dismiss the dialog
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // This fragment's analyticsEnabled keeps its old value until its view
                            // is recreated; the stored values are already updated.
                            dialogInterface.dismiss();
                        }
                    }).show();
        }
    }
}
