/*
 * Plays one test video in a fragment, counts taps on an overlay as flags, and reports each tap's
 * playback position and the video's completion to the hosting activity. onAttach casts the context
 * to the three callback interfaces, and onCreate reads the uri supplier and video item that
 * newInstance packed into the arguments. onCreateView resolves the video source, then either
 * starts playback or restores the saved state, and wires every listener. The playing, paused and
 * ended states are shown by toggling the flags view, the controls frame, the end panel and the
 * action button's text. The videoCompleted flag decides what taps and the action button do.
 * onSaveInstanceState writes position, playing state, completion and flag count, which the restore
 * branch of onCreateView reads back.
 */
package com.lanrizo.hptlibrary.actualtest;

import com.lanrizo.theorytest.R;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import model.VideoItem;
import common.VideoUriSupplier;

import androidx.core.graphics.Insets;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.lanrizo.hptlibrary.auxiliary.CustomVideoView;

/**
 * Plays a video and collects interactions (clicks) of user with this video.
 * At the end of video offers to go to the next video or to the results.
 */
public class PlayVideoTestFragment extends Fragment {
    /**
     * Read from the arguments in onCreate; onCreateView uses it to resolve either a uri or an
     * asset descriptor for the video.
     */
    private VideoUriSupplier uriSupplier;
    private VideoItem videoItem;
    private FlagsView flagsView;
    private Button actionButton;
    private TextView playLabel;
    private FrameLayout controlsFrame;
    private View tapOverlay;
    private CustomVideoView videoView;
    private VideoTestCallbacks activityCallbacks;
    private VideoTestNavigationListener navigationListener;
    private VideoTestBackListener backListener;
    /**
     * Set once by onCompletion or read back from saved state. While true, overlay taps are ignored
     * and the action button navigates instead of toggling playback.
     */
    private boolean videoCompleted;
    private LinearLayout endPanel;
    private boolean initialized = false;

    /**
     * Callbacks to the hosting activity about the video being played.
     */
    public interface VideoTestCallbacks {

        /**
         * Called from onCompletion only while videoCompleted is still false, so each completion is
         * reported once per fragment state.
         */
        void onVideoCompleted(int videoId);

        /**
         * The time passed is the VideoView playback position at the tap, in milliseconds, not
         * wall-clock time.
         */
        void onVideoClicked(int videoId, int clickedTimeInMillis);

        /**
         * Called on pause, at the end of the video and when leaving via the action button, undoing
         * keepScreenOn.
         */
        void allowScreenOff();

        /**
         * Called on every startPlayback, including resumes after rotation.
         */
        void keepScreenOn();
    }

    public interface VideoTestNavigationListener {

        /**
         * Fired by the action button once the video has completed, and by the second link on the
         * end panel.
         */
        void onNextVideoRequested();

        /**
         * Fired by the first link on the end panel.
         */
        void onAllVideosShown();
    }

    public interface VideoTestBackListener {

        /**
         * Fired by the back button, so the activity decides how to handle leaving.
         */
        void onBackRequested();
    }

