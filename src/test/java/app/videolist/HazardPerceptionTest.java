/*
 * Robolectric tests of hazard perception opened from the drawer. They cover selecting and starting
 * videos in the list, the paid product's promo screen, scoring taps in the video test, and
 * downloading the combined video archive through DownloadManager and DownloadService. The test
 * plays the host's part: it writes the archive file, fires the surface callbacks, sets download
 * statuses and sends the completion broadcast. setUp resets the AccountInfo singleton so unlocks
 * and stars start fresh, and fixes every media duration at 30 s. Waits use await, which polls
 * while idling the main looper, because some work finishes on other threads.
 */
package app.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lanrizo.hptlibrary.actualtest.PlayVideoReviewActivity;
import com.lanrizo.hptlibrary.actualtest.ResultsFragment;
import com.lanrizo.hptlibrary.actualtest.VideosTestActivity;
import com.lanrizo.hptlibrary.menu.PlayIntroductionActivity;
import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.download.DownloadService;
import com.lanrizo.theorytest.startscreen.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import model.VideoItem;
import progress.AccountInfo;
import promo.DownloadArgs;

/** Hazard perception from the drawer: the video list, the video test and the video downloads. */
@RunWith(RobolectricTestRunner.class)
public class HazardPerceptionTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Clears the static singleton so getInstance builds a new AccountInfo, dropping stars and
        // unlocks from earlier tests.
        Field instance = AccountInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putString("navigation_drawer_learned", "true").commit();
        // the host's media: every video lasts 30 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /**
     * Checks once first, then up to 500 rounds of idling the main looper and sleeping 10 ms, about
     * 5 s plus idle time; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 500 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /** The host's part of a finished download: the archive with stored entries in place. */
    private void putArchive(String... videos) throws Exception {
        // Writes to the path the app reads its combined archive from, creating missing parent
        // directories first.
        File zip = new File(AppHelpers.getCombinedZipPath(context));
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : videos) {
                byte[] data = ("video " + name).getBytes();
                ZipEntry e = new ZipEntry(name + ".mp4");
                // For STORED entries, ZipOutputStream needs the size and CRC before putNextEntry.
                // For example, "cgi1" becomes "cgi1.mp4" holding the 10 bytes of "video cgi1".
                e.setMethod(ZipEntry.STORED);
                e.setSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                e.setCrc(crc.getValue());
                out.putNextEntry(e);
                out.write(data);
            }
        }
    }

    private MainActivity openHazardPerception() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Goes through the drawer's hazard perception item, so the app's own navigation opens the
        // video list; each idle lets the posted UI work finish.
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_hazard_perception, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View cell(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.video_list);
        // Null for a row that isn't laid out, so a position past the visible rows throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogText(int id) {
        // Returns "" when no dialog is showing or the view is absent, so a missing dialog fails as
        // a text mismatch instead of an exception.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null
                ? ((TextView) d.findViewById(id)).getText().toString() : "";
    }

    @Test
    public void j20_videoListSelectsUnlocksAndStartsTheTest() throws Exception {
        MainActivity main = openHazardPerception();
        // header, cgi1, cgi2 (locked), header, clip1, clip2 (locked)
        assertEquals("DVSA CGI videos", ((TextView) cell(main, 0).findViewById(R.id.title)).getText());
        // Row 2 is a locked video; tapping it opens the unlock sheet instead of selecting it.
        assertEquals(View.VISIBLE, cell(main, 2).findViewById(R.id.lock_icon).getVisibility());
        cell(main, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("bottom_sheet_unlock_container"));

        main.findViewById(R.id.start_test_button).performClick();
        assertEquals("Nothing selected!", dialogText(androidx.appcompat.R.id.alertTitle));
        // Dismissed so the next getLatestDialog returns the dialog the next start opens.
        ShadowDialog.getLatestDialog().dismiss();

        // The archive must exist before starting, or the list would offer the download instead of
        // the introduction.
        putArchive("intr", "cgi1", "clip1");
        cell(main, 1).performClick();
        assertEquals(View.VISIBLE, cell(main, 1).findViewById(R.id.overlay).getVisibility());
        main.findViewById(R.id.start_test_button).performClick();
        assertEquals("DVSA introduction", dialogText(androidx.appcompat.R.id.alertTitle));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A one-slot array, because the lambda can only capture effectively final locals but must
        // hand back the intent.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PlayIntroductionActivity.class.getName(), started[0].getComponent().getClassName());
        // Running the introduction screen once lets the next start skip straight to
        // VideosTestActivity, as the following lines expect.
        Robolectric.buildActivity(PlayIntroductionActivity.class, started[0]).setup();

        main.findViewById(R.id.start_test_button).performClick();
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(VideosTestActivity.class.getName(), started[0].getComponent().getClassName());
        // The test receives only the selected video, so the first item is cgi1.
        List<VideoItem> videos = started[0].getParcelableArrayListExtra("videos_to_test");
        assertEquals("cgi1", videos.get(0).getVideoName());
    }

    @Test
    public void j20_aPaidProductGetsTheUpgradeScreenUntilEveryVideoIsUnlocked() {
        // Identical to the app context except that it reports the paid product's package name.
        Context paid = new android.content.ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.lanrizo.theorytest.lgvwithhpt";
            }
        };
        // For the normal package, the promo slot shows DownloadFragment.
        assertTrue(MainActivity.createPromoFragment(context) instanceof app.download.ui.DownloadFragment);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.listContentFragmentPortrait, MainActivity.createPromoFragment(paid)).commitNow();
        // For the paid package with videos still locked, the promo slot shows the upgrade screen
        // with its buy button.
        assertNotNull(main.findViewById(R.id.buy_theory_access));
        AccountInfo.getInstance(context).unlockAllVideos();
        // Once every video is unlocked, the paid package also gets DownloadFragment.
        assertTrue(MainActivity.createPromoFragment(paid) instanceof app.download.ui.DownloadFragment);
    }

    private VideosTestActivity startTest() throws Exception {
        putArchive("cgi1");
        ArrayList<VideoItem> videos = new ArrayList<>();
        // The first video in AccountInfo is cgi1, matching the archive entry written above.
        videos.add((VideoItem) AccountInfo.getInstance(context).getAllVideos().get(0));
        VideosTestActivity test = Robolectric.buildActivity(VideosTestActivity.class,
                VideosTestActivity.createIntent(context, new DownloadArgs(), videos)).setup().get();
        // the host creates the video surface; the player then prepares and plays
        SurfaceView surface = test.findViewById(R.id.videoView);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the callback list during surfaceCreated
        // can't break the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return test;
    }

    /**
     * Advances the clock by the target time minus the player's position, so the tap lands at that
     * second. For example, at position 2000 ms a tap at 23 s idles 21000 ms.
     */
    private static void tapAt(VideosTestActivity test, long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000
                - ((com.lanrizo.hptlibrary.auxiliary.CustomVideoView) test.findViewById(R.id.videoView)).getCurrentPosition()));
        test.findViewById(R.id.tap_to_flag_overlay).performClick();
    }

    @Test
    public void j21_videoTestScoresTheTapAndReviewsIt() throws Exception {
        VideosTestActivity test = startTest();
        assertEquals("Video 1 of 1", ((TextView) test.findViewById(R.id.video_title)).getText());
        TextView pause = test.findViewById(R.id.btn_pause);
        pause.performClick();
        assertEquals("RESUME", pause.getText());
        pause.performClick();
        assertEquals("PAUSE", pause.getText());
        // the hazard of cgi1 runs from 21 s to 27.5 s: five bands of 1.3 s, a tap at 23 s is in the second
        tapAt(test, 23);
        // 23 s plus 10 s passes the 30 s end, so the video finishes and ResultsFragment shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The stars stored on the video match the score shown, 4 of 5.
        assertEquals(4, ((VideoItem) AccountInfo.getInstance(context).getAllVideos().get(0)).getStars());
        ResultsFragment results = (ResultsFragment) test.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals("Score: 4 of 5", ((TextView) results.getView().findViewById(R.id.results_score)).getText());

        RecyclerView list = results.getView().findViewById(R.id.results_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a result row opens that video's review screen, whose exit button finishes it.
        Intent review = shadowOf(test).getNextStartedActivity();
        assertEquals(PlayVideoReviewActivity.class.getName(), review.getComponent().getClassName());
        Activity replay = Robolectric.buildActivity(PlayVideoReviewActivity.class, review).setup().get();
        replay.findViewById(R.id.exit_button).performClick();
        assertTrue(replay.isFinishing());
    }

    @Test
    public void j21_evenlySpacedTapsScoreZeroWithTheWarning() throws Exception {
        VideosTestActivity test = startTest();
        for (long t : new long[] {21, 23, 25, 27}) {
            tapAt(test, t);
        }
        // Polls for up to 20 × 500 ms = 10 s until the end-of-test buttons appear, so the rating
        // is stored before it is read.
        for (int i = 0; i < 20 && test.findViewById(R.id.buttons_panel_1).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // the first tap alone is in the best band, yet the rhythm gives 0
        assertEquals(0, ((VideoItem) AccountInfo.getInstance(context).getAllVideos().get(0)).getStars());
    }

    @Test
    public void j21_clickRatingTakesTheBestBandInsideTheWindow() {
        // Built directly without a lifecycle, since only computeClickRating is called. The window
        // is given in seconds and the taps in milliseconds.
        VideosTestActivity test = new VideosTestActivity();
        ArrayList<Integer> taps = new ArrayList<>();
        taps.add(9000);   // before the window
        taps.add(20000);  // the window's end: lowest band
        assertEquals(1, test.computeClickRating(10, 20, taps));
        taps.add(10000);  // the window's start: best band
        // The best band among the taps counts, not the first or last: adding 10000 after 20000
        // lifts the rating from 1 to 5.
        assertEquals(5, test.computeClickRating(10, 20, taps));
        taps.clear();
        taps.add(21000);
        // A tap only after the window gives 0.
        assertEquals(0, test.computeClickRating(10, 20, taps));
    }

    @Test
    public void j22_downloadThroughTheCloudLinkWithProgressAndRetryAfter403() throws Exception {
        // Reports external storage as mounted, so the download has a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = openHazardPerception();
        // Marks the introduction as seen, so the start button goes straight to the download offer,
        // skipping the dialog shown in j20.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putString("user_saw_introduction", "true").commit();
        cell(main, 1).performClick();
        main.findViewById(R.id.start_test_button).performClick();
        // no archive yet: the list offers the download
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // the host's DownloadManager has handed out id 0 before (the app takes ids from 1 on)
        dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1/other")));
        // Two requests: the other one above and the app's own.
        await(() -> shadowDm.getRequestCount() == 2);
        // The app stores its request id in prefs; the first URL is the link the app generated, not
        // the assets one.
        long id = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getLong("all_videos_downloading_id", -1);
        assertEquals("http://127.0.0.1:8080/hptVideos/combined2.zip", shadowOf(shadowDm.getRequest(id)).getUri().toString());
        assertNotNull(AppHelpers.findLatestLink(context, 0));

        // the progress service tells the list and the download screen
        Intent serviceIntent = shadowOf(main).getNextStartedService();
        assertNotNull(serviceIntent);
        // A pending status makes the service report progress, which shows the progress bar on the
        // selected row.
        shadowOf(shadowDm.getRequest(id)).setStatus(DownloadManager.STATUS_PENDING);
        Robolectric.buildService(DownloadService.class, serviceIntent).create().startCommand(0, 1);
        await(() -> {
            RecyclerView.ViewHolder h = ((RecyclerView) main.findViewById(R.id.video_list)).findViewHolderForAdapterPosition(1);
            return h != null && h.itemView.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE;
        });
        // Success moves the download dialog's status to "Download complete".
        shadowOf(shadowDm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("download_file_dialog_fragment") != null
                && "Download complete".contentEquals(((TextView) main.getSupportFragmentManager()
                .findFragmentByTag("download_file_dialog_fragment").getView().findViewById(R.id.download_status)).getText()));

        // a 403 on the signed link: the same archive again from the assets link
        ResultReceiver receiver = serviceIntent.getParcelableExtra("result_receiver");
        Bundle type = new Bundle();
        type.putInt("videos_type", 0);
        // Result code 403 with videos_type 0 makes the app enqueue a third request, for
        // videoDownloads[0].assetsUrl, and store its new id.
        receiver.send(403, type);
        await(() -> shadowDm.getRequestCount() == 3);
        long retry = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getLong("all_videos_downloading_id", -1);
        assertEquals(MainActivity.videoDownloads[0].assetsUrl, shadowOf(shadowDm.getRequest(retry)).getUri().toString());

        // the system reports the download failed: notification, id forgotten
        shadowOf(shadowDm.getRequest(retry)).setStatus(DownloadManager.STATUS_FAILED);
        // The completion broadcast for the failed request posts notification 111 and removes the
        // stored download id.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, retry));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.NotificationManager nm = context.getSystemService(android.app.NotificationManager.class);
        assertNotNull(shadowOf(nm).getNotification(111));
        assertFalse(context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).contains("all_videos_downloading_id"));
    }
}
