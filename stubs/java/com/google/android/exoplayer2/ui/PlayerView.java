/* Stand-in for ExoPlayer (player engine, not served): plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * A surface the player draws its video on.
 */
public class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private ExoPlayer player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Only a bare surface is added here; ExoPlayer's PlayerView also shows playback controls.
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setVideoSurfaceHolder(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setVideoSurfaceHolder(null);
                }
            }
        });
    }

    /**
     * Unlike ExoPlayer's PlayerView, the previous player keeps this surface holder, because it is
     * not detached here.
     */
    public void setPlayer(ExoPlayer player) {
        this.player = player;
        if (player != null && surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            player.setVideoSurfaceHolder(surfaceView.getHolder());
        }
    }

    public ExoPlayer getPlayer() {
        return player;
    }
}
