/*
 * Shows the video list with per-video download progress and checks the downloaded archives before
 * the introduction or a test starts. A background task inspects the needed archive files and their
 * DownloadManager records. It then either shows a dialog, which may ask the host through
 * DownloadCallback to start a download or report a failure, or runs the superclass behavior. While
 * the fragment is resumed, a local broadcast receiver turns download status broadcasts into
 * percentages in the inherited progressById map, spreading each download's figure over the video
 * ids it holds. The task and receiver both read the "app_settings" preferences, where the stored
 * download ids and the extra-file setting are kept.
 */
package app.download.ui;

import app.videolist.VideoListFragment;
import model.VideoItem;
import common.VideoUriSupplier;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import main.ActivityCallbacks;

public class DownloadFragment extends VideoListFragment {
	private ActivityCallbacks activityCallbacks;
	/**
	 * Set from the host in onAttach and cleared in onDetach; each task captures the value it has
	 * when the task is created.
	 */
	private DownloadCallback callback;
	/**
	 * Read by the receiver on every broadcast for the extra-file setting and the stored download
	 * ids.
	 */
	private SharedPreferences appSettings;
	/**
	 * Recreated and registered in each onResume and unregistered in onPause.
	 */
	private DownloadStatusReceiver statusReceiver;
	
	/**
	 * Video ids 1 to 32. The sets below slice this range: firstCgiIds 1–10, extraCgiIds 11–20,
	 * clipIds 21–32, cgiIds 1–20, and idsWithoutExtraCgi 1–10 plus 21–32. idsWithoutExtraCgi
	 * and extraCgiIds together cover every id exactly once.
	 */
	private final Integer[] allIds = {1, 2,
			3, 4, 5,
			6, 7, 8,
			9, 10,
			11, 12, 13,
			14, 15, 16,
			17, 18, 19,
			20, 21, 22,
			23, 24, 25,
			26, 27, 28, 
			29, 30, 31, 
			32};
	
	private final Integer[] firstCgiIds = {1, 2,
			3, 4, 5,
			6, 7, 8,
			9, 10};
	
	private final Integer[] extraCgiIds = {11, 12, 13,
			14, 15, 16,
			17, 18, 19,
			20};
	
	private final Integer[] idsWithoutExtraCgi = {1, 2,
			3, 4, 5,
			6, 7, 8,
			9, 10,
			21, 22,
			23, 24, 25,
			26, 27, 28,
			29, 30, 31, 
			32};
	
	private final Integer[] cgiIds = {1, 2,
			3, 4, 5,
			6, 7, 8,
			9, 10,
			11, 12, 13,
			14, 15, 16,
			17, 18, 19,
			20};
	
	private final Integer[] clipIds = {21, 22, 23,
			24, 25, 26,
			27, 28, 29,
			30, 31, 32};
	
