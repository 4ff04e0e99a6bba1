/*
 * Runs the app's main screen: a navigation drawer and toolbar switch screens inside one fragment
 * container, the drawer header offers colour themes and a night-mode switch, and video zip files
 * are fetched through the platform DownloadManager. Screen history is kept in fragmentBackstack as
 * integer type codes, with the last entry being the current screen; drawer picks and search push
 * codes, and back presses or search collapse pop them, survive recreation through the saved state.
 * A download runs requestDownload → prepareZipFile → startDownloadIfNeeded → VideoUrlFetcher or
 * downloadFromAssets → startDownload, and a 403 reported to DownloadResultReceiver restarts it
 * from the assets URL. Firebase callable functions supply signed video links, post-login user data
 * and reset calls. onCreate must assign prefs and the views before the other methods and
 * listeners, which read them without further checks.
 */
package com.lanrizo.theorytest.startscreen;

import app.purchase.RewardTracker;
import app.purchase.UnlockBottomSheet;

import app.history.HistoryFragment;
import app.database.TheoryDatabase;
import promo.DownloadArgs;
import app.download.ui.DownloadCallback;
import app.download.ui.DownloadFragment;
import app.download.ui.UpgradeFragment;
import app.billing.AppSettingsStore;
import app.billing.BillingManager;
import app.billing.FirestoreManager;
import app.billing.FirestoreSync;
import app.billing.UserSource;
import app.search.SearchResultsFragment;
import app.settings2.SettingsFragment;
import app.videolist.VideoListFragment;
import app.videolist.VideoListHost;
import practice.ui.PracticeFragment;
import progress.AccountInfo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.auxiliary.VideoUrlResult;
import com.lanrizo.theorytest.download.DownloadService;
import com.lanrizo.theorytest.startscreen.settings.LoginActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;

import topics.TopicsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dialogs.DownloadFileDialog;
import results.ResultsFragment;
import main.ActivityCallbacks;
import main.StatsFragment;
import main.UserIdFetchTask;
import reminder.DidYouPassDialog;

public class MainActivity extends AppCompatActivity implements ActivityCallbacks, RewardTracker.EventSource, RewardTracker.RewardListener, PracticeFragment.PracticeHost, DownloadCallback, VideoListHost {

    /**
     * Metadata for one downloadable zip; its position in videoDownloads is the "videos type" index
     * passed between the download methods.
     */
    public static class VideoDownloadSource {
        public int videoType;
        public int videoId;
        public String assetsUrl;
        public String secureUrl;
        public long sizeBytes;
        public String fileName;
        public String checksum;

        public VideoDownloadSource(int videoType, int videoId, String assetsUrl, String secureUrl, long sizeBytes, String fileName, String checksum) {
            this.videoType = videoType;
            this.videoId = videoId;
            this.assetsUrl = assetsUrl;
            this.secureUrl = secureUrl;
            this.sizeBytes = sizeBytes;
            this.fileName = fileName;
            this.checksum = checksum;
        }
    }

    /**
     * Index 0 is the combined zip and index 1 the extra zip; each videoId equals REQ_VIDEO_ALL or
     * REQ_VIDEO_CGI, which is how the switches below map a videoId back to a file name or path.
     */
    public static VideoDownloadSource[] videoDownloads = {
            new VideoDownloadSource(0, 7585, "https://assets.videos.example/hptVideos/combined2.zip", "https://secure.videos.example/hptVideos/combined2.zip", 402348107L, "combined.zip", "0780ddfc0f3746adb98f4eb311e21b62"),
            new VideoDownloadSource(1, 7586, "https://assets.videos.example/hptVideos/CGI11_20.zip", "https://secure.videos.example/hptVideos/CGI11_20.zip", 172335504L, "cgiExtraVideos.zip", "9bbadbbaa8d9a29550ff2bdfc298d0cb")};
    /**
     * These two values are both the videoId switch keys and the permission request codes handled
     * in onRequestPermissionsResult.
     */
    private static final int REQ_VIDEO_ALL = 7585;
    private static final int REQ_VIDEO_CGI = 7586;

    private final BillingManager startupTasks = BillingManager.INSTANCE;
    private final FirestoreManager userSession = FirestoreManager.instance;

    private final UserSource settingsRepository = UserSource.instance;
    private SharedPreferences prefs;
    /**
     * Set by requestBundle and consumed once in onActivityResult for request 3005, then cleared,
     * so each share fires its callback at most once.
     */
    private RewardTracker.EventCallback shareCallback;
    private boolean categoriesChosen;
    private boolean crashReportsEnabled;
    private boolean analyticsEnabled;
    /**
     * Stamped in onResume and read in onPause to add the visible time to the running total.
     */
    private long resumedAtMillis;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private LinearLayout headerLayout;
    /**
     * Raw list of Integer screen codes: 0 practice, 1 results, 2 history, 3 topics, 4 promo, 5
     * stats, 6 settings, 22 search. It is saved in onSaveInstanceState and restored in onCreate.
     */
    private ArrayList fragmentBackstack;
    /**
     * Only filled from saved state; onResume puts it back on the toolbar after recreation.
     */
    private CharSequence toolbarTitle;
    private AppSettingsStore licenseChecker;
    private TheoryDatabase unlockStore;
    private AccountInfo unlockPurchases;
    private MenuItem searchMenuItem;

    @Override
    public void showOverlay() {
        // The empty click listener makes the overlay consume taps, so views underneath it get none
        // while it is visible.
        final View overlay = findViewById(2131296877);
        overlay.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(v -> {
            // swallows clicks on the overlay
        });
    }

