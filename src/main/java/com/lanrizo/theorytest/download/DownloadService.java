/*
 * A foreground service polls DownloadManager every two seconds for the download ids stored in
 * "app_settings" and broadcasts each download's status, plus byte progress while it runs, as local
 * "update_download_status_action" intents. onStartCommand collects the stored ids, stops any
 * earlier poller and starts a new one on its own thread. The poller stops itself and the service
 * once no download is pending, running or paused. A 403 failure is handled inside the poller: it
 * removes the download record and its preference key, then sends code 403 with the videos type to
 * the ResultReceiver from the start intent, which the service holds only through a WeakReference.
 */
package com.lanrizo.theorytest.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrizo.theorytest.auxiliary.AppHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadService extends Service {
    /**
     * The poller currently running; replaced on each start command and stopped in onDestroy.
     */
    private DownloadStatusPoller statusPoller;
    private SharedPreferences preferences;
    private LocalBroadcastManager broadcastManager;
    /**
     * Weak, so the service does not keep the ResultReceiver alive; replaced on every start command
     * that carries an intent.
     */
    private WeakReference resultReceiverRef;

    private class DownloadStatusPoller implements Runnable {
        private DownloadManager.Query query;
        /**
         * Atomic because stop() is called from the main thread in onStartCommand and onDestroy
         * while run() loops on the poller thread.
         */
        private AtomicBoolean stopRequested;
        private DownloadManager downloadManager;

        /**
         * One query covers all ids, so each poll gets one cursor row per download.
         */
        DownloadStatusPoller(final DownloadManager downloadManager, final long[] downloadIds) {
            stopRequested = new AtomicBoolean(false);
            this.downloadManager = downloadManager;
            query = new DownloadManager.Query();
            query.setFilterById(downloadIds);
        }

        public void stop() {
            stopRequested.set(true);
        }

        @Override
        public void run() {
            // The flag is checked once per pass, so after stop() the loop can finish its current
            // pass and its sleep of up to two seconds before exiting.
            while (!stopRequested.get()) {
                final Cursor c = downloadManager.query(query);
                // Starts true and is cleared by any pending, running or paused row; a null or
                // empty cursor leaves it true, which ends polling.
                boolean allFinished = true;
                int statusCode;
                if (c != null && c.getCount() > 0) {
                    // Visits every row, leaving when moveToNext returns false.
                    for (c.moveToFirst(); ; ) {
                        final long downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                        // Each row yields one intent carrying its id and status; progress extras
                        // are added only for running or paused rows.
                        final Intent updPercIntent = new Intent("update_download_status_action");
                        updPercIntent.putExtra("download_id", downloadId);
                        statusCode = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        updPercIntent.putExtra("download_status", statusCode);
                        // pending, running or paused downloads are not finished yet
                        if (statusCode == DownloadManager.STATUS_PENDING) {
                            allFinished = false;
                        } else {
                            switch (statusCode) {
                                case DownloadManager.STATUS_PAUSED:
                                case DownloadManager.STATUS_RUNNING:
                                    allFinished = false;
                                    // Example: 5,000,000 of 20,000,000 bytes lets a listener show
                                    // 25 percent; DownloadManager reports a total of -1 while the
                                    // size is unknown.
                                    long bytesDownloadedSoFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                    long totalSizeBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                    updPercIntent.putExtra("bytes_downloaded_so_far", bytesDownloadedSoFar);
                                    updPercIntent.putExtra("total_size_bytes", totalSizeBytes);
                                    break;
                                case DownloadManager.STATUS_FAILED:
                                    final int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                                    // on a 403 failure remove the download and notify the result receiver
                                    if (reason == 403) {
                                        AppHelpers.logDownloadFailure(DownloadService.this, preferences, reason);

                                        // remove download record from download manager
                                        downloadManager.remove(downloadId);

                                        // first is the videos type, 0 or 1, and second is the
                                        // preference key; both are null when the id matches
                                        // neither stored id.
                                        final Pair downloadInfo = buildDownloadInfo(
                                                preferences, downloadId);

                                        // clean up the flag that indicates downloading of a zip file is in progress
                                        if (downloadInfo.second != null) {
                                            preferences.edit().remove((String) downloadInfo.second).commit();
                                        }

                                        // notify the result receiver about the failure
                                        if (downloadInfo.first != null && resultReceiverRef != null) {
                                            ResultReceiver resultReceiver = (ResultReceiver) resultReceiverRef.get();
                                            if (resultReceiver != null) {
                                                final Bundle b = new Bundle();
                                                b.putInt("videos_type", (Integer) downloadInfo.first);
                                                resultReceiver.send(403, b);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                        // Sent for every row, including failed and successful ones.
                        broadcastManager.sendBroadcast(updPercIntent);
                        if (!c.moveToNext()) {
                            break;
                        }
                    }
                }
                if (c != null) {
                    c.close();
                }
                // Ends the loop and the service once every row has succeeded or failed, or when no
                // rows remain.
                if (allFinished) {
                    stop();
                    stopSelf();
                }
                try {
                    // Polling interval; an interrupt only prints the trace, and polling continues.
                    Thread.sleep(2000);
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the start intent; the ResultReceiver travels as the parcelable extra
     * "result_receiver".
     */
    public static Intent newIntent(final Context context, final ResultReceiver resultReceiver) {
        final Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("result_receiver", resultReceiver);
        return intent;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Notification channels must exist on API 26 and later before the foreground notification
        // is posted.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
            AppHelpers.createNotificationChannels(this);
        }
        // From TIRAMISU the data-sync foreground service type is passed explicitly; older versions
        // use the two-argument form.
        if (currentapiVersion < android.os.Build.VERSION_CODES.TIRAMISU) {
            startForeground(112, AppHelpers.buildSyncNotification(this));
        } else {
            startForeground(112, AppHelpers.buildSyncNotification(this),
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        // Set here, before onStartCommand starts the poller that broadcasts through it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the poller thread so it does not go on polling after the service is destroyed.
        if (statusPoller != null) {
            statusPoller.stop();
            stopSelf();
        }
    }

    /**
     * Maps a download id back to its videos type and the preference key holding it, matching ids
     * the same way DownloadCompleteReceiver does.
     */
    private Pair buildDownloadInfo(final SharedPreferences sp, final long downloadId) {
        final long allVideosDownloadId = sp.getLong("all_videos_downloading_id", -1);
        final long cgiExtraVideosDownloadId = sp.getLong("cgi_extra_videos_downloading_id", -1);
        String downloadPrefKey = null;
        Integer videosType = null;
        if (allVideosDownloadId == downloadId) {
            videosType = 0;
            downloadPrefKey = "all_videos_downloading_id";
        } else if (cgiExtraVideosDownloadId == downloadId) {
            videosType = 1;
            downloadPrefKey = "cgi_extra_videos_downloading_id";
        }
        return new Pair(videosType, downloadPrefKey);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            // The null check keeps the earlier reference when the system restarts the sticky
            // service with a null intent.
            final ResultReceiver resultReceiver = intent.getParcelableExtra("result_receiver");
            resultReceiverRef = new WeakReference<>(resultReceiver);
        }

        // Only one poller polls at a time: the previous one is told to stop before a new one
        // starts with the current ids.
        if (statusPoller != null) {
            statusPoller.stop();
        }
        preferences = getSharedPreferences("app_settings", MODE_PRIVATE);
        final long allVideosId = preferences.getLong("all_videos_downloading_id", -1);
        final long extraVideosId = preferences.getLong("cgi_extra_videos_downloading_id", -1);
        final List downloadIdList = new ArrayList();
        // Ids not greater than 0, such as the -1 default for a missing key, are not polled.
        if (allVideosId > 0) {
            downloadIdList.add(allVideosId);
        }
        if (extraVideosId > 0) {
            downloadIdList.add(extraVideosId);
        }
        // With no stored ids to watch, the service ends and asks not to be restarted.
        if (downloadIdList.size() <= 0) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        final long[] downloadIds = new long[downloadIdList.size()];
        for (int i = 0; i < downloadIdList.size(); i++) {
            // Unboxes the raw List's Long values into the long array that setFilterById takes.
            downloadIds[i] = (Long) downloadIdList.get(i);
        }
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        statusPoller = new DownloadStatusPoller(downloadManager, downloadIds);
        new Thread(statusPoller).start();
        // START_STICKY lets the system recreate the service after it is killed; onStartCommand
        // then rereads the ids from preferences.
        return Service.START_STICKY;
    }
}
