package com.lanrizo.hptlibrary.actualtest;

import com.lanrizo.theorytest.R;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import model.VideoItem;
import common.VideoUriSupplier;

import progress.AccountInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Purpose of this Activity is:
 * 1) presenting all the videos,
 * 2) collect user interaction with video, namely, collecting and saving times at each click on video,
 * also about whether video was played to the end,
 * 3) presenting summary about each video test after it was played.
 */
public class VideosTestActivity extends AppCompatActivity
    implements PlayVideoTestFragment.VideoTestCallbacks,
               PlayVideoTestFragment.VideoTestNavigationListener,
               PlayVideoTestFragment.VideoTestBackListener,
               ResultsFragment.OnVideoClickListener {
    // clicked times in milliseconds
    private HashMap clickedTimesInMillis;
    // completed videos ids
    private ArrayList completedVideoIds;
    private VideoUriSupplier uriSupplier;
    private ArrayList videos;
    private boolean analyticsEnabled;
    private FirebaseAnalytics analytics;
    private AccountInfo store;
    /**
     * Ids of videos whose fragment has already been put on screen. findNextUnshownVideo skips
     * these, and the list is saved across recreation.
     */
    private ArrayList shownVideoIds;
    private View overlay;

    /**
     * Check whether user was clicking with (almost) the same interval between clicks.
     *
     * @param clickedTimesInMillis times of clicks; for every 4 consecutive clicks (after removing nearby ones)
     * the coefficient of variation of the 3 intervals between them is computed.
     * @return true if any of these coefficients is < 0.05 and false otherwise.
     */
    private boolean hasPeriodicClicks(ArrayList clickedTimesInMillis) {
        // Null is what onVideoCompleted passes when the user never tapped during the video.
        if (clickedTimesInMillis == null || clickedTimesInMillis.isEmpty()) {
            return false;
        }
        float time1;
        float time2;
        float time3;
        float time4;
        float coeffOfVar;
        // Windows are taken from the list after close pairs are collapsed, so a quick double tap
        // does not count as two intervals.
        ArrayList clickedTimesCopy = removeNearbyTimes(clickedTimesInMillis);
        // Four times are needed to get three intervals.
        if (clickedTimesCopy.size() < 4) {
            return false;
        }
        // Sliding window of four consecutive times; one steady run anywhere is enough. Example:
        // 2000, 4000, 6000 and 8000 ms give intervals of 2, 2 and 2 s and a coefficient of 0.
        for (int i = 0; i < (clickedTimesCopy.size() - 3); i++) {
            time1 = (int) clickedTimesCopy.get(i) / 1000f;
            time2 = (int) clickedTimesCopy.get(i + 1) / 1000f;
            time3 = (int) clickedTimesCopy.get(i + 2) / 1000f;
            time4 = (int) clickedTimesCopy.get(i + 3) / 1000f;
            coeffOfVar = computeVariationCoefficient(time1, time2, time3, time4);
            // Example: intervals of 1.0, 1.0 and 1.1 s have a mean of 1.033 and a standard
            // deviation of 0.047, giving a coefficient of 0.046, which counts as periodic.
            if (coeffOfVar < 0.05f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove times closer than 0.5 sec.
     *
     * @param clickedTimesInMillis times of clicks when playing particular video.
     * @return list of clicked times with "nearby" times removed.
     */
    private ArrayList removeNearbyTimes(ArrayList clickedTimesInMillis) {
        ArrayList times = new ArrayList(clickedTimesInMillis.size());
        boolean skipFirst = false;
        for (int i = 0; i < clickedTimesInMillis.size(); i++) {
            if (skipFirst) {
                skipFirst = false;
                continue;
            }
            // When the next click is under 0.5 s after this one, this one is kept and the next is
            // skipped. Example: 1000, 1300 and 1600 ms keep 1000 and drop 1300; 1600 is then
            // compared with its own successor.
            if (i + 1 < clickedTimesInMillis.size()
                    && Math.abs((int) clickedTimesInMillis.get(i + 1) / 1000f - (int) clickedTimesInMillis.get(i) / 1000f) < 0.5
            ) {
                times.add(clickedTimesInMillis.get(i));
                skipFirst = true;
            } else {
                times.add(clickedTimesInMillis.get(i));
            }
        }
        return times;
    }

    /**
     * Building string like "_id IN (3,5,9,12...)"
     *
     * @param videos ArrayList<Integer> with id of videos to include in the query.
     * @return SQL "IN" clause with the list of videos ids.
     */
    public static String buildIdInClause(ArrayList videos) {
        // Example: [3, 5] gives "_id IN (3,5)". Each id is followed by a comma, and the last comma
        // becomes the closing parenthesis, so the list needs at least one id.
        StringBuilder builder = new StringBuilder();
        builder.append("_id");
        builder.append(" IN (");
        for (int i = 0; i < videos.size(); i++) {
            builder.append((int) videos.get(i)).append(',');
        }
        builder.replace(builder.length() - 1, builder.length(), ")");
        return builder.toString();
    }

    /**
     * Building a string like:
     * "CASE _id WHEN _idOfVideo1 THEN 0 WHEN _idOfVideo2 THEN 1 WHEN... END ASC"
     *
     * @param videos ArrayList<Integer> with id of videos to order by.
     * @return SQL "ORDER BY CASE" clause with list of videos ids.
     */
    public static String buildCaseOrderClause(ArrayList videos) {
        // Example: [12, 3] gives "CASE _id WHEN 12 THEN 0 WHEN 3 THEN 1 END ASC", so rows come
        // back in list order rather than id order.
        StringBuilder builder = new StringBuilder();
        builder.append("CASE _id");
        int videoId;
        for (int i = 0; i < videos.size(); i++) {
            videoId = (int) videos.get(i);
            builder.append(" WHEN ")
                   .append(videoId)
                   .append(" THEN ")
                   .append(i);
        }
        builder.append(" END ASC");
        return builder.toString();
    }

    /**
     * Coefficient of variation of the three intervals between four times in seconds. It is the
     * standard deviation divided by the mean, with the variance divided by 3, not 2.
     */
    private float computeVariationCoefficient(float time1, float time2, float time3, float time4) {
        float x1 = time2 - time1;
        float x2 = time3 - time2;
        float x3 = time4 - time3;
        float average = (x1 + x2 + x3) / 3;
        float z1 = x1 - average;
        float z2 = x2 - average;
        float z3 = x3 - average;
        float variance = (z1 * z1 + z2 * z2 + z3 * z3) / 3;
        double sd = Math.sqrt(variance);
        return (float) sd / average;
    }

    /**
     * Returns the first video in the intent's order that has not yet been shown. Returns null once
     * every video has been shown, which callers treat as the end of the test.
     */
    private VideoItem findNextUnshownVideo() {
        for (VideoItem video : (ArrayList<VideoItem>) videos) {
            if (shownVideoIds.contains(video.getId())) {
                continue;
            }
            return video;
        }
        return null;
    }

    private void showSummaryFragment() {
        // Both clauses come from the same list, so the summary lists only completed videos, in the
        // order they were completed.
        String inClause = buildIdInClause(completedVideoIds);
        String orderClause = buildCaseOrderClause(completedVideoIds);
        // A failure to put the summary on screen is swallowed, and the current screen stays.
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout,
                            ResultsFragment.newInstance(uriSupplier, inClause, orderClause))
                    .commit();
        } catch (IllegalStateException e) {
            // no-op
        }
    }

    public static Intent createIntent(Context context,
                                      VideoUriSupplier uriSupplier,
                                      ArrayList videos) {
        // Extra keys must match those read in onCreate.
        Intent intent = new Intent(context, VideosTestActivity.class);
        intent.putExtra("uri_supplier", uriSupplier);
        intent.putParcelableArrayListExtra("videos_to_test", videos);
        return intent;
    }

    /**
     * Used when not shown all the videos.
     */
    private void showVideoFragment(VideoItem video) {
        // indexOf is 0-based, so one is added for the label. Example: the third of five videos
        // shows "Video 3 of 5".
        int videoNumber = videos.indexOf(video) + 1;
        String videoTitle = "Video " + videoNumber + " of " + videos.size();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout,
                        PlayVideoTestFragment.newInstance(uriSupplier, video, videoTitle))
                .commit();
        // Marked as shown only after its fragment is placed, so the next request moves past it.
        shownVideoIds.add(video.getId());
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    @Override
    public void onVideoCompleted(int videoId) {
        // Added before rating, so a summary shown below already lists this video.
        completedVideoIds.add(videoId);
        // Null if the user never tapped; both checks below treat that as no clicks.
        ArrayList clickedTimesForVideo = (ArrayList) clickedTimesInMillis.get(videoId);
        if (hasPeriodicClicks(clickedTimesForVideo)) {
            // user was clicking video with equal time intervals
            // hit it with rating of 0 and show overlay
            store.setUserScore(videoId, 0);
            showFlashOverlay();
        } else {
            // rate the clicks by where they fall within the displayable time range
            double[] displayableTimeRange = store.getStartAndEndTimes(videoId);
            double startDisplayingTime = displayableTimeRange[0];
            double stopDisplayingTime = displayableTimeRange[1];
            int rating = computeClickRating(startDisplayingTime,
                                            stopDisplayingTime,
                                            clickedTimesForVideo);
            store.setUserScore(videoId, rating);
            if (findNextUnshownVideo() == null) {
                // it is the last video, show summary (list of videos) in any case
                showSummaryFragment();
            }
        }
    }

    @Override
    public void onNextVideoRequested() {
        // Present the next video
        VideoItem nextVideo = findNextUnshownVideo();
        if (nextVideo != null) {
            showVideoFragment(nextVideo);
        } else {
            Toast.makeText(this, "No more videos left", Toast.LENGTH_SHORT).show();
            // present summary fragment
            showSummaryFragment();
        }
    }

    @Override
    public void onVideoClick(int videoId) {
        VideoItem video = null;
        // Keeps the last video whose id matches.
        for (VideoItem potentialVideo : (ArrayList<VideoItem>) videos) {
            if (videoId == potentialVideo.getId()) {
                video = potentialVideo;
            }
        }
        ArrayList flagTimes = store.getRedCircles(videoId);
        ArrayList clickTimes = (ArrayList) clickedTimesInMillis.get(videoId);
        uriSupplier.getVideoUri(this, video.getVideoName());
        startActivity(PlayVideoReviewActivity.createIntent(this,
                                                           uriSupplier,
                                                           video,
                                                           flagTimes,
                                                           clickTimes));
    }

    /**
     * Fades the overlay in, keeps it shown for 3 sec and fades it out again.
     */
    public void showFlashOverlay() {
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
            // Runs about 5 s in total: a 1 s fade in, a 3 s hold through the start delay, then a 1
            // s fade out.
            overlay.animate()
                    .alpha(1f)
                    .setDuration(1000)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            overlay.animate()
                                    .alpha(0f)
                                    .setDuration(1000)
                                    .setStartDelay(3000)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Set to GONE at the end so the overlay stops taking
                                            // taps.
                                            if (overlay != null) {
                                                overlay.setVisibility(View.GONE);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Asks for confirmation only while a test video is on screen; other screens go back
        // directly.
        if (f != null && f instanceof PlayVideoTestFragment && f.isVisible()) {
            buildExitDialog().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("app_settings",
                                                             MODE_PRIVATE);
        // Analytics is on unless the user turned it off. When off, analytics stays null, so
        // onResume must check the flag.
        analyticsEnabled = preferences.getBoolean("analytics_enabled_current_value",
                                                  true);
        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        // The theme is set before setContentView so the inflated layout uses it.
        if (AppHelpers.isDefaultTheme(this)) {
            setTheme(R.style.AppTheme_NoActionBar);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }
        setContentView(R.layout.activity_videos_test);
        store = AccountInfo.getInstance(this);
        Bundle extras = getIntent().getExtras();
        uriSupplier = extras.getParcelable("uri_supplier");
        videos = getIntent().getParcelableArrayListExtra("videos_to_test");
        // A fresh start gets empty state. After recreation, the lists and click map come back
        // under the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            shownVideoIds = new ArrayList();
            completedVideoIds = new ArrayList();
            clickedTimesInMillis = new HashMap();
        } else {
            shownVideoIds = savedInstanceState.getIntegerArrayList("shown_videos_ids");
            completedVideoIds = savedInstanceState.getIntegerArrayList("completed_videos_ids");
            clickedTimesInMillis = (HashMap) savedInstanceState.getSerializable("videos_clicked_times_in_millis");
        }
        overlay = findViewById(R.id.toast_overlay);
        // The empty listener makes the overlay consume taps while it is flashed, so they do not
        // reach the views underneath.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume click
            }
        });
        // After recreation the fragment manager restores the current fragment itself, so only a
        // fresh start shows the first video.
        if (savedInstanceState == null) {
            showVideoFragment(findNextUnshownVideo());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because analytics is null when disabled.
        if (analyticsEnabled) {
            analytics.setCurrentScreen(this, "Video Test", getClass().getSimpleName());
        }
        AppHelpers.logMessage(this, "Video Test");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("shown_videos_ids", shownVideoIds);
        outState.putIntegerArrayList("completed_videos_ids", completedVideoIds);
        outState.putSerializable("videos_clicked_times_in_millis", clickedTimesInMillis);
    }

    /**
     * Called on clicking video by PlayVideoTestFragment.
     */
    @Override
    public void onVideoClicked(int videoId, int clickedTimeInMillis) {
        // Times are kept per video id and are created on the first tap. Each entry is a playback
        // position in ms.
        ArrayList clickedTimes = (ArrayList) clickedTimesInMillis.get(videoId);
        // consider also video id so we don't write to adjacent videos time intervals
        if (clickedTimes == null) {
            clickedTimes = new ArrayList();
            clickedTimesInMillis.put(videoId, clickedTimes);
        }
        clickedTimes.add(clickedTimeInMillis);
    }

    /**
     * Dialog to exit the video.
     */
    public AlertDialog buildExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.exit_question)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // user accepted to exit
                        VideosTestActivity.super.onBackPressed();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // just hide dialog
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TextView buttonOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonOk.setTextColor(ContextCompat.getColor(VideosTestActivity.this,
                                                                     R.color.colorAccent));
                TextView buttonCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonCancel.setTextColor(ContextCompat.getColor(VideosTestActivity.this,
                                                                     R.color.colorAccent));
            }
        });
        return dialog;
    }

    @Override
    public void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Computing video click rating.
     * Partition displayable video time in 5 equal parts and THEN see where each click is located to
     * give maximum rating to particular video.
     *
     * @param startDisplayingTime in sec from where to start displaying video.
     * @param stopDisplayingTime  in sec where to stop showing video.
     * @param clickedTimes        list of clicked times for particular video.
     * @return video rating.
     */
    public int computeClickRating(double startDisplayingTime, double stopDisplayingTime,
                                  ArrayList clickedTimes) {
        int maxRating = 0;
        if (clickedTimes == null || clickedTimes.isEmpty()) {
            return maxRating;
        }
        // Splits the range into five equal parts; earlier parts score higher and the best score
        // among the clicks is returned. Example: for 10 to 20 s, d is 2, so a click at 11500 ms
        // scores 5 and one at 19000 ms scores 1, and the result is 5.
        double d = (stopDisplayingTime - startDisplayingTime) / 5;
        double d1 = startDisplayingTime;
        double d2 = d1 + d;
        double d3 = d2 + d;
        double d4 = d3 + d;
        double d5 = d4 + d;
        double d6 = d5 + d;
        double displayTime;
        for (int clickTime : (ArrayList<Integer>) clickedTimes) {
            displayTime = clickTime / 1000d;
            // Clicks outside the range are ignored; if every click falls outside it, the rating is
            // 0.
            if (displayTime < startDisplayingTime || displayTime > stopDisplayingTime) {
                continue;
            }
            if (displayTime >= d1 && displayTime < d2) {
                maxRating = Math.max(maxRating, 5);
            } else if (displayTime >= d2 && displayTime < d3) {
                maxRating = Math.max(maxRating, 4);
            } else if (displayTime >= d3 && displayTime < d4) {
                maxRating = Math.max(maxRating, 3);
            } else if (displayTime >= d4 && displayTime < d5) {
                maxRating = Math.max(maxRating, 2);
            } else if (displayTime >= d5 && displayTime <= d6) {
                maxRating = Math.max(maxRating, 1);
            }
        }
        return maxRating;
    }

    @Override
    public void onAllVideosShown() {
        showSummaryFragment();
    }
}