    @Override
    public void hideOverlay() {
        // The null check lets onBackPressed call this whatever layout is currently inflated.
        View overlay = findViewById(2131296877);
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void openTutorialMode() {
        // The current instance finishes, so the fresh one started with tutorial_mode true takes
        // its place rather than stacking on top.
        startActivity(createTutorialIntent(MainActivity.this, true));
        finish();
    }

    @Override
    public void requestDownload(int videoType) {
        // Caller types 1 and 2 map to internal indices 0 and 1; any other value is ignored.
        // Passing false tries a signed link before the assets URL.
        if (videoType == 1) {
            prepareZipFile(0, false);
        } else if (videoType == 2) {
            prepareZipFile(1, false);
        }
    }

    @Override
    public void launchPrompt(Context context) {
        // In a free product only the toast path runs, and the toast shows only when the account
        // state check passes; otherwise the bundled upgrade app is launched or offered for
        // install.
        if (AppHelpers.isFreeProduct(context.getPackageName())) {
            showAlreadyUnlockedToast();
        } else {
            AppHelpers.launchOrInstallApp(context, "com.lanrizo.theorytest.lgvwithhpt", null);
        }
    }

    @Override
    public void onResult(boolean addToHistory) {
        // The promo code 4 is pushed only on request; createPromoFragment is evaluated again here,
        // so the screen shown follows the current unlock state.
        if (addToHistory) {
            fragmentBackstack.add(4);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(2131296601, createPromoFragment(this))
                .commit();
        navigationView.setCheckedItem(2131296639);
    }

    @Override
    public void requestBundle(RewardTracker.EventCallback callback) {
        this.shareCallback = callback;
        // Started for result 3005, so onActivityResult runs the stored callback once the chooser
        // returns, whatever its result code.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://share.app.example/qiB7");
        startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 3005);
    }

    @Override
    public void openLogin() {
        startLoginActivity(this);
    }

    @Override
    public void showUpgradePrompt() {
        // Shown with a fixed tag; it takes two empty strings as its arguments.
        UnlockBottomSheet.newInstance("", "").show(getSupportFragmentManager(), "bottom_sheet_unlock_container");
    }

    /**
     * Receives results from DownloadService; the Handler built on the main thread makes
     * onReceiveResult run there, so it can touch fragments.
     */
    public class DownloadResultReceiver extends ResultReceiver {

        public DownloadResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only code 403 is acted on; any other code just goes through the base class.
            if (resultCode == 403) {
                // Defaults to -1 so a missing bundle or key skips the retry.
                int videosType = -1;
                if (resultData != null)
                    videosType = resultData.getInt("videos_type", -1);
                if (videosType >= 0) {
                    clearDownloadDialogFragment();
                    // Passing true makes the retry use assetsUrl rather than request a new signed
                    // link; e.g. 403 with videos_type 1 → prepareZipFile(1, true) →
                    // downloadFromAssets(1) → the second entry's assets URL.
                    prepareZipFile(videosType, true);
                }

            }
        }
    }

