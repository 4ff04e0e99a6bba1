/*
 * Plays the introduction video full screen and closes when it ends. newIntent packs a
 * VideoUriSupplier into the intent, and onCreate reads it back to get a URI for "intr", falling
 * back to an asset file descriptor. The playback position is saved in onSaveInstanceState and
 * restored on recreation. Analytics is created and used only when the stored setting is on.
 */
package com.lanrizo.hptlibrary.menu;

import com.lanrizo.theorytest.R;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import common.VideoUriSupplier;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrizo.hptlibrary.auxiliary.CustomVideoView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PlayIntroductionActivity extends AppCompatActivity {

    private CustomVideoView videoView;
    private FirebaseAnalytics analytics;
    private boolean analyticsEnabled;

    /**
     * onCreate reads the supplier from the "uri_supplier" extra set here, so the activity must be
     * launched with an intent that carries it.
     */
    public static Intent newIntent(Context packageContext, VideoUriSupplier videoUriSupplier) {
        Intent intent = new Intent(packageContext, PlayIntroductionActivity.class);
        intent.putExtra("uri_supplier", videoUriSupplier);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Push analytics

        analyticsEnabled = getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("analytics_enabled_current_value", true);
        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        // Set theme

        if (AppHelpers.isDefaultTheme(this)) {
            setTheme(R.style.fixed_theme);
        } else {
            setTheme(AppHelpers.getThemeStyle(this));
        }

        // Component configuration

        setContentView(R.layout.activity_play_introduction);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView = findViewById(R.id.video_view);

        VideoUriSupplier dataSupplier = getIntent().getExtras().getParcelable("uri_supplier");

        Uri uri = null;
        AssetFileDescriptor afd = null;

        // A URI is preferred, and the asset descriptor is only requested when the supplier returns
        // no URI.
        uri = dataSupplier.getVideoUri(this, "intr");
        if (uri == null) {
            afd = dataSupplier.getAssetFileDescriptor(this, "intr");
        }

        if (uri != null) {
            videoView.setVideoURI(uri);
        } else {
            if (afd != null) {
                videoView.setAssetFileDescriptor(afd);
            } else {
                // With neither source the activity throws in onCreate instead of showing an empty
                // player.
                throw new RuntimeException("PlayIntroductionActivity: no uri and no afd");
            }
        }

        videoView.setMediaPlayListener(new CustomVideoView.MediaPlayListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppHelpers.logMessage(PlayIntroductionActivity.this, "[PlayIntroductionActivity] MediaPlayer error: what=" + what + "; extra=" + extra);
                // The error is only logged; returning false reports it as not handled by this
                // listener.
                return false;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing at the end of the video returns to whichever screen started this
                // activity.
                finish();
            }
        });

        // A fresh launch plays from the start, while a recreated activity seeks to the position
        // saved under the same key used in onSaveInstanceState.
        if (savedInstanceState == null) {
            videoView.start();

        } else {
            int position = savedInstanceState.getInt("video_current_position");
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (analyticsEnabled) {
            analytics.setCurrentScreen(this, "Video Introduction", getClass().getSimpleName());
        }

        AppHelpers.logMessage(this, "Video Introduction");

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The current position in milliseconds is stored so that onCreate can resume playback from
        // it after recreation, such as a rotation.
        savedInstanceState.putInt("video_current_position", videoView.getCurrentPosition());
    }
}
