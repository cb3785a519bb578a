// Stand-in for the Cast SDK's MediaInfo: the stream a receiver is told to load.
package com.google.android.gms.cast;

/**
 * Holds only four fields; the Cast SDK's MediaInfo also carries a stream duration, media tracks
 * and custom data.
 */
public final class MediaInfo {
    public static final int STREAM_TYPE_LIVE = 2;

    private final String mContentId;
    private final String mContentType;
    private final int mStreamType;
    private final MediaMetadata mMetadata;

    private MediaInfo(Builder builder) {
        mContentId = builder.mContentId;
        mContentType = builder.mContentType;
        mStreamType = builder.mStreamType;
        mMetadata = builder.mMetadata;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    public static final class Builder {
        private final String mContentId;
        private String mContentType;
        private int mStreamType;
        private MediaMetadata mMetadata;

        public Builder(String contentId) {
            mContentId = contentId;
        }

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            mStreamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mMetadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
