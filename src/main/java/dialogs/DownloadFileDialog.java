/*
 * Shows the progress of one download. newInstance stores the id in the arguments, onCreate reads
 * it back, and onCreateView builds the views in a waiting state. While the dialog is resumed, a
 * local broadcast receiver passes matching status updates to showStatus. Broadcasts for other ids
 * are ignored and none are received while paused, so after resuming the display catches up only
 * with the next broadcast.
 */
package dialogs;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrizo.theorytest.R;

/**
 * Progress of one DownloadManager download, fed by the local broadcasts that DownloadService
 * sends every two seconds ("update_download_status_action").
 */
public class DownloadFileDialog extends DialogFragment {
    /**
     * Set in onCreate, before onResume registers the receiver, so every comparison in onReceive
     * uses the real id.
     */
    private long downloadId;
    private ProgressBar progressBar;
    private TextView statusText;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields -1 and is ignored unless downloadId itself is
            // -1.
            if (intent.getLongExtra("download_id", -1) == downloadId) {
                showStatus(intent.getIntExtra("download_status", -1),
                           intent.getLongExtra("bytes_downloaded_so_far", 0),
                           intent.getLongExtra("total_size_bytes", -1));
            }
        }
    };

    public static DownloadFileDialog newInstance(long downloadId) {
        Bundle args = new Bundle();
        args.putLong("download_id", downloadId);
        DownloadFileDialog dialog = new DownloadFileDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadId = getArguments().getLong("download_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_download_file, container, false);
        progressBar = root.findViewById(R.id.download_progress);
        statusText = root.findViewById(R.id.download_status);
        Button hideButton = root.findViewById(R.id.download_hide_button);
        // Hiding only closes the dialog; nothing here cancels the download. The state-loss variant
        // lets the button work even after the activity has saved its state.
        hideButton.setOnClickListener(v -> dismissAllowingStateLoss());
        // Until the first broadcast arrives the bar spins indeterminately.
        showStatus(DownloadManager.STATUS_PENDING, 0, -1);
        return root;
    }

    private void showStatus(int status, long bytesSoFar, long totalBytes) {
        // Any other status, including the -1 default for a missing extra, leaves the display as it
        // was.
        switch (status) {
            case DownloadManager.STATUS_PENDING:
                progressBar.setIndeterminate(true);
                statusText.setText("Waiting for download");
                break;
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PAUSED:
                // the total is unknown (-1) until the server has answered
                if (totalBytes > 0) {
                    // Multiplying by 100L first keeps the arithmetic in long and avoids truncating
                    // to 0; 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25,
                    // shown as "Downloading: 25%".
                    int percent = (int) (100L * bytesSoFar / totalBytes);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(percent);
                    statusText.setText((status == DownloadManager.STATUS_PAUSED ? "Paused: " : "Downloading: ")
                                       + percent + "%");
                }
                // With no known total the bar and text keep their previous state.
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                progressBar.setIndeterminate(false);
                progressBar.setProgress(100);
                statusText.setText("Download complete");
                break;
            case DownloadManager.STATUS_FAILED:
                progressBar.setIndeterminate(false);
                progressBar.setProgress(0);
                statusText.setText("Download failed");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(statusReceiver,
                new IntentFilter("update_download_status_action"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which registers again on each resume.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(statusReceiver);
    }
}
