/* Stand-in for ExoPlayer (player engine, not served): plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.net.Uri;

public class MediaItem {
    /**
     * In this stub uri and mimeType are fields of MediaItem itself; ExoPlayer keeps them in
     * localConfiguration.
     */
    public final Uri uri;
    public final String mimeType;

    private MediaItem(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public static class Builder {
        private Uri uri;
        private String mimeType;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, mimeType);
        }
    }
}