    /**
     * The flag is read back in onCreate as isReEntry and passed to PracticeFragment.newInstance.
     */
    public static Intent createTutorialIntent(Context context, boolean showTutorial) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tutorial_mode", showTutorial);
        return intent;
    }

    /**
     * Stops with an info dialog unless external storage is mounted, since the download target lies
     * on external storage.
     */
    private void prepareZipFile(int videosType, boolean downloadedFromAssets) {
        AppHelpers.logMessage(this, "prepareZipFile() videosType: " + videosType);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppHelpers.logMessage(this, "no media mounted");
            AppHelpers.createInfoDialog(this).show();
            return;
        }
        AppHelpers.logMessage(this, "media mounted");
        startDownloadIfNeeded(videosType, downloadedFromAssets);
    }

    /**
     * An existing target file counts as finished or still downloading, so repeated requests never
     * enqueue a second copy; onDownloadFailed deletes the file so a later request can start again.
     */
    private void startDownloadIfNeeded(int videosType, boolean fromAssets) {
        int videoId = videoDownloads[videosType].videoId;
        String filename = null;
        // The videoId from the table picks which helper path is checked.
        switch (videoId) {
            case REQ_VIDEO_ALL:
                filename = AppHelpers.getCombinedZipPath(this);
                break;
            case REQ_VIDEO_CGI:
                filename = AppHelpers.getExtraVideosPath(this);
        }
        File downloadedFile = new File(filename);
        if (downloadedFile.exists()) {
            AppHelpers.logMessage(this, "either file is completed or it's being downloaded, but it exists");
            return;
        }
        AppHelpers.logMessage(this, "the file doesn't exist");
        // Usable bytes on the external storage root are compared with the zip's full size before
        // anything is enqueued.
        long freeSpace = Environment.getExternalStorageDirectory().getUsableSpace();
        long zipFileSize = videoDownloads[videosType].sizeBytes;
        if (freeSpace < zipFileSize) {
            AppHelpers.logMessage(this, "not enough space");
            // Integer division by one million then plus one rounds up to whole megabytes, e.g.
            // 402348107 → 402 + 1 = 403 and 172335504 → 172 + 1 = 173; an exact multiple still
            // gains one.
            int mb = (int) ((zipFileSize / 1000000) + 1);
            AppHelpers.createRefundDialog(this, mb).show();
        } else {
            AppHelpers.logMessage(this, "enough space");
            if (fromAssets) {
                downloadFromAssets(videosType);
            } else {
                // A new fetcher per request, so its finished flag starts false each time.
                new VideoUrlFetcher().fetchVideoUrl(videosType);
            }
        }
    }

    /**
     * Uses the table's assets URL directly, without a remote call; this is both the 403 retry and
     * the fallback when no signed link could be obtained.
     */
    private void downloadFromAssets(int videosType) {
        VideoDownloadSource downloadSource = videoDownloads[videosType];
        String url = downloadSource.assetsUrl;
        int videoId = downloadSource.videoId;
        AppHelpers.logMessage(this, "(reserved download: using assets link) videos type: " + videosType + " (uri=" + url + ")");
        startDownload(videoId, url);
    }

    /**
     * Picks the stored file name by videoId, enqueues the download, records its id, starts
     * DownloadService with a new receiver and shows the progress dialog for that id.
     */
    private void startDownload(int videoId, String uri) {
        String filename = null;
        switch (videoId) {
            case REQ_VIDEO_ALL:
                filename = "combined.zip";
                break;
            case REQ_VIDEO_CGI:
                filename = "cgiExtraVideos.zip";
                break;
        }
        long downloadId = enqueueDownload(uri, filename);
        switch (videoId) {
            case REQ_VIDEO_ALL:
                // commit writes synchronously, so the id is stored before the service below is
                // started.
                prefs.edit().putLong("all_videos_downloading_id", downloadId).commit();
                break;
            case REQ_VIDEO_CGI:
                prefs.edit().putLong("cgi_extra_videos_downloading_id", downloadId).commit();
                break;
        }
        // Each started download gets its own receiver, so a 403 from the service reaches this
        // activity instance.
        ResultReceiver receiver = new DownloadResultReceiver(new Handler());
        ContextCompat.startForegroundService(this, DownloadService.newIntent(this, receiver));

        showDownloadDialog(downloadId);
    }

    private void showDownloadDialog(long downloadId) {
        // Any earlier download dialog is removed first, so only one fragment holds the tag.
        clearDownloadDialogFragment();

        DialogFragment dialogFragment = DownloadFileDialog.newInstance(downloadId);
        // No frame plus the full-screen platform theme, and setShowsDialog(false) stops the
        // fragment from creating its own dialog window.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        dialogFragment.setShowsDialog(false);
        dialogFragment.show(getSupportFragmentManager(), "download_file_dialog_fragment");
    }

    /**
     * commitAllowingStateLoss lets this run from the receiver callback even after the activity has
     * saved its state, where a plain commit would throw IllegalStateException.
     */
    private void clearDownloadDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("download_file_dialog_fragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDownloadFailed(int type) {
        AppHelpers.logMessage(this, "delete failed file if any");
        String filename = null;
        switch (type) {
            case 0:
                filename = AppHelpers.getCombinedZipPath(this);
                break;
            case 1:
                filename = AppHelpers.getExtraVideosPath(this);
        }
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Gets a download URL off the main thread: a saved link is reused unless it is about to
     * expire; otherwise a Firebase function is called and the worker thread blocks until its
     * listener reports. The result then goes back to the UI thread, which downloads from the link
     * or falls back to the assets URL.
     */
    public class VideoUrlFetcher {
        ProgressDialog progressDialog = null;
        boolean finished = false;
        /**
         * Written by the completion listener and read by the worker after awaitFinished; the
         * synchronized wait and notify hand the value across threads.
         */
        private VideoUrlResult linkData = null;

        public void fetchVideoUrl(int videosType) {
            progressDialog = AppHelpers.createProgressDialog(MainActivity.this, "Connecting...");
            progressDialog.show();

            new Thread(() -> {
                VideoUrlResult latestLink = AppHelpers.findLatestLink(MainActivity.this, videosType);
                // A link counts only when one is stored and is not close to expiry; anything else
                // triggers a fresh function call.
                boolean isLinkValid = latestLink != null && !AppHelpers.isLinkExpiringSoon(latestLink);
                if (!isLinkValid) {
                    // A Tasks listener added without an executor runs on the main thread, so the
                    // worker thread must block in awaitFinished until the listener has run.
                    requestResourceUrl(FirebaseFunctions.getInstance(), videosType).addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            String errorMessage = "(url resource) firebase function call error";
                            AppHelpers.logMessage(MainActivity.this, errorMessage);
                            Exception e = task.getException();
                            if (e instanceof FirebaseFunctionsException) {
                                FirebaseFunctionsException functionsException = (FirebaseFunctionsException) e;
                                FirebaseFunctionsException.Code code = functionsException.getCode();
                                Object details = functionsException.getDetails();
                                errorMessage = "(url resource) exception instanceof FirebaseFunctionsException: " + code + "; " + details;
                                // Analytics events are sent only when the user setting read in
                                // onCreate allows it.
                                if (analyticsEnabled) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Description", errorMessage);
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("Nonstandard", bundle);
                                }
                                AppHelpers.logMessage(MainActivity.this, errorMessage);
                            }
                            // Every failure is logged again with the plain exception, after the
                            // more detailed Functions message when there is one.
                            errorMessage = "(url resource) exception: " + e;
                            if (analyticsEnabled) {
                                Bundle bundle = new Bundle();
                                bundle.putString("Description", errorMessage);
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("Nonstandard", bundle);
                            }
                            AppHelpers.logMessage(MainActivity.this, errorMessage);
                        } else {
                            linkData = task.getResult();
                        }
                        // Reached on both success and failure, so the waiting worker thread is
                        // released in either case.
                        markFinished();
                    });
                    awaitFinished();
                } else {
                    // A still-valid saved link skips the network call and the wait.
                    linkData = latestLink;
                }

                // Save the link for further use and continue with it, or fall back to the assets link
                runOnUiThread(() -> {
                    // The progress dialog is dismissed on the UI thread before choosing between
                    // the two download paths.
                    progressDialog.dismiss();
                    if (linkData != null) {
                        // Saving the link lets later requests reuse it through findLatestLink
                        // until it is near expiry.
                        AppHelpers.saveLink(MainActivity.this, linkData);
                        int videoId = videoDownloads[videosType].videoId;
                        AppHelpers.logMessage(MainActivity.this, "download for videos type: " + videosType + " (uri=" + linkData.getUrl() + ")");
                        startDownload(videoId, linkData.getUrl());
                    } else {
                        // linkData stays null when the function call failed, so the assets URL is
                        // the fallback.
                        downloadFromAssets(videosType);
                    }
                });
            }).start();
        }

        /**
         * Sets the flag under the fetcher's monitor and wakes any thread waiting in awaitFinished.
         */
        public synchronized void markFinished() {
            finished = true;
            notifyAll();
        }

        /**
         * The loop rechecks the flag after every wake-up; an interrupt is caught and the wait
         * continues, so only markFinished ends it.
         */
        public synchronized void awaitFinished() {
            while (!finished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // retry
                }
            }
        }
    }

    @Override
    public void handleBackPressed() {
        onBackPressed();
    }

    @Override
    public void setToolbarTitle(String title, boolean topFragment) {
        if (toolbar != null) {
            toolbar.setTitle(title);
            if (topFragment) {
                toolbar.setNavigationIcon(2131230798);
                toolbar.getNavigationIcon().setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969523), PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationOnClickListener(v -> onBackPressed());
            } else {
                toolbar.setNavigationIcon(2131231172);
                toolbar.getNavigationIcon().setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969523), PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationOnClickListener(v -> drawer.openDrawer(Gravity.LEFT));
            }
        }
    }

    @Override
    public NavigationView getNavigationView() {
        return navigationView;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setToolbarButtonVisible(boolean visible) {
        // This toolbar button is wired to handleBackPressed in onCreate.
        if (visible) {
            toolbar.findViewById(2131296932).setVisibility(View.VISIBLE);
        } else {
            toolbar.findViewById(2131296932).setVisibility(View.GONE);
        }
    }

    /**
     * The container is always replaced and the practice drawer item checked; onBackPressed calls
     * this with false to reload practice without adding a history entry.
     */
    public void showPracticeFragment(boolean addToHistory, boolean isReEntry) {
        // Its type (0) is pushed onto the screen history only when requested.
        if (addToHistory) {
            fragmentBackstack.add(0);
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(2131296601, PracticeFragment.newInstance(isReEntry))
                .commit();
        navigationView.setCheckedItem(2131296875);
    }

    /**
     * Unlocks need a stored unique_user_id. With one, a full product records unlock_full_version
     * and a mock-test product records unlock_combined; without one, only a true testModeAdPolicy
     * starts UserIdFetchTask, which onCreate passes for every non-free product.
     */
    public void checkUnlockPurchase(String packageName, boolean testModeAdPolicy) {
        String key = "unique_user_id";
        String defValue = null;
        String uniqueUserId = prefs.getString(key, defValue);

        if (!TextUtils.isEmpty(uniqueUserId)) {
            if (AppHelpers.isFullProduct(packageName)) {
                //                Store purchase on user device
                unlockProduct(unlockStore, "unlock_full_version", uniqueUserId);
            } else if (AppHelpers.isMockTestProduct(packageName)) {
                //                Store purchase on user device
                unlockProduct(unlockStore, "unlock_combined", uniqueUserId);
            }

        } else if (testModeAdPolicy) {
            // Fallback for unique user id
            new UserIdFetchTask(this).execute();

        }
    }

    private void showAlreadyUnlockedToast() {
        // When the account state check fails, nothing is shown.
        if (AppHelpers.isSameAccountState(unlockPurchases)) {
            Toast.makeText(this, "The app is already unlocked", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Nothing happens if either id is empty. "CD" is inserted for any product, and "allHPT" only
     * for unlock_combined; each exists check keeps the insert from being repeated, e.g.
     * unlock_full_version adds only "CD".
     */
    private static void unlockProduct(TheoryDatabase unlockStore, String productId, String uniqueId) {
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(uniqueId)) {
            if (!unlockStore.ownedItemExists("CD")) {
                unlockStore.insertOwnedItem("CD", uniqueId, null, true);
            }

            if (TextUtils.equals(productId, "unlock_combined") && !unlockStore.ownedItemExists("allHPT")) {
                unlockStore.insertOwnedItem("allHPT", uniqueId, null, true);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3004) {
            if (resultCode == RESULT_OK) {
                // Runs only after a successful login: data is synced again, then
                // addExtraDataToUser is called; a cancelled login does nothing.
                new FirestoreSync(this, FirebaseFirestore.getInstance()).syncAll();
                FirebaseFunctions firebaseFunctions = FirebaseFunctions.getInstance();

                Task<String> resultTask = addUserExtraData(firebaseFunctions);

                resultTask.addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        String errorMessage = "firebase function call error";
                        AppHelpers.logMessage(MainActivity.this, errorMessage);
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException functionsException = (FirebaseFunctionsException) e;

                            FirebaseFunctionsException.Code code = functionsException.getCode();
                            Object details = functionsException.getDetails();

                            errorMessage = "exception instanceof FirebaseFunctionsException: " + code + "; " + details;
                            AppHelpers.logMessage(MainActivity.this, errorMessage);
                        }
                        errorMessage = "exception: " + e;
                        AppHelpers.logMessage(MainActivity.this, errorMessage);
                        // A failed call restarts the app; a successful one needs no further action
                        // here.
                        restartApp();
                    }
                });
            }
            return;
        }
        if (requestCode == 3005) {
            // Fires regardless of resultCode, because a chooser reports no reliable result.
            if (shareCallback != null) {
                shareCallback.onEvent(null);
                shareCallback = null;
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private static Task<String> addUserExtraData(FirebaseFunctions firebaseFunctions) {
        // Create the arguments to the callable function.
        Map<String, Object> data = new HashMap<>();
        // Consent is always sent as false, together with a fixed app identifier.
        data.put("newsletter_consent", Boolean.FALSE);
        data.put("app", "com.lanrizo.theorytest.lgv");
        return firebaseFunctions
                .getHttpsCallable("addExtraDataToUser")
                .call(data)
                .continueWith(task -> {
                    // getResult rethrows a failed call, so the returned task fails with it.
                    task.getResult();
                    return "result";
                });
    }

    private static Task<VideoUrlResult> requestResourceUrl(FirebaseFunctions firebaseFunctions, int videosType) {
        // Sends the secure URL with a random 12-character passphrase1 and passphrase2, the SHA-256
        // hex of a fixed prefix followed by passphrase1.
        String uri = videoDownloads[videosType].secureUrl;
        String passphrase1 = AppHelpers.generateRandomString(12);
        String passphrase2baseline = "YOUR_RESOURCE_URL_SALT" + passphrase1;
        String passphrase2 = AppHelpers.sha256Hex(passphrase2baseline);
        // Create the arguments to the callable function.
        Map<String, Object> data = new HashMap<>();
        data.put("passphrase1", passphrase1);
        data.put("passphrase2", passphrase2);
        data.put("URL", uri);
        return firebaseFunctions
                .getHttpsCallable("resourceURL2")
                .call(data)
                .continueWith(task -> {
                    // getResult throws for a failed call; a missing "doom" fails the unboxing.
                    // Either makes the returned task fail, and VideoUrlFetcher then falls back to
                    // the assets URL.
                    HashMap map = (HashMap) task.getResult().getData();
                    String url = (String) map.get("URL");
                    long doom = (Long) map.get("doom");
                    // Expiry is doom plus 12 × 3600 × 1000 = 43,200,000 ms (12 hours), e.g. doom
                    // 1,000,000 gives expiry 44,200,000.
                    long expiry = doom + 12 * 3600 * 1000L;
                    return new VideoUrlResult(url, expiry, videosType);
                });
    }

    @Override
    public void onUnlockRequested() {
        showUpgradePrompt();
    }

    /**
     * Sends app "CD" and the reset time; the fixed "result" string only signals success.
     */
    public static Task<String> callResetFlags(FirebaseFunctions firebase, long resetTime) {
        Map<String, Object> data = new HashMap<>();
        data.put("app", "CD");
        data.put("time", resetTime);
        // getResult rethrows a failed call, so the returned task fails with it and the caller
        // logs the failure.
        return firebase.getHttpsCallable("resetFlags").call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(Task<HttpsCallableResult> task) {
                        task.getResult();
                        return "result";
                    }
                });
    }

    /**
     * Same request shape as callResetFlags against the resetStatistics function; a failed call
     * fails the returned task through getResult.
     */
    public static Task<String> callResetStatistics(FirebaseFunctions functions, long resetTime) {
        Map<String, Object> data = new HashMap<>();
        data.put("app", "CD");
        data.put("time", resetTime);
        return functions.getHttpsCallable("resetStatistics").call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(Task<HttpsCallableResult> task) {
                        task.getResult();
                        return "result";
                    }
                });
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(2131296601);

        // During the tutorial, back removes the overlay and showcases and reloads practice without
        // touching history, so no screen is popped.
        if (fragment instanceof PracticeFragment && ((PracticeFragment) fragment).isTutorialActive()) {
            hideOverlay();
            PracticeFragment practiceFragment = (PracticeFragment) fragment;
            practiceFragment.dismissShowcases();
            showPracticeFragment(false, false);
            return;
        }

        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            popFragmentBackstack();
        }
    }

    /**
     * Drops the current entry, then rebuilds the one now on top, e.g. [0, 3, 1] becomes [0, 3] and
     * shows topics. From [0] the list empties and the base class handles back, which leaves the
     * activity.
     */
    private void popFragmentBackstack() {
        if (!fragmentBackstack.isEmpty()) {
            int i = fragmentBackstack.size() - 1;
            fragmentBackstack.remove(i);
        }

        if (!fragmentBackstack.isEmpty()) {
            int i = fragmentBackstack.size() - 1;
            int fragmentType = (Integer) fragmentBackstack.get(i);
            Fragment fragment = null;

            // Only the types listed here are rebuilt and get their drawer item checked. Any other
            // code, such as 22, leaves the current fragment in place.
            switch (fragmentType) {
                case 0:
                    fragment = PracticeFragment.newInstance(false);
                    navigationView.setCheckedItem(2131296875);
                    break;
                case 1:
                    fragment = ResultsFragment.newInstance();
                    navigationView.setCheckedItem(2131296868);
                    break;
                case 2:
                    fragment = HistoryFragment.newInstance();
                    navigationView.setCheckedItem(2131296739);
                    break;
                case 3:
                    fragment = TopicsFragment.newInstance();
                    navigationView.setCheckedItem(2131296409);
                    break;
                case 4:
                    fragment = createPromoFragment(this);
                    navigationView.setCheckedItem(2131296639);
                    break;
                case 5:
                    fragment = StatsFragment.newInstance();
                    navigationView.setCheckedItem(2131296840);
                    break;
                case 6:
                    fragment = SettingsFragment.newInstance();
                    navigationView.setCheckedItem(2131296994);
                    break;
            }

            // A code without a case leaves fragment null, so no transaction is made.
            if (fragment != null)
                getSupportFragmentManager().beginTransaction()
                        .replace(2131296601, fragment)
                        .commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startupTasks.restorePurchases();

        licenseChecker = new AppSettingsStore(getApplicationContext());
        unlockPurchases = AccountInfo.getInstance(this);
        unlockStore = TheoryDatabase.getInstance(getApplicationContext());

        // Like startDownload, this starts DownloadService with a fresh receiver, here on every
        // creation.
        ResultReceiver receiver = new DownloadResultReceiver(new Handler());
        ContextCompat.startForegroundService(this, DownloadService.newIntent(this, receiver));

        // LiveData delivers only once the activity is started, which is after onCreate has
        // assigned navigationView and drawer that the observer uses.
        observeSubscriptions();

        boolean nightMode = AppHelpers.isNightModeOn(this);
        if (nightMode) {
            // Night mode uses one fixed style; otherwise the saved theme style is applied.
            setTheme(2131951916);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }

        // Implementation for edge to edge drawing of system bars
        Window window = getWindow();
        // The two window flags let the app draw behind the system bars; applyInsets then pads the
        // root view.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setContentView(2131492897);

        // ui insets
        View rootView = findViewById(2131296705);
        ActivityHelper.applyInsets(rootView);

        prefs = getSharedPreferences("app_settings", MODE_PRIVATE);

        // Read once per creation; analyticsEnabled later gates the analytics events in
        // VideoUrlFetcher.
        categoriesChosen = prefs.getBoolean("are_primary_categories_chosen", true);
        crashReportsEnabled = prefs.getBoolean("crash_reports_enabled_current_value", true);
        analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        FirestoreSync firestoreSync = new FirestoreSync(this, firestore);
        // Starts the Firestore listener with no argument, then runs a full sync.
        firestoreSync.startListening(null);
        firestoreSync.syncAll();

        // Runs once per install: use_extra_cgi_file is set only if the combined zip already
        // exists, and the completion flag is set either way so the check never repeats.
        if (!prefs.getBoolean("is_check_for_extra_cgi_completed", false)) {
            String combinedZipPath = AppHelpers.getCombinedZipPath(this);
            File zipFile = new File(combinedZipPath);
            SharedPreferences.Editor edit = prefs.edit();
            if (zipFile.exists()) {
                edit.putBoolean("use_extra_cgi_file", true);
            }
            edit.putBoolean("is_check_for_extra_cgi_completed", true).commit();
        }

        String packageName = this.getPackageName();

        // Only a fresh launch, not recreation, counts a launch and resets test_was_opened and
        // promote_dialogs_shown, so onResume can show its prompt at most once per launch.
        if (savedInstanceState == null) {
            int launchesCount = prefs.getInt("launches_count", 0);
            launchesCount++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("launches_count", launchesCount);
            editor.putBoolean("test_was_opened", false);
            editor.putBoolean("promote_dialogs_shown", false);
            editor.apply();
        }

        if (savedInstanceState == null) {
            fragmentBackstack = new ArrayList();
        } else {
            // On recreation the screen history comes back from the saved state instead of starting
            // empty.
            fragmentBackstack = savedInstanceState.getIntegerArrayList("fragments_backstack");
        }

        toolbar = findViewById(2131297130);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        drawer = findViewById(2131296782);

        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(2131231172);
            toolbar.setNavigationOnClickListener(v -> drawer.openDrawer(Gravity.LEFT));
        }

        Button backButton = toolbar.findViewById(2131296932);
        backButton.setOnClickListener(v -> handleBackPressed());

        navigationView = findViewById(2131296784);

        // The purchase item starts hidden when a purchase or subscription is known;
        // observeSubscriptions shows or hides it again when entitlements change.
        if (AppHelpers.isPurchased(unlockStore) || licenseChecker.hasSubscription()) {
            MenuItem purchase = navigationView.getMenu().findItem(2131297170);
            purchase.setVisible(false).setEnabled(false);
        }

        View actionViewNightMode = navigationView.getMenu().findItem(2131296794).getActionView();
        SwitchCompat itemSwitch = (SwitchCompat) actionViewNightMode;

        // The switch is set before its listener is attached, so this initial state does not
        // trigger a theme change.
        if (nightMode) {
            itemSwitch.setChecked(true);
        } else {
            itemSwitch.setChecked(false);
        }

        // Checking it turns night mode on and recreates the activity; unchecking turns it off and
        // reapplies the saved colour theme.
        itemSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AppHelpers.setNightModeOn(MainActivity.this, true);
                selectTheme(5);
            } else {
                AppHelpers.setNightModeOn(MainActivity.this, false);
                int savedTheme = AppHelpers.getSelectedTheme(MainActivity.this);
                selectTheme(savedTheme);
            }
        });

        // The four dark views set up below are the selection markers. showSelectedIndicator and
        // selectTheme show at most one of them.
        headerLayout = (LinearLayout) navigationView.getMenu().findItem(2131296433).getActionView();

        View white = headerLayout.findViewById(2131297205);
        // Each swatch gets an oval of its colour from createColoredBackground.
        white.setBackground(createColoredBackground(Color.parseColor("#ebebf1")));

        View yellow = headerLayout.findViewById(2131297220);
        yellow.setBackground(createColoredBackground(Color.parseColor("#f9b423")));

        View blue = headerLayout.findViewById(2131296384);
        blue.setBackground(createColoredBackground(Color.parseColor("#126eb6")));

        View pink = headerLayout.findViewById(2131296870);
        pink.setBackground(createColoredBackground(Color.parseColor("#d9aee1")));

        // dark1 to dark4 are the views selectTheme calls whiteMode, yellowMode, blueMode and
        // pinkMode.
        View dark1 = headerLayout.findViewById(2131296480);
        int darkColor = Color.parseColor("#021b2a");
        dark1.setBackground(createColoredBackground(darkColor));

        View dark2 = headerLayout.findViewById(2131296481);
        dark2.setBackground(createColoredBackground(darkColor));

        View dark3 = headerLayout.findViewById(2131296478);
        dark3.setBackground(createColoredBackground(darkColor));

        View dark4 = headerLayout.findViewById(2131296479);
        dark4.setBackground(createColoredBackground(darkColor));

        // If the switch was on, unchecking it fires its listener first, which reapplies the old
        // saved theme; the selectTheme call after it then saves this choice, so the new value is
        // the one kept.
        headerLayout.findViewById(2131297206).setOnClickListener(v -> {
            AppHelpers.setNightModeOn(MainActivity.this, false);
            itemSwitch.setChecked(false);
            selectTheme(1);
        });

        headerLayout.findViewById(2131297221).setOnClickListener(v -> {
            AppHelpers.setNightModeOn(MainActivity.this, false);
            itemSwitch.setChecked(false);
            selectTheme(2);
        });

        headerLayout.findViewById(2131296385).setOnClickListener(v -> {
            AppHelpers.setNightModeOn(MainActivity.this, false);
            itemSwitch.setChecked(false);
            selectTheme(3);
        });

        headerLayout.findViewById(2131296871).setOnClickListener(v -> {
            AppHelpers.setNightModeOn(MainActivity.this, false);
            itemSwitch.setChecked(false);
            selectTheme(4);
        });

        // In night mode no colour marker is shown.
        if (!nightMode) {
            int selectedTheme = AppHelpers.getSelectedTheme(this);
            showSelectedIndicator(selectedTheme);
        }

        navigationView.setNavigationItemSelectedListener(item -> {
            // Collapsing an expanded search fires the collapse listener, which pops the search
            // entry before any new screen is pushed.
            if (searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(2131296601);

            switch (item.getItemId()) {
                // Each screen item returns early if that screen is already shown; otherwise it
                // pushes its code, replaces the container and closes the drawer after 250 ms.
                case 2131296409:
                    if (currentFragment instanceof TopicsFragment) {
                        return true;
                    }
                    item.setChecked(true);

                    fragmentBackstack.add(3);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(2131296601, TopicsFragment.newInstance())
                            .commit();

                    //                Close drawer with slight delay
                    drawer.postDelayed(() -> drawer.closeDrawer(Gravity.LEFT), 250);
                    break;
                // This item only shows an install dialog and leaves the history untouched.
                case 2131296632:
                    item.setChecked(true);

                    DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
                        AppHelpers.launchOrInstallApp(MainActivity.this, "com.lanrizo.highwaycode", null);
                        dialog.dismiss();
                    };

                    DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();
                    AppHelpers.createInstallDialog(this, positiveListener, negativeListener).show();
                    return true;
                case 2131296639:
                    // Either promo screen already showing counts as being there, since
                    // createPromoFragment may return either one.
                    if (currentFragment instanceof UpgradeFragment ||
                            currentFragment instanceof DownloadFragment) {
                        return true;
                    }
                    item.setChecked(true);

                    String packageName1 = MainActivity.this.getApplicationContext().getPackageName();
                    // A full product gets an update dialog instead of a screen change; other
                    // products push code 4 and show the promo screen.
                    if (AppHelpers.isFullProduct(packageName1)) {
                        DialogInterface.OnClickListener positiveListener1 = (dialog, which) -> {
                            AppHelpers.launchOrInstallApp(MainActivity.this, "com.lanrizo.hazardperceptiontest", null);
                            dialog.dismiss();
                        };

                        DialogInterface.OnClickListener negativeListener1 = (dialog, which) -> dialog.dismiss();

                        AppHelpers.createUpdateDialog(this, positiveListener1, negativeListener1).show();
                    } else {
                        fragmentBackstack.add(4);
                        Fragment fragment = createPromoFragment(MainActivity.this);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(2131296601, fragment)
                                .commit();
                        drawer.postDelayed(() -> drawer.closeDrawer(Gravity.LEFT), 250);
                    }
                    break;
                case 2131296739:
                    if (currentFragment instanceof HistoryFragment) {
                        return true;
                    }
                    item.setChecked(true);

                    fragmentBackstack.add(2);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(2131296601, HistoryFragment.newInstance())
                            .commit();

                    //                Close drawer with slight delay
                    drawer.postDelayed(() -> drawer.closeDrawer(Gravity.LEFT), 250);
                    break;
                // The switch is toggled in a posted runnable, which fires its listener and
                // recreates the activity; this item is never checked itself.
                case 2131296794:
                    //                Toggle the night mode switch manually
                    navigationView.post(() -> {
                        navigationView.setCheckedItem(2131296734);
                        if (itemSwitch.isChecked()) {
                            itemSwitch.setChecked(false);
                        } else {
                            itemSwitch.setChecked(true);
                        }
                    });
                    break;
                case 2131296840:
                    if (currentFragment instanceof StatsFragment) {
                        return true;
                    }
                    item.setChecked(true);

                    fragmentBackstack.add(5);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(2131296601, StatsFragment.newInstance())
                            .commit();

                    //                Close drawer with slight delay
                    drawer.postDelayed(() -> drawer.closeDrawer(Gravity.LEFT), 250);
                    break;
                case 2131296868:
                    if (currentFragment instanceof ResultsFragment) {
                        return true;
                    }
                    item.setChecked(true);

                    fragmentBackstack.add(1);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(2131296601, ResultsFragment.newInstance())
                            .commit();

                    //                Close drawer with slight delay
                    drawer.postDelayed(() -> drawer.closeDrawer(Gravity.LEFT), 250);
                    break;
                case 2131296875:
                    if (currentFragment instanceof PracticeFragment) {
                        return true;
                    }
                    item.setChecked(true);

                    fragmentBackstack.add(0);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(2131296601, PracticeFragment.newInstance(false))
                            .commit();

                    //                Close drawer with slight delay
                    drawer.postDelayed(() -> drawer.closeDrawer(Gravity.LEFT), 250);
                    break;
                case 2131296994:
                    if (currentFragment instanceof SettingsFragment) {
                        return true;
                    }
                    item.setChecked(true);

                    fragmentBackstack.add(6);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(2131296601, SettingsFragment.newInstance())
                            .commit();

                    //                Close drawer with slight delay
                    drawer.postDelayed(() -> drawer.closeDrawer(Gravity.LEFT), 250);
                    break;
                // Opens the upgrade sheet without changing screens or history.
                case 2131297170:
                    showUpgradePrompt();
                    return true;
            }

            // Returning true marks each selection as handled.
            return true;
        });

        if (savedInstanceState != null) {
            // The restored title is put back on the toolbar in onResume.
            toolbarTitle = savedInstanceState.getCharSequence("toolbar_title");
        }

        if (savedInstanceState == null) {
            // Both branches push code 0 and show practice; the first launch only records that the
            // drawer was seen, and later launches may also offer to open a bundled app.
            boolean isReEntry = getIntent().getBooleanExtra("tutorial_mode", false);
            // The flag is stored as a string; any value other than "true", ignoring case, reads as
            // false.
            Boolean drawerLearned = Boolean.valueOf(prefs.getString("navigation_drawer_learned", "false"));
            if (!drawerLearned) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("navigation_drawer_learned", "true");
                edit.apply();

                fragmentBackstack.add(0);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(2131296601, PracticeFragment.newInstance(isReEntry))
                        .commit();
            } else {

                fragmentBackstack.add(0);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(2131296601, PracticeFragment.newInstance(isReEntry))
                        .commit();

                // The offer appears only when not re-entering, only in the base package, and only
                // if one of the two other packages is installed; the positive button prefers the
                // withhpt package when both are present.
                if (!isReEntry && TextUtils.equals(this.getPackageName(), "com.lanrizo.theorytest.lgv")) {
                    PackageManager packageManager = getPackageManager();
                    if (AppHelpers.isPackageInstalled(packageManager, "com.lanrizo.theorytest.lgv.full") ||
                            AppHelpers.isPackageInstalled(packageManager, "com.lanrizo.theorytest.lgvwithhpt")) {
                        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
                            if (AppHelpers.isPackageInstalled(packageManager, "com.lanrizo.theorytest.lgvwithhpt")) {
                                AppHelpers.launchOrInstallApp(MainActivity.this, "com.lanrizo.theorytest.lgvwithhpt", null);
                            } else {
                                AppHelpers.launchOrInstallApp(MainActivity.this, "com.lanrizo.theorytest.lgv.full", null);
                            }

                        };

                        DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();
                        AppHelpers.createOpenFullAppDialog(this, positiveListener, negativeListener).show();
                    }
                }
            }
        }

        if (savedInstanceState == null) {
            // A fresh launch cancels any pending reminder alarm; onStop schedules it again.
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent intent = AppHelpers.buildNotificationIntent(this);
            intent.cancel();
            alarmManager.cancel(intent);
            // Launched from the reminder notification, the activity shows the follow-up dialog
            // without a frame.
            if (getIntent().getBooleanExtra("one_week_no_use_notification", false)) {
                FragmentManager fm = getSupportFragmentManager();
                DialogFragment newFragment = new DidYouPassDialog();
                newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
                newFragment.setShowsDialog(false);
                newFragment.show(fm, "did_you_pass_your_test_dialog_fragment");
            }
        }

        // Free products skip the unlock check entirely.
        if (!AppHelpers.isFreeProduct(packageName)) {
            checkUnlockPurchase(packageName, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Title and history stored here are read back in onCreate and onResume after recreation.
        super.onSaveInstanceState(outState);

        outState.putCharSequence("toolbar_title", toolbar.getTitle());
        outState.putIntegerArrayList("fragments_backstack", fragmentBackstack);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a title restored from saved state is reapplied here.
        if (!TextUtils.isEmpty(toolbarTitle)) {
            toolbar.setTitle(toolbarTitle);
        }

        // The navigation icon is tinted again on every resume, after any theme change.
        toolbar.getNavigationIcon().setColorFilter(AppHelpers.getThemeColorAttr(this, 2130969523), PorterDuff.Mode.SRC_ATOP);

        int testsTotal = prefs.getInt("test_launches_count", 0);
        boolean skipPromoteDialogs = false;
        boolean testWasOpened = prefs.getBoolean("test_was_opened", skipPromoteDialogs);
        // The prompt appears when the test count is a positive multiple of 3, e.g. 3, 6 or 9 but
        // not 4, a test was opened this launch, nothing is purchased and it has not yet been shown
        // this launch.
        if (testsTotal > 0 && testsTotal % 3 == 0 && testWasOpened) {
            if (!AppHelpers.isPurchased(unlockStore)) {
                if (!prefs.getBoolean("promote_dialogs_shown", false)) {
                    showUpgradePrompt();
                    // commit writes the flag at once, so a quick second resume does not show the
                    // prompt again.
                    prefs.edit().putBoolean("promote_dialogs_shown", true).commit();

                }
            }
        }
        resumedAtMillis = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();

        long now = System.currentTimeMillis();
        // Integer division drops part seconds, e.g. 125,900 ms adds 125 s to overall_time_in_app.
        long sessionSeconds = (now - resumedAtMillis) / 1000;
        long storedSeconds = prefs.getLong("overall_time_in_app", 0);
        long totalSeconds = storedSeconds + sessionSeconds;
        prefs.edit().putLong("overall_time_in_app", totalSeconds).apply();
    }

    @Override
    protected void onStop() {
        // A reminder is scheduled only if rating is not done and the reminder is not turned off. A
        // "full" package needs neither of the other two apps installed, a "withhpt" package needs
        // the base app absent, and any other package always schedules.
        boolean rateDone = prefs.getBoolean("rate_done", false);
        boolean isOneWeekNoUseNotificationDisabled = prefs.getBoolean("dont_show_one_week_no_use_notification", false);
        if (!rateDone && !isOneWeekNoUseNotificationDisabled) {
            String packageName = getPackageName();
            // "full" is tested first, so a name containing both strings takes this branch.
            if (packageName.contains("full")) {
                PackageManager packageManager = getPackageManager();
                if (!AppHelpers.isPackageInstalled(packageManager, "com.lanrizo.theorytest.lgv") &&
                        !AppHelpers.isPackageInstalled(packageManager, "com.lanrizo.theorytest.lgvwithhpt")) {
                    AppHelpers.scheduleReminderAlarm(this);
                }
            } else if (packageName.contains("withhpt")) {
                PackageManager packageManager = getPackageManager();
                if (!AppHelpers.isPackageInstalled(packageManager, "com.lanrizo.theorytest.lgv")) {
                    AppHelpers.scheduleReminderAlarm(this);
                }
            } else {
                AppHelpers.scheduleReminderAlarm(this);
            }
        }

        super.onStop();
    }

    /**
     * Queues the download into the app's external Downloads folder under the given name, allowing
     * metered and roaming networks and sending a Referer header; the returned id is what
     * startDownload stores and shows.
     */
    public long enqueueDownload(String uri, String filename) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri itemUri = Uri.parse(uri);
        DownloadManager.Request request = new DownloadManager.Request(itemUri);
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, filename);
        request.addRequestHeader("Referer", "https://lgv.app.example");
        Log.d("TTR", "Downloading started -> name " + filename + ", uri " + itemUri);
        return downloadManager.enqueue(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623937, menu);

        searchMenuItem = menu.findItem(2131296329);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        EditText editText = searchView.findViewById(2131296977);
        editText.setTextColor(AppHelpers.getThemeColorAttr(this, 2130969523));
        editText.setHintTextColor(AppHelpers.getThemeColorAttr(this, 2130969523));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false leaves submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (!TextUtils.isEmpty(query)) {
                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(2131296601);
                    if (currentFragment instanceof SearchResultsFragment) {
                        ((SearchResultsFragment) currentFragment).showResults(query);
                    }
                }

                // Returns true for every change; an empty query leaves the last results in place.
                return true;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(2131296601);
                if (!(currentFragment instanceof SearchResultsFragment)) {
                    // Code 22 has no case in popFragmentBackstack; collapse pops it, e.g. [0, 3] →
                    // expand → [0, 3, 22] → collapse → [0, 3], showing topics again.
                    fragmentBackstack.add(22);
                    getSupportFragmentManager().beginTransaction()
                            .replace(2131296601, SearchResultsFragment.newInstance())
                            .commit();
                }

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                popFragmentBackstack();
                return true;
            }
        });

        return true;
    }

    private void observeSubscriptions() {
        // On each entitlement change the visible list or practice adapter is refreshed, and the
        // purchase item is shown or hidden; when purchased or subscribed the drawers are also
        // closed.
        BillingManager.INSTANCE.getEntitlements().observe(this, licenses -> {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(2131296601);

            // With no fragment in the container the menu update is skipped too.
            if (currentFragment == null) {
                return;
            }
            if (currentFragment instanceof VideoListFragment) {
                ((VideoListFragment) currentFragment).refreshList();
            } else if (currentFragment instanceof PracticeFragment) {
                ((PracticeFragment) currentFragment).setupAdapter();
            }
            if (!AppHelpers.isPurchased(unlockStore) && !licenseChecker.hasSubscription()) {
                MenuItem purchase = navigationView.getMenu().findItem(2131297170);
                purchase.setVisible(true).setEnabled(true);
            } else {
                MenuItem purchase = navigationView.getMenu().findItem(2131297170);
                purchase.setVisible(false).setEnabled(false);
                drawer.closeDrawers();
            }
        });
    }

    /**
     * Gives each header swatch and selection marker an oval fill of the given colour.
     */
    private static GradientDrawable createColoredBackground(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    /**
     * Hides all four markers, shows the chosen one, saves the choice for 1 to 4 and recreates.
     * Value 5 only recreates, without saving, and other values just hide the markers.
     */
    private void selectTheme(int theme) {
        View whiteMode = headerLayout.findViewById(2131296480);
        View yellowMode = headerLayout.findViewById(2131296481);
        View blueMode = headerLayout.findViewById(2131296478);
        View pinkMode = headerLayout.findViewById(2131296479);

        whiteMode.setVisibility(View.GONE);
        yellowMode.setVisibility(View.GONE);
        blueMode.setVisibility(View.GONE);
        pinkMode.setVisibility(View.GONE);

        switch (theme) {
            case 1:
                whiteMode.setVisibility(View.VISIBLE);
                AppHelpers.saveSelectedTheme(MainActivity.this, 1);
                this.recreate();
                break;
            case 2:
                yellowMode.setVisibility(View.VISIBLE);
                AppHelpers.saveSelectedTheme(MainActivity.this, 2);
                this.recreate();
                break;
            case 3:
                blueMode.setVisibility(View.VISIBLE);
                AppHelpers.saveSelectedTheme(MainActivity.this, 3);
                this.recreate();
                break;
            case 4:
                pinkMode.setVisibility(View.VISIBLE);
                AppHelpers.saveSelectedTheme(MainActivity.this, 4);
                this.recreate();
                break;
            case 5:
                // night mode was switched on; recreate to apply it
                this.recreate();
                break;
        }
    }

    /**
     * Makes visible only the marker for theme 1 to 4; other values show nothing, and nothing is
     * hidden here.
     */
    private void showSelectedIndicator(int theme) {
        switch (theme) {
            case 1:
                headerLayout.findViewById(2131296480).setVisibility(View.VISIBLE);
                break;
            case 2:
                headerLayout.findViewById(2131296481).setVisibility(View.VISIBLE);
                break;
            case 3:
                headerLayout.findViewById(2131296478).setVisibility(View.VISIBLE);
                break;
            case 4:
                headerLayout.findViewById(2131296479).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request codes are the two videoIds; a single granted result restarts the matching
        // download index, and any other code goes to the base class.
        switch (requestCode) {
            case REQ_VIDEO_ALL: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareZipFile(0, false);
                }
                break;
            }
            case REQ_VIDEO_CGI: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareZipFile(1, false);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    public static void startLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Result code 3004 is handled in onActivityResult, which syncs and calls
        // addExtraDataToUser after a successful login.
        activity.startActivityForResult(intent, 3004);
    }

    /**
     * Restart the app and clear the back stack.
     */
    private void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK takes effect only together with NEW_TASK, so this activity ends up as the
        // only one in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Called from onResult, popFragmentBackstack and the drawer; it checks the product and account
     * state on each call, so the screen tracks the current unlock state.
     */
    public static Fragment createPromoFragment(Context context) {
        // A paid product whose videos are still locked gets the upgrade screen; that screen hands
        // over to the list (onResult) once every video is unlocked.
        if (!AppHelpers.isFreeProduct(context.getPackageName())
                && !AppHelpers.isSameAccountState(AccountInfo.getInstance(context))) {
            UpgradeFragment upgrade = new UpgradeFragment();
            upgrade.setArguments(new Bundle());
            return upgrade;
        }
        // Free products, and paid ones whose account state check passes, get the download screen
        // with default arguments.
        DownloadArgs args = new DownloadArgs();
        return DownloadFragment.newInstance(args);
    }

}
