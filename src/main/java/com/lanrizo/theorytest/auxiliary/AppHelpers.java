/*
 * Gathers static helpers used across the app: themed AlertDialogs, notifications and a reminder
 * alarm, intents that open other apps, small private files, hashing, and a step that turns the
 * current sign-in state into billing and support login or logout. Two private files are shared.
 * lnks2.txt holds a JSON list of video link records that saveLink rewrites and that readSavedLinks
 * and findLatestLink read. logs_file.txt is appended by logMessage and read back by readLogsInto.
 * The theme, night-mode and rating helpers share the app_settings preferences.
 */
package com.lanrizo.theorytest.auxiliary;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentManager;

import progress.AccountInfo;

import com.lanrizo.theorytest.startscreen.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.billing.BillingManager;
import app.billing.ZendeskHelper;
import app.billing.AppsFlyerManager;
import app.billing.UserSource;
import app.database.TheoryDatabase;
import app.purchase.RewardTracker;
import common.VideoUriSupplier;

import main.ActivityCallbacks;

/**
 * Every member is static, and being abstract the class cannot be instantiated.
 */
public abstract class AppHelpers {

	/**
	 * Rewrites the whole link file so that it ends with exactly one record for the product number
	 * of videoUrlResult. Earlier records with that number are dropped and the new one is appended
	 * at the end. Any IOException is swallowed, so callers get no signal that saving failed.
	 */
	public static void saveLink(Context context, VideoUrlResult videoUrlResult) {
		try {
			List<VideoUrlResult> existingLinks = readSavedLinks(context);
			// Matches are collected first and removed after the loop, because removing from the
			// list while the for-each walks it would throw ConcurrentModificationException.
			List<VideoUrlResult> linksToDelete = new ArrayList<>();
			for (VideoUrlResult stored : existingLinks) {
				if (videoUrlResult.getProductNumber() == stored.getProductNumber()) {
					linksToDelete.add(stored);
				}
			}
			existingLinks.removeAll(linksToDelete);
			existingLinks.add(videoUrlResult);
			Gson gson = new Gson();
			String linksJson = gson.toJson(existingLinks);
			OutputStreamWriter osw = new OutputStreamWriter(
					context.openFileOutput("lnks2.txt", Context.MODE_PRIVATE));
			osw.write(linksJson);
			osw.close();
		} catch (IOException e) {
			//ignore
		}
	}

	/**
	 * True when every video counts as unlocked, including the case with no videos at all (0 == 0).
	 */
	public static boolean isSameAccountState(AccountInfo ai) {
		return ai.countUnlockedVideos() == ai.countVideos();
	}

	/**
	 * Theme 3 is also what getSelectedTheme returns when nothing has been saved, so a fresh
	 * install counts as the default theme.
	 */
	public static boolean isDefaultTheme(Context context) {
		return getSelectedTheme(context) == 3;
	}

	/**
	 * Decided only by substrings. An id containing neither "full" nor "withhpt" is free. For
	 * example "x_full" is full and not free, and an id containing both substrings counts as full
	 * and as mock-test at once.
	 */
	public static boolean isFreeProduct(String productId) {
		return !productId.contains("full") && !productId.contains("withhpt");
	}

	public static boolean isMockTestProduct(String productId) {
		return productId.contains("withhpt");
	}

	public static boolean isFullProduct(String productId) {
		return productId.contains("full");
	}

	/**
	 * Lower-cases Build.MANUFACTURER first, so any capitalisation of the maker name matches.
	 */
	public static boolean isHuawei() {
		return TextUtils.equals(Build.MANUFACTURER.toLowerCase(), "huawei");
	}

	/**
	 * The two-argument Html.fromHtml overload exists from API 24; legacy mode separates block
	 * elements with blank lines.
	 */
	public static Spanned fromHtml(String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}

	/**
	 * Anonymous users count as not signed in, the same as having no user at all.
	 */
	public static boolean isSignedIn() {
		FirebaseUser currentUser = UserSource.instance.getCurrentUser();
		return currentUser != null && !currentUser.isAnonymous();
	}

