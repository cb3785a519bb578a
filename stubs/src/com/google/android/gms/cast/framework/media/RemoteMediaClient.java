// Stand-in for the Cast framework's RemoteMediaClient, with the device behind it: the device keeps
// what it was told to load and reports its player state to the registered callbacks on the main
// thread, as a receiver's status messages arrive.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> mCallbacks = new ArrayList<>();
    private MediaInfo mMediaInfo;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;

    /** Stand-in only: a CastSession makes its own. */
    public RemoteMediaClient() {
    }

    public void load(MediaInfo mediaInfo, MediaLoadOptions options) {
        mMainHandler.post(() -> {
            mMediaInfo = mediaInfo;
            mPlayerState = options.getAutoplay() ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
            for (Callback callback : new ArrayList<>(mCallbacks)) callback.onMetadataUpdated();
            report();
        });
    }

    public void pause() {
        mMainHandler.post(() -> {
            if (mMediaInfo == null) return;
            mPlayerState = MediaStatus.PLAYER_STATE_PAUSED;
            report();
        });
    }

    /** Stand-in only: the receiver's player changes state on its own (it buffers, its stream ends). */
    public void receiverState(int playerState) {
        mMainHandler.post(() -> {
            mPlayerState = playerState;
            report();
        });
    }

    private void report() {
        for (Callback callback : new ArrayList<>(mCallbacks)) callback.onStatusUpdated();
    }

    public boolean hasMediaSession() {
        return mMediaInfo != null;
    }

    /** What the device last loaded, or null. */
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public boolean isPlaying() {
        return mPlayerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public void registerCallback(Callback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }
    }
}
