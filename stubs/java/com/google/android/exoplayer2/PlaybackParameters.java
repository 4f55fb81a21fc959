/* Stand-in for ExoPlayer (player engine, not served): plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

public class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