	/**
	 * Puts the supplier in the arguments under "uri_supplier"; arguments, unlike constructor
	 * fields, are restored when the system recreates the fragment.
	 */
	public static DownloadFragment newInstance(VideoUriSupplier supplier) {
		Bundle args = new Bundle();
		args.putParcelable("uri_supplier", supplier);
		
		DownloadFragment fragment = new DownloadFragment();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	// Applies a download's progress to every video id contained in that download
	private void setIdsProgress(int progress, long downloadId, 
			boolean useExtraVideosFile, long cgiDownloadId, 
			long clipDownloadId, long combinedDownloadId, 
			long extraCgiDownloadId) {
		// Only the first matching branch applies, so if two ids are equal the earlier branch wins.
		// With the extra file, the combined download covers idsWithoutExtraCgi and the extra CGI
		// download covers 11–20. Without it, the combined download covers all 32.
		if (downloadId == cgiDownloadId) {
			if (!useExtraVideosFile) {
				for (Integer id : cgiIds) {
					progressById.put(id, progress);
				}
			} else {
				for (Integer id : firstCgiIds) {
					progressById.put(id, progress);
				}
			}
		} else if (downloadId == extraCgiDownloadId) {
			for (Integer id : extraCgiIds) {
				progressById.put(id, progress);
			}
		} else if (downloadId == clipDownloadId) {
			for (Integer id : clipIds) {
				progressById.put(id, progress);
			}
		} else if (downloadId == combinedDownloadId) {
			if (!useExtraVideosFile) {
				for (Integer id : allIds) {
					progressById.put(id, progress);
				}
			} else {
				for (Integer id : idsWithoutExtraCgi) {
					progressById.put(id, progress);
				}
			}
		}
	}
	
	/**
	 * Runs the archive checks off the main thread behind a progress dialog, then acts on the
	 * resulting code in onPostExecute. It holds the fragment and callback through weak references,
	 * so a running task does not by itself keep them reachable. refresh selects the introduction
	 * path (true) or the test path for items (false).
	 */
	private static class PrepareDownloadsTask extends AsyncTask<Void, Void, Integer> {
		private final WeakReference<DownloadFragment> fragmentRef;
		private final WeakReference<DownloadCallback> callbackRef;
		private ArrayList<VideoItem> items;
		private ProgressDialog pd;
		private boolean refresh;
		
		public PrepareDownloadsTask(DownloadFragment fragment, 
				DownloadCallback callback, ArrayList<VideoItem> items, 
				boolean refresh) {
			fragmentRef = new WeakReference<>(fragment);
			callbackRef = new WeakReference<>(callback);
			this.items = items;
			this.refresh = refresh;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Both the DownloadManager and the settings come from the fragment's activity, so the
			// fragment must still be attached while this runs.
			DownloadManager dm = (DownloadManager)fragmentRef.get().getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
			SharedPreferences prefs = fragmentRef.get().getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
			
			boolean useExtraVideosFile = prefs.getBoolean("use_extra_cgi_file", false);
			
			// Each helper pairs an archive type and the preference key holding its download id
			// with the codes it returns: the combined archive reports 1 pending, 2 missing and 3
			// failed, the extra CGI archive 7, 8 and 9. status starts at -1, meaning nothing to
			// report.
			DownloadInfo combinedHelper = new DownloadInfo(
					0, "all_videos_downloading_id", -1, 
					false, false, -1, 1,
					2, 3);
			
			DownloadInfo extraHelper = new DownloadInfo(
					1, "cgi_extra_videos_downloading_id", -1, 
					false, false, -1, 7, 
					8, 9);
			
			DownloadInfo helpers[] = {combinedHelper, extraHelper};
			
			// With the extra file, only the archives the chosen items need are checked; without
			// it, only the combined archive is checked.
			if (useExtraVideosFile) {
				// The introduction passes an empty item list, so this is what enables the combined
				// archive there and the loop below enables nothing.
				if (refresh) {
					helpers[0].enabled = true;
				}
				
				OUTER:
				for (VideoItem item : items) {
					String name = item.getVideoName();
					
					if (name.startsWith("cgi")) {
						// Strips every character except digits and dots and parses the rest, so
						// "cgi12" gives 12 and marks the extra archive, while "cgi7" gives 7 and
						// marks the combined one.
						int number = Integer.valueOf(name.replaceAll("[^\\d.]", ""));
						
						if (number <= 10) {
							helpers[0].enabled = true;
						} else {
							helpers[1].enabled = true;
						}
					} else if (name.startsWith("clip")) {
						helpers[0].enabled = true;
					}

					// Once both archives are needed, no further item can change the outcome, so
					// the scan stops.
					if (helpers[0].enabled && helpers[1].enabled) {
						break OUTER;
					}
				}
			} else {
				helpers[0].enabled = true;
			}
			
			Activity activity = fragmentRef.get().getActivity();
			
			// The combined archive is checked first; any status it sets is returned at once, so
			// the extra archive is not checked and the prepared flags below are not written.
			if (helpers[0].enabled) {
				checkDownload(activity, dm, prefs, helpers[0]);

				if (helpers[0].status >= 0) {
					return helpers[0].status;
				}
			}
			
			if (helpers[1].enabled) {
				checkDownload(activity, dm, prefs, helpers[1]);
				
				if (helpers[1].status >= 0) {
					return helpers[1].status;
				}
			}
			
			// Reached only when no enabled helper set a status; a helper that was not enabled
			// writes false. commit() blocks until written, which here happens off the main thread.
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putBoolean("all_prepared", helpers[0].prepared);
			editor.putBoolean("cgi_extra_prepared", helpers[1].prepared);
			
			editor.commit();
			
			// 13 is the code for no reported status; onPostExecute then goes on to the
			// introduction or the test.
			return 13;
		}
		
		@Override
		protected void onPreExecute() {
			// Created on the main thread before the background work starts and dismissed first in
			// onPostExecute.
			pd = AppHelpers.createProgressDialog(fragmentRef.get().getActivity(), "Processing videos");

			pd.show();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();
			
			// The possible values are the helpers' status codes, 1–3 for the combined archive and
			// 7–9 for the extra one, plus 13.
			switch (result) {
			case 1:
				AppHelpers.createErrorDialog(fragmentRef.get().getActivity()).show();
				
				break;
			// Missing combined archive: accepting the dialog asks the host to download with method
			// 1.
			case 2:
				AppHelpers.createStartDownloadDialog(fragmentRef.get().getActivity(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						callbackRef.get().requestDownload(1);
					}
				})
				.show();
				
				break;
			// A failed combined download reports method 0 to the host and shows a dialog; case 9
			// does the same with method 1 for the extra archive.
			case 3:
				notifyAndShow(0);
				
				break;
			case 7:
				AppHelpers.createWarningDialog(fragmentRef.get().getActivity()).show();
				
				break;
			// Missing extra archive: accepting the dialog asks the host to download with method 2.
			case 8:
				AppHelpers.createRetryDownloadDialog(fragmentRef.get().getActivity(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callbackRef.get().requestDownload(2);
					}
				})
				.show();
				
				break;
			case 9:
				notifyAndShow(1);
				
				break;
			// Proceeds through the fragment's bypass methods, which call the superclass directly
			// so the check does not run again.
			case 13:
				DownloadFragment fragment = fragmentRef.get();
				
				if (refresh) {
					fragment.startIntroductionWithoutCheck();
				} else {
					fragment.startTestWithoutCheck(items);
				}
				
				break;
			}
		}
		
