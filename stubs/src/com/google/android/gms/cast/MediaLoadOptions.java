// Stand-in for the Cast SDK's MediaLoadOptions: whether a load starts playing.
package com.google.android.gms.cast;

/**
 * Keeps only autoplay; the Cast SDK's also holds a play position.
 */
public final class MediaLoadOptions {
    private final boolean mAutoplay;

    private MediaLoadOptions(boolean autoplay) {
        mAutoplay = autoplay;
    }

    public boolean getAutoplay() {
        return mAutoplay;
    }

    public static final class Builder {
        private boolean mAutoplay = true;

        public Builder setAutoplay(boolean autoplay) {
            mAutoplay = autoplay;
            return this;
        }

        public MediaLoadOptions build() {
            return new MediaLoadOptions(mAutoplay);
        }
    }
}
