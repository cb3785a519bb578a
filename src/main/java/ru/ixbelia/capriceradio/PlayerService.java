/*
 * Runs the radio as a media browser service. onCreate builds a MediaSessionCompat whose transport
 * controls go to a PlaybackManager, and the manager reports back through the ServiceCallback
 * methods here, which push state and metadata into the session and refresh the
 * ControlNotification. The active Playback sits in a static field shared by every instance, so the
 * equalizer, bass, preset and random calls from a locally bound client reach whichever player is
 * current. When Play Services are available, a Cast session listener swaps that field between
 * LocalPlayback and CastPlayback and hands it to the manager. A static countdown acts as a sleep
 * timer that pauses playback when it runs out.
 */
package ru.ixbelia.capriceradio;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

import ru.ixbelia.capriceradio.playback.CastPlayback;
import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.Playback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;

public class PlayerService extends MediaBrowserServiceCompat implements PlaybackManager.ServiceCallback {

    private static final String TAG = "+++SERVICE";

    public static final String ACTION_PLAYBACK = "ru.ixbelia.capriceradio.ACTION_PLAYBACK";
    /**
     * Static, so it outlives a service instance: onCreate reuses it when it is already set, and
     * the cast listener replaces it.
     */
    private static Playback playback;

    private PlaybackManager mPlaybackManager;
    /**
     * Last state code seen by onPlaybackStateUpdated, read by onTaskRemoved and the timer's
     * onFinish; it starts at 0, which is PlaybackStateCompat.STATE_NONE.
     */
    private int mPlaybackState;
    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder mStateBuilder;
    /**
     * Public static so other classes can read it; timer below keeps the milliseconds left as of
     * the last tick.
     */
    public static boolean isTimer = false;
    /**
     * Static, so a new startTimer can cancel the countdown left by an earlier call before
     * replacing it.
     */
    private static CountDownTimer sCountDownTimer;
    public static long timer;
    private IBinder mBinder = new MyBinder();
    private ControlNotification mControlNotification;
    /**
     * Set true in onSessionStarted and false in onSessionEnded.
     */
    public static boolean isCasting;
    private SessionManager mSessionManager;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private MediaRouter mMediaRouter;
    public static final String CONNECTED_CAST_DEVICE_NAME = "ru.ixbelia.capriceradio.CAST_DEVICE_NAME";
    /**
     * One Bundle reused for the session extras; it carries the cast device name under
     * CONNECTED_CAST_DEVICE_NAME only while a cast session is up.
     */
    private Bundle mSessionExtras;