		private void notifyAndShow(int method) {
			callbackRef.get().onDownloadFailed(method);
			AppHelpers.createOkDialog(fragmentRef.get().getActivity()).show();
		}
		
		/**
		 * Sets the helper's status or prepared flag from the archive file and its DownloadManager
		 * record. A missing file gives statusMissing. If the file exists, the id stored under
		 * prefKey is queried: paused, pending or running give statusPending, failed gives
		 * statusError and successful sets prepared. If the query returns no row, neither field
		 * changes, so status stays -1 and prepared stays false.
		 */
		private void checkDownload(Context context, DownloadManager dm, SharedPreferences prefs, DownloadInfo helper) {
			DownloadManager.Query query = null;
			String path = null;
			Cursor cursor = null;
			switch (helper.type) {
			case 0:
				path = AppHelpers.getCombinedZipPath(context);
				
				break;
			case 1:
				path = AppHelpers.getExtraVideosPath(context);
				
				break;
			}
			
			if (new File(path).exists()) {
				helper.downloadId = prefs.getLong(helper.prefKey, -1);
				
				query = new DownloadManager.Query();
				query.setFilterById(helper.downloadId);
				
				cursor = dm.query(query);
				
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					long currentId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
					
					if (currentId == helper.downloadId) {
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						
						switch (status) {
						case DownloadManager.STATUS_PAUSED:
						case DownloadManager.STATUS_PENDING:
						case DownloadManager.STATUS_RUNNING:
							helper.status = helper.statusPending;
							
							break;
						case DownloadManager.STATUS_SUCCESSFUL:
							helper.prepared = true;
							
							break;
						case DownloadManager.STATUS_FAILED:
							helper.status = helper.statusError;
							
							break;
						}
					} else {
						if (prefs.getBoolean("analytics_enabled_current_value", true)) {
							Bundle params = new Bundle();
							params.putString("Description", "WARNING! currentId != infoHelper.downloadingIdValue");
							
							FirebaseAnalytics.getInstance(context).logEvent("Nonstandard", params);
						}
						
						AppHelpers.logMessage(context, "WARNING! currentId != infoHelper.downloadingIdValue");
						
						helper.prepared = true;
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			} else {
				helper.status = helper.statusMissing;
			}
		}
		
		/**
		 * Per-archive record: type, prefKey and the three status codes are fixed at construction,
		 * doInBackground sets enabled, and checkDownload fills downloadId, status and prepared.
		 */
		private static class DownloadInfo {
			public int type;
			public String prefKey;
			public long downloadId;
			public boolean enabled;
			public boolean prepared;
			public int status;
			public int statusPending;
			public int statusMissing;
			public int statusError;
			
			public DownloadInfo(int type, String prefKey, long downloadId, 
					boolean enabled, boolean prepared, int status, 
					int statusPending, int statusMissing, int statusError) {
				this.type = type;
				this.prefKey = prefKey;
				this.downloadId = downloadId;
				this.enabled = enabled;
				this.prepared = prepared;
				this.status = status;
				this.statusPending = statusPending;
				this.statusMissing = statusMissing;
				this.statusError = statusError;
			}
		}
	}
	
	/**
	 * Inner class so it can update the fragment's progress map and adapter. Broadcasts without a
	 * non-negative "download_id" and "download_status" are ignored.
	 */
	private class DownloadStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long downloadId = intent.getLongExtra("download_id", -1);
			
