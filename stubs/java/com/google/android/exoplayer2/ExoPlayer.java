/* Stand-in for ExoPlayer (player engine, not served): plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one media item through android.media.MediaPlayer and reports its states to the listeners.
 */
public class ExoPlayer implements Player {
    private final Context context;
    private final List<Listener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private MediaItem mediaItem;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    private ExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExoPlayer build() {
            return new ExoPlayer(context);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
    }

    public void setMediaSource(MediaSource source) {
        mediaItem = source.getMediaItem();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Listener l : new ArrayList<>(listeners)) {
                l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            }
        }
        if (playbackState == STATE_READY) {
            applyPlayWhenReady();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Opens the media item asynchronously; playback starts when it is ready and playWhenReady is
     * set.
     */
    public void prepare() {
        // Later calls, even after an error, do nothing here, while the library's prepare can be
        // called again to retry after a failure.
        if (mediaItem == null || mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setPlaybackState(STATE_READY);
            applyPlayWhenReady();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setPlaybackState(STATE_ENDED);
            notifyPlaying(false);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new PlaybackException("MediaPlayer error " + what, what));
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, mediaItem.uri);
            setPlaybackState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(new PlaybackException(String.valueOf(e.getMessage()), 0));
        }
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listeners.clear();
    }

    /**
     * A holder given before prepare has created the MediaPlayer is dropped, unlike the library,
     * which keeps the surface and uses it once playback starts.
     */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    private void applyPlayWhenReady() {
        if (mediaPlayer == null) {
            return;
        }
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyPlaying(true);
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyPlaying(false);
        }
    }

    private void fail(PlaybackException error) {
        setPlaybackState(STATE_IDLE);
        for (Listener l : new ArrayList<>(listeners)) {
            l.onPlayerErrorChanged(error);
            l.onPlayerError(error);
        }
    }

    private void notifyPlaying(boolean playing) {
        for (Listener l : new ArrayList<>(listeners)) {
            l.onIsPlayingChanged(playing);
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (Listener l : new ArrayList<>(listeners)) {
                l.onPlaybackStateChanged(state);
            }
        }
    }
}
