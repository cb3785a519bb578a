/*
 * Plays the selected radio station on a Google Cast receiver through the current cast session's
 * RemoteMediaClient. The constructor takes the client from the session, so a Cast session must
 * exist first. start() registers a status listener and stop() removes it. While it is registered,
 * receiver status updates are turned into PlaybackStateCompat codes in mCastPlaybackState and
 * reported through the static callback. play() and pause() build a live audio MediaInfo from the
 * station saved in Preferences and load it on the receiver.
 */
package ru.ixbelia.capriceradio.playback;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import ru.ixbelia.capriceradio.Preferences;
import ru.ixbelia.capriceradio.R;
import ru.ixbelia.capriceradio.Radio;
import ru.ixbelia.capriceradio.RadioLab;

public class CastPlayback implements Playback {


    private static final String TAG = "+++CastPlayback";
    private final Context mContext;
    private final RemoteMediaClient mRemoteMediaClient;
    private final RemoteMediaClient.Callback mRemoteMediaClientListener;
    /**
     * Static, so setCallback on any instance replaces the listener for all instances; every
     * notification checks it for null first.
     */
    private static Callback sCallbackPlaybackManager;

    /**
     * PlaybackStateCompat code returned by getState; it is 0 (STATE_NONE) until play, stop or a
     * receiver update sets it.
     */
    private int mCastPlaybackState;


    public CastPlayback(Context context) {
        this.mContext = context.getApplicationContext();
        // Needs a current cast session, and this client stays fixed for the object's lifetime even
        // if the session changes later.
        mRemoteMediaClient = getCurrentCastSession().getRemoteMediaClient();
        mRemoteMediaClientListener = new RemoteMediaClientCallbackImpl();
    }

    @Override
    public void start() {
        // Without this registration updatePlaybackState never runs, and mCastPlaybackState only
        // changes through play and stop.
        mRemoteMediaClient.registerCallback(mRemoteMediaClientListener);
    }

    @Override
    public void stop() {
        // Only detaches the listener and reports STOPPED locally; the receiver itself gets no stop
        // command.
        mRemoteMediaClient.unregisterCallback(mRemoteMediaClientListener);

        mCastPlaybackState = PlaybackStateCompat.STATE_STOPPED;
        if (sCallbackPlaybackManager != null) {
            sCallbackPlaybackManager.onPlaybackStatusChanged();
        }
    }

    @Override
    public void play() {
        loadRemoteMedia(true);

        // Reports buffering at once; later receiver status updates overwrite it with playing,
        // paused or buffering.
        mCastPlaybackState = PlaybackStateCompat.STATE_BUFFERING;
        if (sCallbackPlaybackManager != null) {
            sCallbackPlaybackManager.onPlaybackStatusChanged();
        }
    }

    @Override
    public void pause() {
        // With a media session the receiver is paused; without one, the station is loaded with
        // autoplay off, so it is ready but not playing.
        if (mRemoteMediaClient.hasMediaSession()) {
            mRemoteMediaClient.pause();
        } else {
            loadRemoteMedia(false);
        }
    }

    @Override
    public void changeEqualizer(short band, short level) {

    }

    @Override
    public void changePreset(short preset) {

    }

    @Override
    public void changeBassBoost(int value) {

    }

    @Override
    public long getCurrentStreamPosition() {
        return 0;
    }

    @Override
    public void manageAudioEffect(Boolean isEnabled) {

    }

    @Override
    public boolean isConnected() {
        // Looks up the current session on each call instead of using the session the client came
        // from.
        CastSession castSession = getCurrentCastSession();
        return (castSession != null && castSession.isConnected());
    }

    @Override
    public boolean isPlaying() {
        return isConnected() && mRemoteMediaClient.isPlaying();
    }

    @Override
    public int getState() {
        return mCastPlaybackState;
    }

    @Override
    public void setCallback(Callback callback) {
        sCallbackPlaybackManager = callback;
    }

    private CastSession getCurrentCastSession() {
        return CastContext.getSharedInstance().getSessionManager().getCurrentCastSession();
    }

    private void loadRemoteMedia(boolean autoPlay) {
        mRemoteMediaClient.load(buildMediaInfo(), new MediaLoadOptions.Builder().setAutoplay(autoPlay).build());
    }

    private MediaInfo buildMediaInfo() {

        Radio radio = RadioLab.get(mContext).getRadio(Preferences.getStationPlay(mContext));
        MediaMetadata media = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);

        media.putString(MediaMetadata.KEY_ALBUM_TITLE, mContext.getString(R.string.app_name));
        media.putString(MediaMetadata.KEY_TITLE, radio.getName());

        // Removes every "cvr_" from the image name, so "cvr_rock" becomes "rock" and the artwork
        // URL ends in "rock.jpg".
        String fileName = radio.getImageName().replace("cvr_", "");
        String imageUrl = "https://radio.example/stylegraf/" + fileName +".jpg";
        media.addImage(new WebImage(Uri.parse(imageUrl)));

        String audioUrl = radio.getURL();
        // When the quality preference is 1, every "8000" in the stream URL becomes "8002"; any
        // other value keeps the URL as stored.
        if (Preferences.getSoundQuality(mContext) == 1) audioUrl = audioUrl.replace("8000","8002");

        // Marked as a live MPEG audio stream, so the receiver treats it as having no fixed
        // duration.
        return new MediaInfo.Builder(audioUrl).
                setContentType("audio/mpeg").
                setStreamType(MediaInfo.STREAM_TYPE_LIVE).
                setMetadata(media).build();
    }

    private class RemoteMediaClientCallbackImpl extends RemoteMediaClient.Callback {
        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();
            updatePlaybackState();
        }

        @Override
        public void onMetadataUpdated() {
            super.onMetadataUpdated();
        }
    }

    private void updatePlaybackState() {
        // Only the playing, paused and buffering states update the field and notify; idle or
        // unknown states keep the previous value and send nothing.
        int status = mRemoteMediaClient.getPlayerState();

        switch (status) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                mCastPlaybackState = PlaybackStateCompat.STATE_PLAYING;

                if (sCallbackPlaybackManager != null) {
                    sCallbackPlaybackManager.onPlaybackStatusChanged();
                }
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                mCastPlaybackState = PlaybackStateCompat.STATE_PAUSED;

                if (sCallbackPlaybackManager != null) {
                    sCallbackPlaybackManager.onPlaybackStatusChanged();
                }
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                mCastPlaybackState = PlaybackStateCompat.STATE_BUFFERING;

                if (sCallbackPlaybackManager != null) {
                    sCallbackPlaybackManager.onPlaybackStatusChanged();
                }
                break;
            default:
                break;
        }
    }

}