	/**
	 * The listeners go straight to the builder; AlertDialog dismisses itself after either button's
	 * listener runs, and a null listener just closes it.
	 */
	public static AlertDialog createOpenFullAppDialog(final Context context,
														  DialogInterface.OnClickListener openFullAppListener, DialogInterface.OnClickListener openFreeAppListener) {
		AlertDialog ad = new AlertDialog.Builder(context)
				.setTitle(2131886231)
				.setMessage(2131886230)
				.setPositiveButton("Open full app", openFullAppListener)
				.setNegativeButton("Continue to free app", openFreeAppListener)
				.create();

		// Buttons are coloured inside the show listener because AlertDialog.getButton returns null
		// until the dialog has been shown.
		ad.setOnShowListener(di -> {
			ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
			ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(context));
		});
		return ad;
	}

	/**
	 * The second button sits in the neutral slot, so the show listener colours BUTTON_NEUTRAL
	 * rather than BUTTON_NEGATIVE.
	 */
	public static AlertDialog createCloseAppDialog(final Context context,
													   DialogInterface.OnClickListener closeAppListener, DialogInterface.OnClickListener gotItListener) {
		AlertDialog ad = new AlertDialog.Builder(context)
				.setTitle(2131886479)
				.setMessage(2131886478)
				.setPositiveButton("Close app", closeAppListener)
				.setNeutralButton("Got it", gotItListener)
				.create();

		ad.setOnShowListener(di -> {
			ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
			ad.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(AppHelpers.getThemeColor(context));
		});
		return ad;
	}

	/**
	 * A single OK button that only dismisses; the title and message come from resource ids.
	 */
	public static AlertDialog createInfoDialog(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(2131886439)
				.setMessage(2131886438)
				.setPositiveButton("OK", (d, which) -> d.dismiss())
				.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
			}
		});
		return dialog;
	}

	/**
	 * Five minutes is 300,000 ms. With now = 1,000,000, an expiry of 1,299,999 counts as expiring
	 * soon and 1,300,000 does not; an expiry already in the past always counts.
	 */
	public static boolean isLinkExpiringSoon(VideoUrlResult linkFromFile) {
		long currentTimeMillis = System.currentTimeMillis();
		// check if link expired in the next 5 minutes
		return linkFromFile.getExpiresOn() < currentTimeMillis + 5L * 60 * 1000;
	}

	public static void launchOrInstallApp(Context context, String packageId, String referrer) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageId);
		if (intent == null) {
			Uri marketUri;
			if (TextUtils.isEmpty(referrer)) {
				marketUri = Uri.parse("market://details?id=" + packageId);
			} else {
				marketUri = Uri.parse("market://details?id=" + packageId + "&referrer=" + referrer);
			}
			intent = new Intent(Intent.ACTION_VIEW, marketUri);
		}
		// NEW_TASK lets this start from a non-Activity context such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Resolving first avoids ActivityNotFoundException; when nothing can handle the intent the
		// user gets a short toast instead.
		if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "Action is not supported", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * commit writes synchronously on the calling thread; its boolean result is ignored.
	 */
	public static void setNightModeOn(Context context, boolean on) {
		SharedPreferences sp = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("night_mode_is_on", on);
		editor.commit();
	}

	public static boolean isNightModeOn(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		return sp.getBoolean("night_mode_is_on", false);
	}

	/**
	 * Saved theme numbers 1, 2 and 4 map to their own style resources. 3, which is the default,
	 * and any other stored number fall through to the final style.
	 */
	public static int getThemeStyle(Context context) {
		switch (getSelectedTheme(context)) {
			case 1:
				return 2131952422;
			case 2:
				return 2131952826;
			case 4:
				return 2131951953;
		}
		return 2131951907;
	}

	/**
	 * Returns 3 when nothing has been saved; getThemeStyle and isDefaultTheme both interpret this
	 * number.
	 */
	public static int getSelectedTheme(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		return sp.getInt("selected_theme", 3);
	}

	/**
	 * Only stores the number; nothing here re-applies a theme to screens already showing.
	 */
	public static void saveSelectedTheme(Context context, int selectedTheme) {
		SharedPreferences sp = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("selected_theme", selectedTheme);
		editor.commit();
	}

	/**
	 * Same resolve-before-start pattern as launchOrInstallApp, with a long toast when no app
	 * handles the market search URI.
	 */
	public static void openDeveloperPage(Context context) {
		Uri marketUri = Uri.parse("market://search?q=pub:Example Studio");
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "Google Play not found", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The first intent is pinned to the app's package and uses the /_u/ path. If starting it
	 * throws for any reason, the plain web URL is tried with no package set, so any browser may
	 * take it. Only a second failure shows the toast.
	 */
	public static void openInstagramPage(Context context) {
		Uri intentUri = Uri.parse("http://instagram.com/_u/examplestudio");
		Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.instagram.android");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				intentUri = Uri.parse("http://instagram.com/examplestudio");
				intent = new Intent(Intent.ACTION_VIEW, intentUri);
				context.startActivity(intent);
			} catch (Exception ex) {
				Toast.makeText(context, "Action is not possible", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * A single OK button that only dismisses; the message comes from a resource id.
	 */
	public static AlertDialog createOkDialog(final Context context) {
		AlertDialog okDialog = new AlertDialog.Builder(context)
				.setMessage(2131886574)
				.setPositiveButton("OK", (dialog, which) -> {
					dialog.dismiss();
				}
				)
				.create();
		okDialog.setOnShowListener(dialog -> okDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context)));
		return okDialog;
	}

	/**
	 * Sign in asks the callbacks to open the login screen and then dismisses; Cancel only
	 * dismisses.
	 */
	public static AlertDialog createSignInDialog(final Context context,
													 final ActivityCallbacks activityCallbacks) {
		final AlertDialog signInDialog = new AlertDialog.Builder(context)
				.setTitle("Sign in")
				.setMessage(2131886587)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activityCallbacks.openLogin();
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();

		signInDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				signInDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
				signInDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(context));
			}
		});
		return signInDialog;
	}

	/**
	 * Only informs the user. It has no progress indicator, and its OK button just closes it.
	 */
	public static AlertDialog createLoadingDialog(final Context context) {
		final AlertDialog loadingDialog = new AlertDialog.Builder(context)
				.setTitle("Loading")
				.setMessage(2131886589)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();

		loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				loadingDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
			}
		});
		return loadingDialog;
	}

	/**
	 * The message shows the link, a blank line, then a resource string. Both buttons act on the
	 * raw link, not on the message text.
	 */
	public static AlertDialog createInvitationDialog(final Activity activity, final String link) {
		final String message = link + "\n\n" + activity.getString(2131886515);

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("Invitation link")
				.setMessage(message)
				.setPositiveButton("Share Link", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// ShareCompat builds an ACTION_SEND text/plain intent and wraps it in a
						// chooser titled "Share URL".
						ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
						builder.setType("text/plain");
						builder.setChooserTitle("Share URL");
						builder.setText(link);
						builder.startChooser();
						d.dismiss();
					}
				})
				.setNeutralButton("Copy Link", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						// "Invitation link" is the clip's label; only the link itself is the
						// copied text.
						ClipData clip = ClipData.newPlainText("Invitation link", link);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(activity, "Link copied", Toast.LENGTH_SHORT).show();
						d.dismiss();
					}
				})
				.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(activity));
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(AppHelpers.getThemeColor(activity));
			}
		});

		return dialog;
	}

	/**
	 * Wraps a freshly built reminder notification in a broadcast to NotificationPublisher, with 11
	 * stored under NOTIFICATION_ID. PendingIntent matching ignores extras, so with request code 12
	 * and the same target every call resolves to the same PendingIntent. An alarm set with it
	 * therefore replaces the previous one rather than adding another.
	 */
	public static PendingIntent buildNotificationIntent(Context context) {
		Notification notification = buildReminderNotification(context);
		Intent notificationIntent = new Intent(context, NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 11);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		PendingIntent pendingIntent;
		// From Android 12 (S) a mutability flag is mandatory. Older releases use
		// FLAG_UPDATE_CURRENT, so an existing PendingIntent gets the new extras.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getBroadcast(context, 12, notificationIntent, PendingIntent.FLAG_MUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context, 12, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingIntent;
	}

	/**
	 * Priority only matters before Android O; from O the high-importance channel decides how it
	 * alerts. VISIBILITY_PUBLIC shows the full content on a secure lock screen.
	 */
	public static Notification buildDownloadFailedNotification(Context context) {
		int color = Color.parseColor("#607D8B");
		String channelId = "com.lanrizo.theorytest.lgv.HIGH_IMPORTANCE_CHANNEL_ID";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(2131231169)
				.setContentTitle("Download failed")
				.setContentText("You can retry by going to Settings and clicking on Restore purchases")
				.setAutoCancel(true)
				.setColor(color)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

		return builder.build();
	}

	public static Notification buildReminderNotification(Context context) {
		// 0x1F680 lies above the 16-bit range, so Character.toChars returns a surrogate pair of
		// two chars that becomes a two-char String.
		String rocket = new String(Character.toChars(0x1F680));
		int color = Color.parseColor("#607D8B");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.lanrizo.theorytest.lgv.DEFAULT_CHANNEL_ID")
				.setSmallIcon(2131231169)
				.setContentTitle("THEORY TEST")
				.setContentText("You've been out for a while!  Did you past your test? " + rocket)
				.setAutoCancel(true)
				.setColor(color);

		Intent intent = new Intent(context, MainActivity.class); // opened when the user taps the notification
		intent.putExtra("one_week_no_use_notification", true);
		PendingIntent pendingIntent;
		// The same API split as in buildNotificationIntent, with request code 0 for this activity
		// intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
		} else {
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		builder.setContentIntent(pendingIntent);
		return builder.build();
	}

	/**
	 * Posted on the low-importance channel, with the icon from getNotificationIcon rather than the
	 * icon the other two builders share.
	 */
	public static Notification buildSyncNotification(Context context) {
		int color = Color.parseColor("#607D8B");
		int iconId = getNotificationIcon();
		String channelId = "com.lanrizo.theorytest.lgv.LOW_IMPORTANCE_CHANNEL_ID";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(iconId)
				.setContentTitle("THEORY TEST")
				.setContentText("Synchronization in progress")
				.setAutoCancel(true)
				.setColor(color);
		return builder.build();
	}

	private static int getNotificationIcon() {
		return 2131231198;
	}

	/**
	 * Channels are created first so that the default channel named by the reminder exists when the
	 * alarm later fires. Because buildNotificationIntent always yields the same PendingIntent,
	 * calling this again moves the one pending reminder to 432,000,000 ms from now rather than
	 * adding a second.
	 */
	public static void scheduleReminderAlarm(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannels(context);
		}
		PendingIntent pi = buildNotificationIntent(context);
		long futureInMillis = System.currentTimeMillis() + 5L * 24 * 60 * 60 * 1000; //five days
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; if it is asleep at that time, delivery waits until it next
		// wakes. Since KitKat, set is also inexact and may be batched.
		alarmManager.set(AlarmManager.RTC, futureInMillis, pi);
	}

	/**
	 * The callers shown run this only on Android O and later, since NotificationChannel needs API
	 * 26. Re-creating a channel with an existing id does not change the importance the user
	 * already has for it, so repeated calls do not reset user settings.
	 */
	public static void createNotificationChannels(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = "com.lanrizo.theorytest.lgv.DEFAULT_CHANNEL_ID";
		String channelName = "Default channel";

		String channelIdLowImportance = "com.lanrizo.theorytest.lgv.LOW_IMPORTANCE_CHANNEL_ID";
		String channelNameLowImportance = "Low importance channel";

		String channelIdHighImportance = "com.lanrizo.theorytest.lgv.HIGH_IMPORTANCE_CHANNEL_ID";
		String channelNameHighImportance = "High importance channel";

		NotificationChannel notificationChannel = ChannelFactory.createChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
		NotificationChannel notificationChannelLowImportance = ChannelFactory.createChannel(channelIdLowImportance, channelNameLowImportance, NotificationManager.IMPORTANCE_LOW);
		NotificationChannel notificationChannelHighImportance = ChannelFactory.createChannel(channelIdHighImportance, channelNameHighImportance, NotificationManager.IMPORTANCE_HIGH);
		notificationManager.createNotificationChannel(notificationChannel);
		notificationManager.createNotificationChannel(notificationChannelLowImportance);
		notificationManager.createNotificationChannel(notificationChannelHighImportance);
	}

	public static void showDownloadFailedNotification(Context appContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AppHelpers.createNotificationChannels(appContext);
		}
		NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 111 is fixed, so a second failure replaces the earlier notice instead of stacking a
		// new one.
		nm.notify(111, buildDownloadFailedNotification(appContext));
	}

	/**
	 * Three outcomes: signed out gives one colour resource, and signed in gives one of two
	 * depending on isFirestoreV2.
	 */
	public static int getThemeIconRes(SharedPreferences sp) {
		if (isSignedIn()) {
			if (AppHelpers.isFirestoreV2(sp)) {
				return 2131099701;
			} else {
				return 2131099730;
			}
		} else {
			return 2131099731;
		}
	}

	// seconds since 2001-01-01 00:00 UTC
	public static long getAppleEpochSeconds() {
		// Integer division truncates, so 1,999 ms past the offset still yields 1 second.
		return (System.currentTimeMillis() - 978_307_200_000L) / 1000L;
	}

	/**
	 * Draws each character independently from 62 letters and digits. A length of 0 returns "", and
	 * a negative length makes the StringBuilder constructor throw NegativeArraySizeException.
	 */
	public static String generateRandomString(int length) {
		SecureRandom rnd = new SecureRandom();

		String charList = "0123456789" +
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
				"abcdefghijklmnopqrstuvwxyz";
		StringBuilder sb = new StringBuilder(length);

		for(int i = 0; i < length; i++) {
			sb.append(charList.charAt(rnd.nextInt(charList.length())));
		}

		return sb.toString();
	}

	/**
	 * Reads the whole file line by line, rejoining with '\n', which JSON treats as whitespace, and
	 * parses the text as a list with Gson. A missing file raises FileNotFoundException, an
	 * IOException, so the empty list created above is returned.
	 */
	public static List<VideoUrlResult> readSavedLinks(Context context) {
		List<VideoUrlResult> links = new ArrayList<>();
		try {
			InputStream mFileInputStream = context.openFileInput("lnks2.txt");
			if (mFileInputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(mFileInputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
					stringBuilder.append('\n');
				}
				mFileInputStream.close();
				String linksJson = stringBuilder.toString();
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type that erasure
				// would otherwise lose, so Gson builds VideoUrlResult objects rather than maps.
				Type listType = new TypeToken<ArrayList<VideoUrlResult>>(){}.getType();
				links = gson.fromJson(linksJson, listType);
			}
		}
		catch (IOException ignored) {
		}
		return links;
	}

	/**
	 * Appends each line of the log file to sb, followed by '\n'. A missing file or a read error is
	 * ignored.
	 */
	public static void readLogsInto(Context context, StringBuilder sb) {
		try {
			InputStream mFileInputStream = context.openFileInput("logs_file.txt");
			if (mFileInputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(mFileInputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				while ( (receiveString = bufferedReader.readLine()) != null ) {
					sb.append(receiveString).append('\n');
				}
				mFileInputStream.close();
			}
		}
		catch (IOException ignored) {
		}
		// The check is on the whole builder, so "No logs" is added only when the caller passed an
		// empty builder and nothing was read.
		if (sb.length() <= 0) sb.append("No logs");
	}

	/**
	 * Both paths sit in the app-specific external Downloads folder, which needs no storage
	 * permission from API 19 and is removed with the app.
	 */
	public static String getCombinedZipPath(Context context) {
		String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/combined.zip";
		return path;
	}

	public static String getExtraVideosPath(Context context) {
		String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/cgiExtraVideos.zip";
		return path;
	}

	/**
	 * Uses the user from UserSource.instance and hands it to updateSubscriptionState; a null user
	 * takes the logout branch there.
	 */
	public static void refreshSubscriptionState() {
		final FirebaseUser firebaseUser = UserSource.instance.getCurrentUser();
		updateSubscriptionState(firebaseUser);
	}

	/**
	 * Reads one colour attribute from the context's theme and returns 0 when the theme does not
	 * set it. The TypedArray is recycled after reading, as obtainStyledAttributes requires.
	 */
	public static int getThemeColor(Context ctx) {
		TypedValue typedValue = new TypedValue();
		TypedArray a = ctx.obtainStyledAttributes(typedValue.data, new int[] {2130968837});
		int color = a.getColor(0, 0);
		a.recycle();
		return color;
	}

	/**
	 * Same as getThemeColor but for a caller-given attribute, again with 0 when it is unset.
	 */
	public static int getThemeColorAttr(Context ctx, int attr) {
		TypedValue typedValue = new TypedValue();
		TypedArray a = ctx.obtainStyledAttributes(typedValue.data, new int[] {
				attr });
		int color = a.getColor(0, 0);
		a.recycle();
		return color;
	}

	/**
	 * Returns the link with the greatest expiry for prodNum, or null if none is stored.
	 */
	public static VideoUrlResult findLatestLink(Context context, int prodNum) {
		// Filters the stored records to prodNum and keeps the one with the strictly greatest
		// expiry, so on ties the earliest stored record wins. For example, expiries 500, 900 and
		// 900 return the second record.
		List<VideoUrlResult> matchingLinks = new ArrayList<>();
		List<VideoUrlResult> existingLinks = readSavedLinks(context);
		for (VideoUrlResult stored : existingLinks) {
			if (stored.getProductNumber() == prodNum) {
				matchingLinks.add(stored);
			}
		}
		VideoUrlResult result = null;
		if (matchingLinks.size() > 0) {
			result = matchingLinks.get(0);
			long latestExpiresOn = result.getExpiresOn();
			for (int i = 1; i < matchingLinks.size(); ++i) {
				VideoUrlResult item = matchingLinks.get(i);
				long itemExpiresOn = item.getExpiresOn();
				if (itemExpiresOn > latestExpiresOn) {
					latestExpiresOn = itemExpiresOn;
					result = item;
				}
			}
		}
		return result;
	}

	public static void openFacebookPage(Context context, String facebookPageId) {
		// The page id is appended after "?" exactly as given, without encoding.
		String facebookUrl = "https://www.facebook.com/n/?" + facebookPageId;

		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(facebookUrl));
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(myIntent);
	}

	/**
	 * The body is the user's message, then device maker, model and SDK level, then the app's
	 * version name when the package lookup succeeds.
	 */
	public static void sendSupportEmail(Context context, String message) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto","support@helpdesk.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(2131886497));

		String bodyText = message + "\n\n\n" +
				"Important information for technical support:\n" +
				"Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n" +
				"Android version: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";

		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String versionName = info.versionName;
			bodyText = bodyText + "\n" + "App version: " + versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_SENDTO with a mailto URI resolves only to email apps; the chooser lets the user
		// pick one when several exist.
		if (context.getPackageManager().queryIntentActivities(emailIntent, 0).size() > 0) {
			context.startActivity(Intent.createChooser(emailIntent, "Send email"));
		} else {
			Toast.makeText(context, "No email client found", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds an HTML body with a heading and store links. The mac section is included only when
	 * macAppStoreId is non-empty.
	 */
	public static void shareAppByEmail(Context context, String title, String appStoreId, String macAppStoreId, String googlePlayId) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto","", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		StringBuilder builder = new StringBuilder();
		builder.append("<h2>");
		builder.append(title);
		builder.append("</h2>\n");
		builder.append("<b>For your iPhone/iPad</b><br/>");
		// Both iPhone links use appStoreId with mt=8 and ct=android; the mac pair below uses
		// macAppStoreId with mt=12.
		builder.append("View <a href=\"itms-apps://itunes.apple.com/gb/app/id").append(appStoreId).append("?mt=8&at=AFFILIATE_TOKEN&pt=PROVIDER_TOKEN&ct=").append("android").append("\">on the App Store</a><br/>");
		builder.append("View <a href=\"https://itunes.apple.com/gb/app/id").append(appStoreId).append("?mt=8&at=AFFILIATE_TOKEN&pt=PROVIDER_TOKEN&ct=").append("android").append("\">in web browser</a><br/><br/>");
		if (!TextUtils.isEmpty(macAppStoreId)) {
			builder.append("<b>For your Mac</b><br/>");
			builder.append("View <a href=\"macappstore://itunes.apple.com/gb/app/id").append(macAppStoreId).append("?mt=12&at=AFFILIATE_TOKEN&pt=PROVIDER_TOKEN&ct=").append("android").append("\">on the Mac App Store</a><br/>");
			builder.append("View <a href=\"https://itunes.apple.com/gb/app/id").append(macAppStoreId).append("?mt=12&at=AFFILIATE_TOKEN&pt=PROVIDER_TOKEN&ct=").append("android").append("\">in web browser</a><br/><br/>");
		}

		builder.append("<b>For your Android</b><br/>");
		// googlePlayId becomes the href exactly as given, so it must already be a full URL for the
		// link to work.
		builder.append("View <a href=\"").append(googlePlayId).append("\">on Google Play</a><br/>");
		String s = builder.toString();
		// The HTML is converted to a Spanned and put as a CharSequence extra, so the heading, bold
		// text and links travel as spans rather than raw tags.
		Spanned content = AppHelpers.fromHtml(s);
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().queryIntentActivities(emailIntent, 0).size() > 0) {
			context.startActivity(Intent.createChooser(emailIntent, "Send email"));
		} else {
			Toast.makeText(context, "No email client found", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns null when the file cannot be opened. A missing MD5 provider or a read failure is
	 * rethrown as RuntimeException, and the stream is closed in every case once opened.
	 */
	public static String computeMd5(File file) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No MD5 algorithm", e);
		}
		InputStream fis;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
		int n = 0;
		byte[] buffer = new byte[8192];
		try {
			while ((n = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			byte[] md5sum = digest.digest();
			// Signum 1 keeps the digest non-negative. toString(16) drops leading zeros, so a
			// digest starting with byte 0x0f gives 31 hex digits, and the %32s padding restores
			// the leading '0' to make 32.
			BigInteger bigInt = new BigInteger(1, md5sum);
			String s = bigInt.toString(16);
			return String.format("%32s", s).replace(' ', '0');
		} catch (IOException e) {
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Opens this app's own store page, with the same resolve-before-start check and long toast as
	 * openDeveloperPage.
	 */
	public static void openPlayStore(Context context) {
		Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "Google Play not found", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * True when the unlocked-category count equals the primary-category count, including when both
	 * are zero.
	 */
	public static boolean isPurchased(TheoryDatabase mDatabase) {
		int mockTestCount = mDatabase.countUnlockedCategories();
		int totalCount = mDatabase.countPrimaryCategories();
		return mockTestCount == totalCount;
	}

	/**
	 * Each message goes both to the Crashlytics log and, with a timestamp, onto the end of the
	 * private log file that readLogsInto reads. Write failures are ignored.
	 */
	public static void logMessage(Context context, String message) {
		FirebaseCrashlytics.getInstance().log(message);

		try {
			OutputStreamWriter osw = new OutputStreamWriter(
					context.openFileOutput("logs_file.txt", Context.MODE_APPEND));

			String format = "yyyy-MM-dd HH:mm:ss.SSS";
			// Locale.ENGLISH keeps the timestamp digits and format stable whatever the device
			// locale.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
			String currentDateandTime = simpleDateFormat.format(new Date());

			osw.write(currentDateandTime + ": " + message + "\n");
			osw.close();
		}
		catch (IOException e) {
			//ignore
		}
	}

	/**
	 * Maps a DownloadManager error code to text, writes both code and text to the log file, and
	 * sends a download_failed analytics event unless the stored setting is false.
	 */
	public static void logDownloadFailure(Context context, SharedPreferences sharedPreferences, int reasonInt) {
		String reasonString = null;
		if(reasonInt== DownloadManager.ERROR_CANNOT_RESUME){
			reasonString="Some possibly transient error occurred but we can't resume the download";
		}
		else if(reasonInt==DownloadManager.ERROR_DEVICE_NOT_FOUND){
			reasonString="No external storage device was found";
		}
		else if(reasonInt==DownloadManager.ERROR_FILE_ALREADY_EXISTS){
			reasonString="The requested destination file already exists (the download manager will not overwrite an existing file)";
		}
		else if(reasonInt==DownloadManager.ERROR_FILE_ERROR){
			reasonString="File error";
		}
		else if(reasonInt==DownloadManager.ERROR_HTTP_DATA_ERROR){
			reasonString="An error receiving or processing data occurred at the HTTP level";
		}
		else if(reasonInt==DownloadManager.ERROR_INSUFFICIENT_SPACE){
			reasonString="There was insufficient storage space";
		} else if(reasonInt==DownloadManager.ERROR_TOO_MANY_REDIRECTS){
			reasonString="There were too many redirects";
		}
			else if(reasonInt==DownloadManager.ERROR_UNHANDLED_HTTP_CODE){
			reasonString="An HTTP code was received that download manager can't handle";
		}
		else if(reasonInt==DownloadManager.ERROR_UNKNOWN){
			reasonString="Error unknown";
		}
		else if(reasonInt==1010){
			reasonString="The download has failed because of {NetworkPolicyManager} controls on the requesting application";
		}
		// Codes not matched above leave reasonString null, which appears as "null" in this message
		// and is stored as a null reason_text in the event.
		logMessage(context, "download failed: reason int=" + reasonInt + "; reason string=" + reasonString);

		// The setting defaults to true, so events are sent until a false value is stored.
		boolean analytics_enabled_current_value = sharedPreferences.getBoolean("analytics_enabled_current_value", true);
		if (analytics_enabled_current_value) {
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			Bundle bundle = new Bundle();
			bundle.putInt("reason_code", reasonInt);
			bundle.putString("reason_text", reasonString);
			mFirebaseAnalytics.logEvent("download_failed", bundle);
		}

	}

	/**
	 * Reads the user straight from FirebaseAuth, not from UserSource as refreshSubscriptionState
	 * does, passes it to updateSubscriptionState and records the message in the log file.
	 */
	public static void signOut(Context context) {
		final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		updateSubscriptionState(firebaseUser);
		logMessage(context, "User signed out");
	}

	/**
	 * A null or anonymous user takes the two logout calls. Any other user logs in, with the user
	 * handed to BillingManager.
	 */
	public static void updateSubscriptionState(final FirebaseUser firebaseUser) {
		if (firebaseUser == null || firebaseUser.isAnonymous()) {
			ZendeskHelper.logout();
			BillingManager.INSTANCE.logOut();
		} else {
			ZendeskHelper.login();
			BillingManager.INSTANCE.logIn(firebaseUser);
		}
	}

	/**
	 * Defaults to 1 when nothing is stored, so only a stored value of 2 or more returns true.
	 */
	public static boolean isFirestoreV2(SharedPreferences sharedPreferences) {
		int maxFirestoreVersion = sharedPreferences.getInt("max_firestore_version", 1);
		return maxFirestoreVersion > 1;
	}

	public static void showFeedbackDialog(AppCompatActivity activity) {
		// Get the support fragment manager instance
		FragmentManager ft = activity.getSupportFragmentManager();
		// Instantiate new instance of our fragment (dialog)
		FeedbackDialogFragment dialog = new FeedbackDialogFragment();
		// Show the dialog.
		// `feedback_dialog_fragment` is just a tag to be used for internal fragment manager bookkeeping
		dialog.show(ft, "feedback_dialog_fragment");
	}

	/**
	 * Acts only for a present user whose email is not yet verified. The result arrives
	 * asynchronously; success logs and shows a toast, failure is only logged.
	 */
	public static void sendVerificationEmail(Context context) {
		final FirebaseUser u = FirebaseAuth.getInstance().getCurrentUser();
		if (u != null && !u.isEmailVerified()) {
			u.sendEmailVerification().addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					logMessage(context, "Verification email sent");
					Toast.makeText(context, "Verification email sent", Toast.LENGTH_SHORT).show();
				} else {
					logMessage(context, "Sending verification email: error");
				}
			});
		}
	}

	/**
	 * Compares unlocked and primary row counts for the rows selected by true, and, when
	 * hasCategoryTable reports the table, also for those selected by false. Every compared pair
	 * must match for the result to be true.
	 */
	public static boolean isSameSubscription(TheoryDatabase mDatabase) {
		boolean primaryFree = TheoryDatabase.countUnlockedCategoryRows(mDatabase.database, true) == TheoryDatabase.countPrimaryCategoryRows(mDatabase.database, true);
		boolean hasHptCategories = mDatabase.hasCategoryTable();
		if (hasHptCategories) {
			boolean hptFree = TheoryDatabase.countUnlockedCategoryRows(mDatabase.database, false) == TheoryDatabase.countPrimaryCategoryRows(mDatabase.database, false);
			return primaryFree && hptFree;
		}
		return primaryFree;
	}

	/**
	 * A single OK button that only dismisses; the message comes from a resource id.
	 */
	public static AlertDialog createErrorDialog(final Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(2131886110)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();

		dialog.setOnShowListener(dialog1 -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context)));
		return dialog;
	}

	/**
	 * Differs from createUpdateDialog only in its message resource; both label the positive button
	 * "Install".
	 */
	public static AlertDialog createInstallDialog(final Context context,
													 final DialogInterface.OnClickListener installListener, final DialogInterface.OnClickListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(2131886457)
				.setPositiveButton("Install", installListener)
				.setNegativeButton("Cancel", cancelListener)
				.create();

		dialog.setOnShowListener(dialog1 -> {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(context));
		});
		return dialog;
	}

	public static AlertDialog createUpdateDialog(final Context context,
													 final DialogInterface.OnClickListener updateListener, final DialogInterface.OnClickListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(2131886458)
				.setPositiveButton("Install", updateListener)
				.setNegativeButton("Cancel", cancelListener)
				.create();

		dialog.setOnShowListener(dialog1 -> {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(context));
		});
		return dialog;
	}

	/**
	 * Uses the same offset as getAppleEpochSeconds. Division truncates toward zero, so a time 500
	 * ms before the offset gives 0, not -1.
	 */
	public static long toAppleSeconds(long millis) {
		return (millis - 978_307_200_000L) / 1000L;
	}

	/**
	 * Inverse of toAppleSeconds except for the dropped sub-second part: a time 1,999 ms past the
	 * offset comes back as 1,000 ms past it.
	 */
	public static long fromAppleSeconds(long seconds) {
		return seconds * 1000L + 978_307_200_000L;
	}

	/**
	 * From Android 11, a package this app cannot see under package-visibility rules also raises
	 * NameNotFoundException and so reads as not installed.
	 */
	public static boolean isPackageInstalled(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hashes the UTF-8 bytes of s and returns 64 lowercase hex digits. Checked exceptions, and a
	 * null s, come out as RuntimeException.
	 */
	public static String sha256Hex(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] bytes = md.digest(s.getBytes("UTF-8"));
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xff turns a negative byte into 0 to 255, so -1 becomes "ff". A
				// single digit such as "5" gets a leading '0' to make "05".
				String hex = Integer.toHexString(0xff & bytes[i]);
				if(hex.length() == 1) hexString.append('0');
				hexString.append(hex);
			}
			return hexString.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * megabytes is substituted into the message resource with String.format before the dialog is
	 * built.
	 */
	public static AlertDialog createRefundDialog(final Context context, final int megabytes) {
		String info = String.format(context.getString(2131886444), megabytes);

		AlertDialog refundDialog = new AlertDialog.Builder(context)
				.setTitle(2131886445)
				.setMessage(info)
				.setNeutralButton("Refund guide", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Failures to open the guide, such as no browser, are ignored; the dialog
						// still closes after the click.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/articles/115005147553"));
							context.startActivity(intent);
						} catch (Exception ignored) {
						}
					}
				})
				.setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
				.create();

		refundDialog.setOnShowListener(dialog -> {
			refundDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(AppHelpers.getThemeColor(context));
			refundDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
		});
		return refundDialog;
	}

	public static AlertDialog createMockTestInfoDialog(final Context context) {
		StringBuilder sb = new StringBuilder();
		// 6,900 seconds is 115 minutes, the value passed to the format along with the literal
		// numbers.
		long timeInMinutes = TimeUnit.SECONDS.toMinutes(6900);
		sb.append(String.format(context.getString(2131886194),
				100, timeInMinutes, 85, 85));

		TheoryDatabase db = TheoryDatabase.getInstance(context);
		boolean isPurchased = isPurchased(db);
		// Users who have not purchased get an extra paragraph and, below, a positive button;
		// purchase is judged by isPurchased.
		if (!isPurchased) {
			sb.append('\n').append('\n');
			sb.append(context.getString(2131886365));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("Mock Test info")
				.setMessage(sb.toString())
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (!isPurchased) {
			builder.setPositiveButton("Full version", (dialog, which) -> {
				// The upgrade prompt is shown only when the dialog's context is a MainActivity.
				if (context instanceof MainActivity) {
					((MainActivity) context).showUpgradePrompt();
					dialog.dismiss();
				}
			});
		}
		AlertDialog infoDialog = builder.create();

		// The title and message views are looked up by id and may be absent, hence the null
		// checks. The positive button exists only when the unpurchased branch added it, so it is
		// checked too.
		infoDialog.setOnShowListener(dialog -> {
			TextView title = infoDialog.findViewById(2131296337);
			if  (title != null) title.setGravity(Gravity.CENTER);

			TextView message = infoDialog.findViewById(android.R.id.message);
			if  (message != null) message.setGravity(Gravity.CENTER);

			infoDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(context));
			TextView btn = infoDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if  (btn != null) btn.setTextColor(AppHelpers.getThemeColor(context));
		});
		return infoDialog;
	}

	/**
	 * messageId is a string resource id for the body; the only button is Cancel.
	 */
	public static AlertDialog createHelpDialog(final Context context, int messageId) {
		final AlertDialog helpDialog = new AlertDialog.Builder(context)
				.setTitle("Help")
				.setMessage(messageId)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();

		helpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				helpDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppHelpers.getThemeColor(context));
			}
		});
		return helpDialog;
	}

	/**
	 * Asks a user who keeps passing to rate the app; rating opens the store page and grants the
	 * rating reward. The video list passes its video supplier along; rating does not depend on it.
	 */
	public static AlertDialog createRateDialog(final Activity activity, final VideoUriSupplier uriSupplier) {
		final SharedPreferences prefs = activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		return new AlertDialog.Builder(activity)
				.setTitle("Enjoying the app?")
				.setMessage("Well done on your passes! Would you rate the app? It helps other learners find it.")
				.setPositiveButton("Rate", (dialog, which) -> {
					// Both calls receive the app_settings preferences opened above, and the store
					// page is opened before the reward is granted.
					RewardTracker.openRatingPage(activity, prefs);
					RewardTracker.grantRatingReward(activity, prefs, true);
				})
				.setNegativeButton("Not now", (dialog, which) -> dialog.dismiss())
				.create();
	}

	/**
	 * A single OK button that only dismisses; the message comes from a resource id.
	 */
	public static AlertDialog createWarningDialog(final Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(2131886205)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();

		dialog.setOnShowListener(dialog1 -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context)));
		return dialog;
	}

	/**
	 * A single button. The builder leaves the dialog cancelable, so back or a tap outside closes
	 * it without starting anything.
	 */
	public static AlertDialog createStartDownloadDialog(final Context context,
													  final DialogInterface.OnClickListener startDownloadListener) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(2131886111)
				.setPositiveButton("Start download", startDownloadListener)
				.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
			}
		});
		return dialog;
	}

	/**
	 * Same as createStartDownloadDialog except for the message resource.
	 */
	public static AlertDialog createRetryDownloadDialog(final Context context,
													  final DialogInterface.OnClickListener startDownloadListener) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(2131886206)
				.setPositiveButton("Start download", startDownloadListener)
				.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppHelpers.getThemeColor(context));
			}
		});
		return dialog;
	}

	/**
	 * Spinner style, not cancelable by back or by a tap outside, so the caller must dismiss it.
	 */
	public static ProgressDialog createProgressDialog(final Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Three paths. A signed-in user with a stored sharing_url gets the invitation dialog. A
	 * signed-in user without one triggers invite-link creation and sees the loading dialog. A
	 * signed-out user gets the sign-in dialog.
	 */
	public static void showShareDialog(final Activity activity, final ActivityCallbacks activityCallbacks, SharedPreferences sp) {
		AlertDialog dialog;
		if (AppHelpers.isSignedIn()) {
			String sharingUrl = sp.getString("sharing_url", null);
			if (!TextUtils.isEmpty(sharingUrl)) {
				dialog = AppHelpers.createInvitationDialog(activity, sharingUrl);
				dialog.show();
			} else {
				// Link creation is started with the same preferences, and this call does not wait
				// for it; the user sees only the loading message here.
				AppsFlyerManager.INSTANCE.createInviteLink(sp);
				dialog = AppHelpers.createLoadingDialog(activity);
				dialog.show();
			}
		} else {
			dialog = AppHelpers.createSignInDialog(activity, activityCallbacks);
			dialog.show();
		}
	}
}
