/*
 * Plays a recorded video for review, overlaying a keyframe circle and a timeline that shows the
 * keyframe span and the user's click times. onCreate reads the video, keyframes and click times
 * from intent extras, pads the bars for system insets, and chooses a URI or an asset file
 * descriptor as the source. It then starts playback, or restores the saved position and play
 * state. A ProgressUpdater thread polls the player at the video's frame rate to move the slider
 * thumb and update the circle, and it is stopped on back, on destroy, or when polling throws
 * IllegalStateException. Taps on the timeline seek through SliderListener, using the duration
 * captured when the player is prepared.
 */
package com.lanrizo.hptlibrary.actualtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lanrizo.hptlibrary.auxiliary.CustomVideoView;
import com.lanrizo.hptlibrary.auxiliary.RedCircleView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import model.Keyframe;
import model.VideoItem;
import common.VideoUriSupplier;
import com.lanrizo.theorytest.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayVideoReviewActivity extends AppCompatActivity {

    private Button pauseButton;
    private CustomVideoView videoView;

    private FrameLayout overlay;
    private TextView replayText;
    private RedCircleView redCircleView;
    private SliderBackView sliderBackView;
    private SliderView sliderView;
    private ProgressUpdater progressUpdater;
    /**
     * Written on the main thread in onPrepared and read on the updater thread, hence volatile. It
     * stays 0 until the player is prepared, so progress reads 0 and every seek goes to 0 until
     * then.
     */
    private volatile int duration;

    private ArrayList<Keyframe> redCircles;
    /**
     * Click times that SliderBackView divides by 1000 before placing them on the same scale as
     * video.getDuration() and the keyframe times.
     */
    private ArrayList<Integer> clickedTimes;

    private VideoItem video;

    private FirebaseAnalytics analytics;
    /**
     * Read once in onCreate. analytics is created only when this is true, so each use checks the
     * flag first.
     */
    private boolean analyticsEnabled;

    /**
     * The playing state: the button offers pausing, the slider is shown, and the bottom overlay is
     * hidden.
     */
    private void showPauseState() {
        pauseButton.setText("PAUSE");
        sliderBackView.setVisibility(View.VISIBLE);
        sliderView.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.INVISIBLE);
    }

    /**
     * The paused state, the reverse of showPauseState: the slider is hidden and the bottom overlay
     * is shown.
     */
    private void showResumeState() {
        pauseButton.setText("RESUME");
        sliderBackView.setVisibility(View.INVISIBLE);
        sliderView.setVisibility(View.INVISIBLE);
        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * The screen may sleep while paused; playVideo sets the keep-screen-on flag again.
     */
    private void pauseVideo() {
        videoView.pause();
        showResumeState();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void playVideo() {
        videoView.start();
        showPauseState();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // Stopping the polling thread before leaving keeps it from touching the player after the
        // activity is gone. onDestroy stops it again, which is harmless because stop only sets a
        // flag.
        progressUpdater.stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("app_settings",
                Context.MODE_PRIVATE);
        // Analytics defaults to enabled when the preference has never been stored.
        analyticsEnabled = sharedPreferences.getBoolean("analytics_enabled_current_value", true);
        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        // The theme must be set before setContentView so that the layout inflates with it.
        if (AppHelpers.isDefaultTheme(this)) {
            setTheme(R.style.ActualTest);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }
        setContentView(R.layout.activity_play_video);

        View topWrapper = findViewById(R.id.top_wrapper);
        // The layout height and top padding are captured once, so each inset pass adds the inset
        // to these original values instead of adding to what an earlier pass already applied.
        int height = topWrapper.getLayoutParams().height;
        int paddingTop = topWrapper.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(topWrapper, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    v.getPaddingLeft(),
                    paddingTop + insets.top,
                    v.getPaddingRight(),
                    v.getPaddingBottom()
            );
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = height + insets.top;
            v.setLayoutParams(params);
            return windowInsets;
        });
        View bottomWrapper = findViewById(R.id.bottom_wrapper);
        int vHeight = bottomWrapper.getLayoutParams().height;
        // Unlike the top bar, the bottom padding is replaced by the inset rather than added to,
        // while the height grows by the inset.
        ViewCompat.setOnApplyWindowInsetsListener(bottomWrapper, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    insets.bottom
            );
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = vHeight + insets.bottom;
            v.setLayoutParams(params);
            return windowInsets;
        });
        View slider = findViewById(R.id.slider_back_view);
        int sliderBotH = slider.getLayoutParams().height;
        int paddingBot = slider.getPaddingBottom();
        // The slider track keeps its own bottom padding plus the inset and grows by the same
        // amount, which keeps the track above the system bar.
        ViewCompat.setOnApplyWindowInsetsListener(slider, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    paddingBot + insets.bottom
            );
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = sliderBotH + insets.bottom;
            v.setLayoutParams(params);
            return windowInsets;
        });
        View sliderThumb = findViewById(R.id.slider_view);
        int sliderThumbPadding = sliderThumb.getPaddingBottom();
        // The thumb gets the same extra bottom padding as the track, so both compute the same
        // drawable band. Its height is left to the layout.
        ViewCompat.setOnApplyWindowInsetsListener(sliderThumb, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    sliderThumbPadding + insets.bottom
            );
            return windowInsets;
        });

        this.video = getIntent().getExtras().getParcelable("video_object");
        redCircles = getIntent().getParcelableArrayListExtra("red_circles");
        clickedTimes = getIntent().getIntegerArrayListExtra("clicked_times");

        // The earliest and latest keyframe times set the highlighted span on the timeline and the
        // circle's range. An empty keyframe list throws here.
        double[] minAndMaxTimes = getMinAndMaxTimes(redCircles);


        pauseButton = findViewById(R.id.pause_button);

        // The overlay is the whole bottom wrapper, so hiding it while playing hides the bottom bar
        // as well.
        overlay = findViewById(R.id.bottom_wrapper);
        replayText = findViewById(R.id.replay_text);

        videoView = findViewById(R.id.video_view);

        redCircleView = findViewById(R.id.red_circle_view);
        redCircleView.setKeyframes(redCircles, minAndMaxTimes[0], minAndMaxTimes[1]);

        sliderBackView = findViewById(R.id.slider_back_view);
        sliderBackView.setTimes(video.getDuration(), minAndMaxTimes[0], minAndMaxTimes[1], clickedTimes);

        sliderView = findViewById(R.id.slider_view);

        VideoUriSupplier uriSupplier = getIntent().getExtras().getParcelable("uri_supplier");
        Uri uri = uriSupplier.getVideoUri(this, video.getVideoName());
        AssetFileDescriptor afd = null;
        // The asset descriptor is requested only when no URI exists. If both are missing, the
        // activity fails with a RuntimeException.
        if (uri == null)
            afd = uriSupplier.getAssetFileDescriptor(this, video.getVideoName());

        if (uri != null) {
            videoView.setVideoURI(uri);
        } else if (afd != null) {
            videoView.setAssetFileDescriptor(afd);
        } else {
            throw new RuntimeException("PlayVideoReviewActivity: no uri and no afd");
        }

        // A fresh start plays immediately. A recreated activity seeks to the saved position and
        // restores play or pause, using the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            playVideo();
        } else {
            int currentPosition = savedInstanceState.getInt("video_current_position");
            videoView.seekTo(currentPosition);

            boolean isPlaying = savedInstanceState.getBoolean("video_is_playing");
            if (isPlaying)
                playVideo();
            else
                pauseVideo();
        }

        videoView.setMediaPlayListener(new CustomVideoView.MediaPlayListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing on completion closes the review when the video ends.
                finish();
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Errors are only logged here; returning false reports them as not handled.
                AppHelpers.logMessage(PlayVideoReviewActivity.this,
                        "[PlayVideoReviewActivity] MediaPlayer error: videoName=" + video.getVideoName() + "; what=" + what + "; extra=" + extra);
                return false;
            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // This is the only place duration is set, which lets progress and seeking work.
                duration = videoView.getDuration();
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        sliderBackView.setSliderListener(new SliderListener() {
            @Override
            public void onSeek(float progress) {
                // Maps the track fraction to milliseconds: a duration of 20000 and progress 0.25
                // seek to 5000.
                float p = duration * progress;
                videoView.seekTo((int) p);
            }
        });

        float fps = video.getFrameRate();
        // The poll interval is one frame: 25 fps gives 40 ms between updates.
        progressUpdater = new ProgressUpdater(fps);
        Thread progressUpdaterThread = new Thread(progressUpdater);
        progressUpdaterThread.start();


        TextView videoNameTextView = findViewById(R.id.video_name);
        videoNameTextView.setText("Video 1 of 1");

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles based on the player's live state, not on a stored flag.
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });

        replayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay resumes from the current position through playVideo; it does not seek to
                // the start.
                playVideo();
            }
        });

        Button exitButton = findViewById(R.id.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns {min, max} of the keyframe times, with -1 meaning not yet set. Times 3.2, 1.5 and
     * 4.0 give {1.5, 4.0}. A list with no items leaves both at -1, which throws.
     */
    private double[] getMinAndMaxTimes(ArrayList<Keyframe> redCircles) {
        double minTime = -1;
        double maxTime = -1;
        for (Keyframe keyframe : redCircles) {
            double time = keyframe.time;
            if (minTime < 0) {
                minTime = time; //first item
            } else {
                minTime = Math.min(time, minTime);
            }
            if (maxTime < 0) {
                maxTime = time;
            } else {
                maxTime = Math.max(time, maxTime);
            }
        }
        if (minTime < 0 || maxTime < 0) {
            throw new RuntimeException("(getMinAndMaxTimes) negative times: " + minTime + ", " + maxTime);
        }
        return new double[] {minTime, maxTime};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The second stop point for the polling thread, covering exits that do not go through
        // onBackPressed.
        progressUpdater.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (analyticsEnabled) {
            // The screen is reported on every resume, so returning from another app counts again.
            analytics.setCurrentScreen(this, "Video Test (Results)", getClass().getSimpleName());
        }
        AppHelpers.logMessage(this, "Video Test (Results)");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the position and play state that onCreate restores under the same keys.
        outState.putInt("video_current_position", videoView.getCurrentPosition());
        outState.putBoolean("video_is_playing", videoView.isPlaying());
    }

    /**
     * Runs on its own thread, so it reaches views from off the main thread; SliderView.setProgress
     * posts its redraw back to the UI thread. It loops until stop is called.
     */
    private class ProgressUpdater implements Runnable {

        // milliseconds
        private int intervalMs;
        /**
         * An AtomicBoolean, so a stop set on the main thread is seen by the polling thread. The
         * loop checks it once per pass and may finish one more pass after stop.
         */
        private AtomicBoolean stopped;

        public ProgressUpdater(float frameRate) {
            stopped = new AtomicBoolean(false);
            intervalMs = (int) (1000.0f / frameRate);
        }

        public void stop() {
            stopped.set(true);
        }

        @Override
        public void run() {
            while (!stopped.get()) {
                try {
                    if (sliderView != null && sliderBackView != null) {
                        if (videoView != null) {
                            int current = videoView.getCurrentPosition();
                            // Example: position 5000 of duration 20000 gives progress 0.25. Before
                            // the player is prepared, duration is 0 and progress is 0, which
                            // avoids dividing by zero.
                            float progress = duration > 0 ? ((float) current) / duration : 0;
                            sliderView.setProgress(progress);
                        }
                    }
                    if (redCircleView != null) {
                        if (videoView != null) {
                            int currentMs = videoView.getCurrentPosition();
                            redCircleView.updateCircle(currentMs);
                        }
                    }
                } catch (IllegalStateException e) {
                    stop();
                    PlayVideoReviewActivity.this.finish();
                }
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the launch intent, using the same extra keys that onCreate reads.
     */
    public static Intent createIntent(Context context, VideoUriSupplier uriSupplier, VideoItem video, ArrayList<Keyframe> redCircles, ArrayList<Integer> clickedTimes) {
        Intent intent = new Intent(context, PlayVideoReviewActivity.class);
        intent.putExtra("uri_supplier", uriSupplier);
        intent.putExtra("video_object", video);
        intent.putParcelableArrayListExtra("red_circles", redCircles);
        intent.putIntegerArrayListExtra("clicked_times", clickedTimes);
        return intent;
    }

    /**
     * Receives the tapped position as a fraction of the track width, strictly between 0 and 1.
     */
    public interface SliderListener {
        void onSeek(float progress);
    }
}
