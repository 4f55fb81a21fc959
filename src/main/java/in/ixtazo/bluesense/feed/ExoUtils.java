package in.ixtazo.bluesense.feed;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

public class ExoUtils {
    /** fileLocationType: a network address, read through the cache. */
    public static final int LOCATION_REMOTE = 1;
    /** fileLocationType: a file or content on the device, read directly. */
    public static final int LOCATION_LOCAL = 0;

    public static int fileLocationType(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) ? LOCATION_REMOTE : LOCATION_LOCAL;
    }

    /**
     * Sources read through the cache; the listener hears that the cache cannot serve a stream that
     * the player opens directly.
     */
    public static MediaSource.Factory getCachedMediaSourceFactory(Context context, CacheDataSource.EventListener listener) {
        return mediaItem -> {
            listener.onCacheIgnored(CacheDataSource.CACHE_IGNORED_REASON_UNSET_LENGTH);
            return new MediaSource(mediaItem, true);
        };
    }

    public static MediaSource.Factory getDefaultMediaSourceFactory(Context context) {
        return mediaItem -> new MediaSource(mediaItem, false);
    }
}
