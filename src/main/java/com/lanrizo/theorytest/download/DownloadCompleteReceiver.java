/*
 * Reacts to the system's download-completion broadcast by matching the finished download id
 * against the two ids stored in the "app_settings" preferences, and ignores any other id. On
 * success it logs, then checks the downloaded zip's MD5 against the expected checksum on a
 * background thread and logs whether they match. On failure it logs, records the failure reason,
 * removes the download and its stored id, and shows a failure notification. It skips that cleanup
 * when the failure is a 403 and DownloadService is running, because that service's poller handles
 * such failures itself.
 */
package com.lanrizo.theorytest.download;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.startscreen.MainActivity;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Set in onReceive to 0 for the all-videos download, 1 for the extra-videos download, or -1
     * otherwise; the background thread reads it to pick the zip path and the checksum index.
     */
    public int videosType;

    /**
     * Walks every running service, with Integer.MAX_VALUE as the limit, comparing fully qualified
     * class names.
     */
    private static boolean isServiceRunning(final Context context, final Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (final ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset first so that an id matching neither stored preference leads to the early return
        // below.
        videosType = -1;
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        final SharedPreferences sp = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        final long allVideosDownloadId = sp.getLong("all_videos_downloading_id", -1);
        final long cgiExtraVideosId = sp.getLong("cgi_extra_videos_downloading_id", -1);
        String downloadIdPref = null;
        final StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("download completed: ");
        if (allVideosDownloadId == downloadId) {
            videosType = 0;
            msgBuilder.append("all videos: ");
            downloadIdPref = "all_videos_downloading_id";
        } else if (cgiExtraVideosId == downloadId) {
            videosType = 1;
            msgBuilder.append("cgi extra videos: ");
            downloadIdPref = "cgi_extra_videos_downloading_id";
        }

        // Broadcasts for downloads whose ids the app did not store end here.
        if (videosType < 0) {
            return;
        }

        final DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        int reasonCode = -1;
        int statusCode = -1;
        final Cursor c = downloadManager.query(q);
        // If the query returns no row, statusCode stays -1 and neither branch below runs.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            statusCode = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (statusCode == DownloadManager.STATUS_FAILED) {
                // The reason is read only for failures; it can be an HTTP status such as 403 or a
                // DownloadManager error code.
                reasonCode = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            }
        }
        if (c != null) {
            c.close();
        }
        if (statusCode == DownloadManager.STATUS_SUCCESSFUL) {
            AppHelpers.logMessage(context, msgBuilder.append("success").toString());
            // Hashing a large zip is slow, so it runs off the main thread that onReceive runs on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // resolve the downloaded zip file, then compare its md5 with the expected one
                    String zipFilePath = null;
                    switch (videosType) {
                        case 0:
                            zipFilePath = AppHelpers.getCombinedZipPath(context);
                            break;
                        case 1:
                            zipFilePath = AppHelpers.getExtraVideosPath(context);
                            break;
                    }
                    final String localZipFileMd5 = AppHelpers.computeMd5(new File(zipFilePath));
                    // videosType, here 0 or 1, indexes MainActivity.videoDownloads; the comparison
                    // result is only logged.
                    final boolean equal = TextUtils.equals(localZipFileMd5, MainActivity.videoDownloads[videosType].checksum);
                    AppHelpers.logMessage(context, "is md5 the same for " + zipFilePath + ": " + equal);
                }
            }).start();
        } else if (statusCode == DownloadManager.STATUS_FAILED) {
            AppHelpers.logMessage(context, msgBuilder.append("fail").toString());
            // Example: reason 403 while DownloadService is running skips this block, because that
            // service's poller removes the download, clears the preference and notifies its
            // receiver; a 403 with no service running, or any other reason, is handled here.
            if (!(reasonCode == 403 && isServiceRunning(context, DownloadService.class))) {
                AppHelpers.logDownloadFailure(context, sp, reasonCode);
                // clean up the failed download and its stored download id
                downloadManager.remove(downloadId);
                // downloadIdPref is non-null here because videosType is at least 0; commit()
                // writes synchronously before the notification is shown.
                sp.edit().remove(downloadIdPref).commit();
                AppHelpers.showDownloadFailedNotification(context);
            }
        }
    }
}
