/*
 * Plays a video either from a Uri, through VideoView itself, or from an AssetFileDescriptor,
 * through a MediaPlayer it owns and draws on the view's surface. Every playback override checks
 * afd: null means the Uri path and the call goes to VideoView; otherwise it acts on player. The
 * player is made when the surface exists and released when it is destroyed. pendingSeekMs and
 * playWhenReady carry position and play state across that gap and are applied once the new player
 * is prepared.
 */
package com.lanrizo.hptlibrary.auxiliary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import java.io.IOException;

/**
 * A VideoView that also plays from an AssetFileDescriptor (a video stored inside a bigger file)
 * and reports all player events to one MediaPlayListener. A uri plays through the VideoView
 * itself; a descriptor through a player of its own on the same surface, which remembers a seek or
 * start asked for before it is prepared.
 */
public class CustomVideoView extends VideoView {

    public interface MediaPlayListener extends MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener {
    }

    /**
     * Kept so the descriptor's player can forward its events; for Uri playback VideoView gets the
     * same listener directly.
     */
    private MediaPlayListener listener;
    private AssetFileDescriptor afd;
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenReady;
    /**
     * Position to restore on the next prepare; 0 means start from the beginning and skips the
     * seek.
     */
    private int pendingSeekMs;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaPlayListener(MediaPlayListener listener) {
        this.listener = listener;
        setOnPreparedListener(listener);
        setOnCompletionListener(listener);
        setOnErrorListener(listener);
        setOnInfoListener(listener);
    }

    @Override
    public void setVideoURI(Uri uri) {
        // Clearing afd sends every overridden playback call back to VideoView.
        afd = null;
        super.setVideoURI(uri);
    }

    public void setAssetFileDescriptor(AssetFileDescriptor afd) {
        this.afd = afd;
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openDescriptor(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releasePlayer();
            }
        });
        // If the surface already exists, surfaceCreated won't fire for the callback just added, so
        // the player is opened now.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            openDescriptor(getHolder());
        }
    }

    private void openDescriptor(SurfaceHolder holder) {
        // This guard stops a second player when both the direct call and surfaceCreated reach
        // here.
        if (afd == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // A seek or start asked for before preparation is applied here, seek first so playback
            // begins at the saved position.
            if (pendingSeekMs > 0) {
                mp.seekTo(pendingSeekMs);
            }
            if (playWhenReady) {
                mp.start();
            }
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(mp -> {
            // Cleared so a surface recreated after the end doesn't start playback again.
            playWhenReady = false;
            if (listener != null) {
                listener.onCompletion(mp);
            }
        });
        // With no listener these return false, leaving the event unhandled; for errors MediaPlayer
        // then reports completion.
        player.setOnErrorListener((mp, what, extra) -> listener != null && listener.onError(mp, what, extra));
        player.setOnInfoListener((mp, what, extra) -> listener != null && listener.onInfo(mp, what, extra));
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setDisplay(holder);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            if (listener != null) {
                // A failed setup is reported as an unknown IO error through the same onError path
                // as playback errors, then the half-made player is dropped.
                listener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            if (prepared) {
                // Only a prepared player has a position to save; e.g. a surface destroyed at 12000
                // ms stores 12000, and the next player seeks there once prepared.
                pendingSeekMs = player.getCurrentPosition();
            }
            player.release();
            player = null;
            prepared = false;
        }
    }

    @Override
    public void start() {
        if (afd == null) {
            super.start();
            return;
        }
        // Recorded even before preparation, so onPrepared starts playback later.
        playWhenReady = true;
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (afd == null) {
            super.pause();
            return;
        }
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (afd == null) {
            super.seekTo(msec);
            return;
        }
        pendingSeekMs = msec;
        if (prepared) {
            player.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        if (afd == null) {
            return super.isPlaying();
        }
        return prepared && player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        if (afd == null) {
            return super.getCurrentPosition();
        }
        // Before preparation, the position that will be restored is reported as the current one.
        return prepared ? player.getCurrentPosition() : pendingSeekMs;
    }

    @Override
    public int getDuration() {
        if (afd == null) {
            return super.getDuration();
        }
        return prepared ? player.getDuration() : -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released before the descriptor is closed, so nothing still reads from the
        // file when it closes.
        releasePlayer();
        // The view is done with the descriptor: close the file it holds open.
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException ignored) {
            }
        }
        super.onDetachedFromWindow();
    }
}
