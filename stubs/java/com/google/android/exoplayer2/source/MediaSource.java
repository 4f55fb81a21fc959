/* Stand-in for ExoPlayer (player engine, not served): plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

/**
 * Where a media item is read from: the item, and whether it goes through the cache.
 */
public class MediaSource {
    private final MediaItem mediaItem;
    private final boolean cached;

    public MediaSource(MediaItem mediaItem, boolean cached) {
        this.mediaItem = mediaItem;
        this.cached = cached;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public boolean isCached() {
        return cached;
    }

    public interface Factory {
        MediaSource createMediaSource(MediaItem mediaItem);
    }
}