    /**
     * Both parcelables must be present, because onCreate and onCreateView dereference them without
     * checks; the title is shown exactly as given.
     */
    public static PlayVideoTestFragment newInstance(VideoUriSupplier uriSupplier,
                                                    VideoItem videoItem,
                                                    String videoTitle) {
        Bundle args = new Bundle();
        args.putParcelable("uri_supplier", uriSupplier);
        args.putParcelable("video_object", videoItem);
        args.putString("video_title", videoTitle);
        PlayVideoTestFragment f = new PlayVideoTestFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Flags are hidden while paused, so the user sees the controls frame with the RESUME label
     * instead.
     */
    private void showPausedState() {
        actionButton.setText("RESUME");
        // hide flags!
        flagsView.setVisibility(View.INVISIBLE);
        controlsFrame.setVisibility(View.VISIBLE);
    }

    private void showPlayingState() {
        actionButton.setText("PAUSE");
        flagsView.setVisibility(View.VISIBLE);
        // hide overlay completely
        controlsFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Pausing also clears keep-screen-on so the device may sleep during a long pause.
     */
    private void pausePlayback() {
        videoView.pause();
        showPausedState();
        activityCallbacks.allowScreenOff();
    }

    private void startPlayback() {
        videoView.start();
        showPlayingState();
        // prevent device from going to sleep when the video plays
        activityCallbacks.keepScreenOn();
    }

    /**
     * Changes only the views; it touches neither the video nor the screen flags, so callers clear
     * keep-screen-on themselves. The "Next video" text matches the videoCompleted branch of the
     * action button listener.
     */
    public void showEndOfVideo() {
        flagsView.setVisibility(View.INVISIBLE);
        controlsFrame.setVisibility(View.INVISIBLE);
        endPanel.setVisibility(View.VISIBLE);
        actionButton.setText("Next video");
    }

    /**
     * The same context is cast to all three interfaces, so a hosting activity that lacks any one
     * of them throws ClassCastException here. A non-Activity context leaves all three fields null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activityCallbacks = (VideoTestCallbacks) context;
            navigationListener = (VideoTestNavigationListener) context;
            backListener = (VideoTestBackListener) context;
        }
    }

    /**
     * Retrieves the uri supplier and the video from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uriSupplier = getArguments().getParcelable("uri_supplier");
        videoItem = getArguments().getParcelable("video_object");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_play_video_test, container, false);
        tapOverlay = rootView.findViewById(R.id.tap_to_flag_overlay);
        flagsView = rootView.findViewById(R.id.flags_view);
        actionButton = rootView.findViewById(R.id.btn_pause);
        // we use frame layout for overlay area
        controlsFrame = rootView.findViewById(R.id.layout_controls_overlay);
        // clicking the label resumes playback
        playLabel = rootView.findViewById(R.id.play_label);
        // this panel will appear at the end of video
        endPanel = rootView.findViewById(R.id.buttons_panel_1);
        TextView videoTitleTextView = rootView.findViewById(R.id.video_title);
        String videoTitle = getArguments().getString("video_title");
        videoTitleTextView.setText(videoTitle);

        videoView = rootView.findViewById(R.id.videoView);
        // The uri is tried first and the asset descriptor only when the uri is null; with neither,
        // the view is never created.
        Uri videoUri = uriSupplier.getVideoUri(getActivity(), videoItem.getVideoName());
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
        } else {
            AssetFileDescriptor afd = uriSupplier.getAssetFileDescriptor(getActivity(),
                                                                        videoItem.getVideoName());
            if (afd == null) {
                throw new RuntimeException(
                        "PlayVideoTestFragment: no uri and no afd"
                );
            }
            videoView.setAssetFileDescriptor(afd);
        }
        // A fresh creation starts playing at once, which also marks the screen to stay on.
        if (savedInstanceState == null) {
            videoCompleted = false;
            startPlayback();
        } else {
            // A completed video is restored directly into the end state, without seeking or
            // playing.
            videoCompleted = savedInstanceState.getBoolean("video_was_completed");
            if (videoCompleted) {
                showEndOfVideo();
                activityCallbacks.allowScreenOff();
            } else {
                int videoCurrentPosition = savedInstanceState.getInt(
                        "video_current_position"
                );
                // Seeking happens before start or pause, so playback resumes at the saved position
                // rather than at zero.
                videoView.seekTo(videoCurrentPosition);
                // if playing before rotation, resume playing
                boolean videoPlaying = savedInstanceState.getBoolean("video_is_playing");
                if (videoPlaying) {
                    startPlayback();
                } else {
                    pausePlayback();
                }
                int numberOfClickedFlags = savedInstanceState.getInt("number_of_clicked_flags");
                // Restores how many flags were already shown, so the count survives rotation.
                flagsView.setNumberOfFlagsToShow(numberOfClickedFlags);
            }
        }
        tapOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while paused, before start or after the end are ignored, so each recorded
                // time lies inside actual playback.
                if (!videoCompleted && videoView.isPlaying()) {
                    int currentPositionMillis = videoView.getCurrentPosition();
                    int videoId = videoItem.getId();
                    activityCallbacks.onVideoClicked(videoId, currentPositionMillis);
                    // show next flag
                    flagsView.showNextFlag();
                }
            }
        });
        videoView.setMediaPlayListener(new CustomVideoView.MediaPlayListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }

            // The guard ensures the activity is told about completion only once, even if the
            // callback repeats.
            @Override public void onCompletion(MediaPlayer mediaPlayer) {
                if (!videoCompleted) {
                    videoCompleted = true;
                    int videoId = videoItem.getId();
                    activityCallbacks.onVideoCompleted(videoId);
                    showEndOfVideo();
                    activityCallbacks.allowScreenOff();
                }
            }

            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false leaves info events unhandled.
                return false;
            }

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The error is only logged; returning false leaves it unhandled here.
                AppHelpers.logMessage(getActivity(),
                                                            "[PlayVideoTestFragment] MediaPlayer error: title=" + videoTitle + "; what=" + what + "; extra=" + extra);
                return false;
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After completion this button advances to the next video; before that it toggles
                // between pause and play based on the live isPlaying state.
                if (videoCompleted) {
                    navigationListener.onNextVideoRequested();
                    activityCallbacks.allowScreenOff();
                } else {
                    if (videoView.isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                }
            }
        });
        playLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label always resumes, whatever the current state.
                startPlayback();
            }
        });
        Button backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notify hosting activity about onBackPressed request
                backListener.onBackRequested();
            }
        });
        // various means of navigation when end of video is reached
        // let user see all the videos
        TextView allVideosLink = rootView.findViewById(R.id.text_view_link_1);
        allVideosLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationListener.onAllVideosShown();
            }
        });
        // play next video
        TextView nextVideoLink = rootView.findViewById(R.id.text_view_link_2);
        nextVideoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationListener.onNextVideoRequested();
            }
        });

        View toolbarLayout = rootView.findViewById(R.id.play_view_layout);
        // The originals are read once, before any insets arrive. Each dispatch then sets the
        // original plus inset.top instead of adding to the previous result.
        final int toolbarOriginalHeight = toolbarLayout.getLayoutParams().height;
        final int toolbarOriginalPadding = toolbarLayout.getPaddingTop();
        // Example: with original top padding 16 and height 56, a top inset of 24 gives padding 40
        // and height 80, and a second dispatch with the same inset again gives 40 and 80.
        ViewCompat.setOnApplyWindowInsetsListener(toolbarLayout, (v, insets) -> {
            Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(),
                         toolbarOriginalPadding + inset.top,
                         v.getPaddingRight(),
                         v.getPaddingBottom());
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = toolbarOriginalHeight + inset.top;
            v.setLayoutParams(layoutParams);
            // The insets are returned unconsumed, so dispatch goes on to the other views that have
            // their own listeners.
            return insets;
        });

        // get original height used at XML (which does not use insets)
        int flagsOriginalHeight = flagsView.getLayoutParams().height;
        // Kept so each dispatch adds inset.bottom to the layout value rather than to an already padded
        // value.
        int flagsOriginalPadding = flagsView.getPaddingBottom();
        // add height to the view based on the size of the bottom area
        ViewCompat.setOnApplyWindowInsetsListener(flagsView, (v, insets) -> {
            Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(),
                         v.getPaddingTop(),
                         v.getPaddingRight(),
                         flagsOriginalPadding + inset.bottom);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Example: an original height of 48 with a bottom inset of 24 becomes 72, and padding
            // grows from the layout value by the same 24.
            layoutParams.height = flagsOriginalHeight + inset.bottom;
            v.setLayoutParams(layoutParams);
            return insets;
        });

        int controlsOriginalHeight = controlsFrame.getLayoutParams().height;
        // Here the bottom padding is set to inset.bottom alone, replacing the layout's padding, while
        // the height still grows from its original value.
        ViewCompat.setOnApplyWindowInsetsListener(controlsFrame, (v, insets) -> {
            Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(),
                         v.getPaddingTop(),
                         v.getPaddingRight(),
                         inset.bottom);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Example: an original height of 60 with a bottom inset of 30 becomes 90, with bottom
            // padding exactly 30.
            layoutParams.height = controlsOriginalHeight + inset.bottom;
            v.setLayoutParams(layoutParams);
            return insets;
        });

        // Child heights are captured before any insets arrive. Index i in the array matches child
        // i at dispatch time, which requires the panel's child count and order to stay as
        // inflated.
        int[] bottomPanelOriginalHeights = new int[endPanel.getChildCount()];
        for (int i = 0; i < endPanel.getChildCount(); i++) {
            bottomPanelOriginalHeights[i] = endPanel.getChildAt(i).getLayoutParams().height;
        }
        ViewCompat.setOnApplyWindowInsetsListener(endPanel, (v, insets) -> {
            Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            int childCount = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                int childOriginalHeight = bottomPanelOriginalHeights[i];
                // Only children with a positive, fixed height grow; MATCH_PARENT and WRAP_CONTENT
                // use negative constants and are left as laid out.
                if (childOriginalHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    layoutParams.height = childOriginalHeight + inset.bottom;
                    child.setLayoutParams(layoutParams);
                    // Bottom padding is replaced by the inset, not added to it, so the child's
                    // content stays above the system bar.
                    child.setPadding(child.getPaddingLeft(),
                                     child.getPaddingTop(),
                                     child.getPaddingRight(),
                                     inset.bottom);
                }
            }
            return insets;
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        // Dropping the references keeps the fragment from holding the activity after detach; any
        // callback fired later would find them null.
        super.onDetach();
        activityCallbacks = null;
        navigationListener = null;
        backListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values are read back by the savedInstanceState branch of onCreateView, under
        // the same keys.
        outState.putInt("video_current_position", videoView.getCurrentPosition());
        // Records whether the video was playing at save time, which decides between startPlayback
        // and pausePlayback on restore.
        outState.putBoolean("video_is_playing", videoView.isPlaying());
        outState.putBoolean("video_was_completed", videoCompleted);
        outState.putInt("number_of_clicked_flags",
                        flagsView.getNumberOfFlagsToShow());
    }
}