    /**
     * Lets onPlaybackStart start the service only once per playing period; pause and stop reset it
     * to false.
     */
    private boolean isForegroundService = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "CapriceRadio");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // These actions tell media controllers which buttons the session supports.
        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        mediaSession.setPlaybackState(mStateBuilder.build());
        if (playback == null) playback = new LocalPlayback(this);
        mPlaybackManager = new PlaybackManager(this, this, playback);
        // Transport controls and media buttons received by the session are routed to the manager's
        // callback.
        mediaSession.setCallback(mPlaybackManager.getMediaSessionCallback());
        setSessionToken(mediaSession.getSessionToken());

        Context context = getApplicationContext();
        Intent intent = new Intent(context, RadioListActivity.class);
        // FLAG_IMMUTABLE exists from API 23, so older devices get only FLAG_UPDATE_CURRENT.
        int intentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/, intent, intentFlags);
        mediaSession.setSessionActivity(pi);
        mediaSession.setActive(true);
        mControlNotification = new ControlNotification(this);
        mSessionExtras = new Bundle();
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Cast is wired up only when Play Services report SUCCESS; otherwise mSessionManager stays
        // null, which onDestroy checks before removing the listener.
        if (googleAPI.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            mSessionManager = CastContext.getSharedInstance(this).getSessionManager();
            mSessionManagerListener = new SessionManagerListenerImpl();
            mSessionManager.addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        mMediaRouter = MediaRouter.getInstance(getApplicationContext());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service can be restarted with a null intent; then only the media-button
        // handling and the notification run.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_PLAYBACK.equals(action)) {
                mPlaybackManager.onPlayInPlayback();
            }
        }
        // Hands media-button intents to the session so they reach the manager's callback like any
        // other transport command.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        mControlNotification.startNotification(mediaSession.getSessionToken());

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Media browser clients bind with SERVICE_INTERFACE and get the browser binder; any other
        // bind, such as an activity's, gets MyBinder for direct calls to the public methods.
        if (SERVICE_INTERFACE.equals(intent.getAction()))
            return super.onBind(intent);

        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when a client binds again later.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the static countdown so its onFinish cannot fire after the service is gone.
        if (isTimer) stopTimer();
        mediaSession.release();

        if (mSessionManager != null) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the app's task is closed the service ends itself unless the last state was playing;
        // paused, buffering or stopped all lead to stopSelf.
        if (mPlaybackState != PlaybackStateCompat.STATE_PLAYING) {
            stopSelf();
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client gets the same root id and no extras; onLoadChildren ignores parentId.
        return new BrowserRoot("_ROOT_", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Lists every station as a playable item whose media id is its position in RadioLab's
        // list, so the third station gets "2"; the station name goes into the description and the
        // current song into the title.
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        List<Radio> radios = RadioLab.get(this).getRadios();

        for (int i = 0; i < radios.size(); i++) {
            Radio radioItem = radios.get(i);
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setDescription(radioItem.getName())
                    .setTitle(radioItem.getNowPlay())
                    .setMediaId(Integer.toString(i)).build();

            mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }

        result.sendResult(mediaItems);
    }

    @Override
    public void onPlaybackStart() {
        // A stop deactivates the session, and a service still bound plays on with the same one.
        mediaSession.setActive(true);
        // The first play after a pause or stop starts the service so it keeps running unbound; on
        // API 26 and above a start from the background must go through startForegroundService.
        if (!isForegroundService) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, PlayerService.class));
            } else {
                startService(new Intent(this, PlayerService.class));
            }
            isForegroundService = true;
        }
    }

    @Override
    public void onPlaybackPause(Boolean removeNotification) {
        // Any pause cancels a running sleep timer.
        if (isTimer) stopTimer();
        // On API 26 and above the notification is detached from the service and stays shown; below
        // that, removeNotification decides whether stopForeground removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(Service.STOP_FOREGROUND_DETACH);
        } else {
            stopForeground(removeNotification);
        }
        isForegroundService = false;
        mControlNotification.updateNotification(mediaSession.getSessionToken(), false);
    }

    @Override
    public void onPlaybackPauseTemporary() {
        mControlNotification.updateNotification(mediaSession.getSessionToken(), false);
    }

    @Override
    public void onPlaybackStop() {
        if (isTimer) stopTimer();
        // Order matters: foreground and timer are dropped first, then the session is deactivated
        // and the service stops. The session is released in onDestroy, since a bound service
        // lives on and takes the next play with it.
        stopForeground(true);
        isForegroundService = false;
        // Clears the activity's static start flag along with the session.
        RadioListActivity.isAppStart = false;
        mediaSession.setActive(false);
        if (mControlNotification != null) mControlNotification.stopNotification();
        stopSelf();
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        mediaSession.setPlaybackState(newState);
        mControlNotification.updateNotification(mediaSession.getSessionToken(), false);
        // Kept for onTaskRemoved and the sleep timer, which both need to know whether audio is
        // playing.
        mPlaybackState = newState.getState();
    }

    @Override
    public void onPlaybackMetadataUpdated(String nowPlay) {
        // The station comes from the saved station id, not from nowPlay.
        Radio radioItem = RadioLab.get(this).getRadio(Preferences.getStationPlay(this));
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, radioItem.getName())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1);

        // The text "stop" clears artist and title and sets no album art.
        if (nowPlay.equals("stop")) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "");
        } else {
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), radioItem.getImageResourceId());
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, icon);
            // Splits at the first " - " only: "Artist - Song - Live" gives artist "Artist" and
            // title "Song - Live"; text without the separator leaves both empty.
            String[] sName = nowPlay.split(" - ", 2);
            if (sName.length > 1) {
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sName[0])
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sName[1]);
            } else {
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "")
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "");
            }
        }
        mediaSession.setMetadata(builder.build());
        mControlNotification.updateNotification(mediaSession.getSessionToken(), false);
    }

    @Override
    public void onPlaybackNoInternet() {
        // Only touches a notification that is already shown, passing true as the second argument
        // where every other caller passes false.
        if (ControlNotification.isNotificationStart) {
            mControlNotification.updateNotification(mediaSession.getSessionToken(), true);
        }
    }

    // Управление эквалайзером
    public void manageAudioEffect(Boolean isEnabled) {
        // These equalizer methods forward to the static playback, so they act on the local or cast
        // player, whichever is current.
        playback.manageAudioEffect(isEnabled);
    }

    public void changeEqualizer(short bandNum, short percentage) {
        playback.changeEqualizer(bandNum, percentage);
    }

    public void changeBassBoost(int percentage) {
        playback.changeBassBoost(percentage);
    }

    public void changePreset(short presetIndex) {
        playback.changePreset(presetIndex);
    }

    /**
     * time is in minutes and the countdown ticks once a minute: time 30 gives 1,800,000 ms with
     * ticks every 60,000 ms. Any earlier countdown is cancelled first.
     */
    public void startTimer(int time) {
        isTimer = true;
        Intent intentUpdateTimer = new Intent("ru.ixbelia.capriceradio.TIMER_ICON");

        if (sCountDownTimer != null) sCountDownTimer.cancel();
        sCountDownTimer = new CountDownTimer(1000 * 60 * time, 1000 * 60) {
            @Override
            public void onTick(long l) {
                // Stores the remaining milliseconds and broadcasts so listeners can refresh the
                // timer icon.
                timer = l;
                sendBroadcast(intentUpdateTimer);
            }

            @Override
            public void onFinish() {
                isTimer = false;
                sendBroadcast(intentUpdateTimer);
                // When the time is up, playback is paused only if it is playing or buffering; a
                // paused or stopped player is left alone.
                if (mPlaybackState == PlaybackStateCompat.STATE_PLAYING || mPlaybackState == PlaybackStateCompat.STATE_BUFFERING) {
                    mPlaybackManager.onPauseInPlayback(true);
                }
            }
        }.start();
    }

    /**
     * Clears the flag, cancels the countdown if one exists and broadcasts the icon update; with no
     * timer ever started the null check skips the cancel.
     */
    public void stopTimer() {
        isTimer = false;
        if (sCountDownTimer != null) {
            sCountDownTimer.cancel();
        }
        Intent intentUpdateTimer = new Intent("ru.ixbelia.capriceradio.TIMER_ICON");
        intentUpdateTimer.setPackage("ru.ixbelia.capriceradio");
        sendBroadcast(intentUpdateTimer);
    }

    public void startRandom() {
        mPlaybackManager.playRandom();
    }

    /**
     * Returned by onBind for non-browser clients, giving them the service instance itself.
     */
    class MyBinder extends Binder {
        PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * Only the started and ended events act; the other callbacks are empty.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            isCasting = true;
            // The device's friendly name is published in the session extras so controllers can
            // show where audio is going.
            mSessionExtras.putString(CONNECTED_CAST_DEVICE_NAME, session.getCastDevice().getFriendlyName());
            mediaSession.setExtras(mSessionExtras);
            // The static field follows the active playback, so the equalizer calls reach it.
            playback = new CastPlayback(PlayerService.this);
            // The router gets the session while casting and is cleared with null when the session
            // ends.
            mMediaRouter.setMediaSessionCompat(mediaSession);
            mPlaybackManager.switchToPlayback(playback, true);    // Меняем плейбек
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            isCasting = false;
            mSessionExtras.remove(CONNECTED_CAST_DEVICE_NAME);
            mediaSession.setExtras(mSessionExtras);
            // The local pause runs first, dropping foreground state and refreshing the
            // notification before the player is replaced.
            onPlaybackPause(false);    // Останавливаем звук
            playback = new LocalPlayback(PlayerService.this);
            mMediaRouter.setMediaSessionCompat(null);
            mPlaybackManager.switchToPlayback(playback, false);    // Меняем плейбек
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    }

}