			if (downloadId >= 0) {
				int status = intent.getIntExtra("download_status", -1);
				
				if (status >= 0) {
					boolean useExtraVideosFile = appSettings.getBoolean("use_extra_cgi_file", false);
							
					// The stored ids fill the combined and extra CGI slots; the CGI and clip
					// slots get -1.
					long combinedDownloadId = appSettings.getLong("all_videos_downloading_id", -1);
					
					long extraCgiDownloadId = appSettings.getLong("cgi_extra_videos_downloading_id", -1);
					
					switch (status) {
					case DownloadManager.STATUS_SUCCESSFUL:
						setIdsProgress(100, downloadId, useExtraVideosFile, -1, -1, combinedDownloadId, extraCgiDownloadId);
						
						break;
					case DownloadManager.STATUS_PAUSED:
					case DownloadManager.STATUS_RUNNING:
						// Progress is bytes so far times 100 over the total, computed in long and
						// truncated: 25,000 of 100,000 bytes gives 2,500,000 / 100,000 = 25.
						long startingSize = intent.getLongExtra("total_size_bytes", -1);
						long downloadedSize = intent.getLongExtra("bytes_downloaded_so_far", 0);
						
						int progress = (int)((100L * downloadedSize) / startingSize);
						
						setIdsProgress(progress, downloadId, useExtraVideosFile, -1, -1, combinedDownloadId, extraCgiDownloadId);
						
						break;
					case DownloadManager.STATUS_PENDING:
						setIdsProgress(0, downloadId, useExtraVideosFile, -1, -1, combinedDownloadId, extraCgiDownloadId);
						
						break;
					case DownloadManager.STATUS_FAILED:
						// A failure drops every video's progress, not only that of the failed
						// download.
						progressById.clear();
						
						break;
					}
					
					// adapter is inherited and may not exist yet; when it does, the list redraws
					// from progressById.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@Override
	protected void startIntroduction() {
		// The introduction always checks with an empty list and refresh true, so only the combined
		// archive is examined.
		ArrayList<VideoItem> items = new ArrayList<>();
		
		PrepareDownloadsTask prepareDownloadsTask = new PrepareDownloadsTask(
				this, callback, items, true);

		prepareDownloadsTask.execute();
	}
	
	@Override
	protected void startTest(ArrayList<VideoItem> items) {
		// An empty selection needs no archive, so it goes straight to the superclass without the
		// task.
		if (items.isEmpty()) {
			super.startTest(items);
		} else {
			PrepareDownloadsTask prepareDownloadsTask = new PrepareDownloadsTask(
					this, callback, items, false);

			prepareDownloadsTask.execute();
		}
	}
	
	/**
	 * Called by the task after a clean check; it bypasses this class's override so the check is
	 * not repeated. startTestWithoutCheck does the same for tests.
	 */
	public void startIntroductionWithoutCheck() {
		super.startIntroduction();
	}
	
	public void startTestWithoutCheck(ArrayList<VideoItem> items) {
		super.startTest(items);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// The host activity must implement both ActivityCallbacks and DownloadCallback; the casts
		// throw ClassCastException otherwise.
		if (context instanceof Activity) {
			activityCallbacks = (ActivityCallbacks)context;
			callback = (DownloadCallback)context;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		appSettings = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Cleared so the fragment drops the host once detached; a task created earlier keeps its
		// own weak reference.
		activityCallbacks = null;
		callback = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Pairs with the registration in onResume, so broadcasts are handled only while the
		// fragment is resumed.
		if (statusReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hides menu items this screen does not use; the toolbar button ends up hidden whichever
		// branch below runs.
		menu.findItem(R.id.location).setVisible(false);
		menu.findItem(R.id.clear).setVisible(false);
		menu.findItem(R.id.add).setVisible(false);
		menu.findItem(R.id.sync).setVisible(false);
		
        if (AppHelpers.isFreeProduct(getActivity().getPackageName())) {
        	activityCallbacks.setToolbarButtonVisible(false);
        } else {
        	activityCallbacks.setToolbarButtonVisible(false);
        }
		
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		activityCallbacks.setToolbarTitle("Hazard Perception", false);
		
		// Stale percentages are dropped on each resume and rebuilt only as new status broadcasts
		// arrive.
		if (progressById != null) {
			progressById.clear();
		}
		
		// A fresh receiver is made each time because onPause unregistered the previous one.
		statusReceiver = new DownloadStatusReceiver();
		
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, new IntentFilter(
				"update_download_status_action"));
	}
}
