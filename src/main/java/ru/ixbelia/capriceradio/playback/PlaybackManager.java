/*
 * Runs radio playback on behalf of a hosting service: media session commands go through
 * MyMediaSessionCallback to the handle*Request methods, which drive the current Playback and then
 * notify the service through ServiceCallback. Playback reports back through the Playback.Callback
 * methods, and each status change rebuilds the PlaybackStateCompat for the service and broadcasts
 * update intents to the UI and three widget providers. A random mode fetches station IDs, shuffles
 * them and uses a CountDownTimer to switch station every configured number of minutes, starting a
 * new cycle when the timer finishes. The random-mode fields, the widget intents and sPlaybackState
 * are static, so they are shared by every instance.
 */
package ru.ixbelia.capriceradio.playback;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import ru.ixbelia.capriceradio.PlayerTools;
import ru.ixbelia.capriceradio.Preferences;
import ru.ixbelia.capriceradio.RadioLab;
import ru.ixbelia.capriceradio.RadioWidget;
import ru.ixbelia.capriceradio.RadioWidgetDark;
import ru.ixbelia.capriceradio.RadioWidgetSmall;

public class PlaybackManager implements Playback.Callback {

    private static final String TAG = "+++PlaybackManager";
    private Playback mPlayback;
    private ServiceCallback mServiceCallback;
    private MyMediaSessionCallback mMediaSessionCallback;
    private Context mContext;
    /**
     * Has no target component, and the same instance is sent on every status change.
     */
    private static Intent intentUpdateUI = new Intent("ru.ixbelia.capriceradio.UPDATE_UI");
    /**
     * Starts at 1, meaning not playing or buffering, until the first state update overwrites it.
     */
    public static int sPlaybackState = 1;
    public static boolean isReconnect = false;

    /**
     * Set by playRandom and cleared by stopRandom; the session callbacks read it to decide whether
     * a button ends or restarts random mode.
     */
    public static boolean isRandom = false;
    /**
     * Static, so a new playRandom call from any instance cancels the timer already running.
     */
    private static CountDownTimer sRandomTimer;
    /**
     * Holds the station the timer started most recently, so the next cycle can avoid opening on
     * it; 0 before any random switch.
     */
    private static int sLastRandomStationID = 0;
    private List<Integer> mRadios;
    private boolean isFirstStart = false;

    /**
     * Rebuilt by each constructor with that instance's context.
     */
    private static Intent intentUpdateWidget, intentUpdateWidgetDark, intentUpdateWidgetSmall;

    public PlaybackManager(ServiceCallback serviceCallback, Context context, Playback playback) {

        mServiceCallback = serviceCallback;
        mContext = context;
        mMediaSessionCallback = new MyMediaSessionCallback();
        mPlayback = playback;
        // Registers this manager so the player's status, metadata and pause events arrive here.
        mPlayback.setCallback(this);

        intentUpdateWidget = new Intent(mContext, RadioWidget.class);
        intentUpdateWidget.setAction("ru.ixbelia.capriceradio.UPDATE_UI");
        intentUpdateWidgetDark = new Intent(mContext, RadioWidgetDark.class);
        intentUpdateWidgetDark.setAction("ru.ixbelia.capriceradio.UPDATE_UI");
        intentUpdateWidgetSmall = new Intent(mContext, RadioWidgetSmall.class);
        intentUpdateWidgetSmall.setAction("ru.ixbelia.capriceradio.UPDATE_UI");
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mMediaSessionCallback;
    }

    /**
     * Handle a request to play music
     */
    public void handlePlayRequest() {
        mServiceCallback.onPlaybackStart();
        mPlayback.play();
    }

    /**
     * Handle a request to pause music
     */
    public void handlePauseRequest() {
        mPlayback.pause();
        mServiceCallback.onPlaybackPause(false);
    }

    /**
     * Handle a request to stop music
     */
    public void handleStopRequest(String withError) {
        mPlayback.stop();
        mServiceCallback.onPlaybackStop();
    }

    @Override
    public void onPlaybackStatusChanged() {
        // Publishes the state with no error, then notifies the activity UI and each widget type.
        updatePlaybackStateInService(null);
        mContext.sendBroadcast(intentUpdateUI);
        mContext.sendBroadcast(intentUpdateWidget);
        mContext.sendBroadcast(intentUpdateWidgetDark);
        mContext.sendBroadcast(intentUpdateWidgetSmall);
    }

    @Override
    public void onPlaybackMetadataChanged(String metadata) {
        mServiceCallback.onPlaybackMetadataUpdated(metadata);
    }

    @Override
    public void onPauseInPlayback(Boolean stop) {
        // When stop is true this is a full pause that also ends random mode; otherwise the service
        // gets a temporary pause and the random timer keeps running.
        if (stop) {
            stopRandom();
            handlePauseRequest();
        } else {
            mPlayback.pause();
            mServiceCallback.onPlaybackPauseTemporary();
        }
    }

    @Override
    public void onPlayInPlayback() {
        // Resumes the player directly, without the onPlaybackStart notice that handlePlayRequest
        // sends.
        mPlayback.play();
    }

    /**
     * An error occurred if error is non-null.
     */
    public void updatePlaybackStateInService(String error) {

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());

        // sPlaybackState is taken from the real player state before any error override. It is 3
        // for playing, 2 for buffering and 1 otherwise, and an error never changes it.
        int state = mPlayback.getState();
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            sPlaybackState = 3;
        } else if (state == PlaybackStateCompat.STATE_BUFFERING) {
            sPlaybackState = 2;
        } else sPlaybackState = 1;

        if (error != null) {
            stateBuilder.setErrorMessage(0, error);
            state = PlaybackStateCompat.STATE_ERROR;
        }

        // Position is always 0 and speed 1, stamped with the current elapsed realtime.
        stateBuilder.setState(state, 0L, 1, SystemClock.elapsedRealtime());
        PlaybackStateCompat playbackState = stateBuilder.build();
        mServiceCallback.onPlaybackStateUpdated(playbackState);

    }

    /**
     * Builds fresh NO_INTERNET intents on each call and sends them to the app and to every widget
     * type after telling the service.
     */
    private void noInternet() {
        mServiceCallback.onPlaybackNoInternet();
        Intent localIntent = new Intent("ru.ixbelia.capriceradio.NO_INTERNET");
        Intent noInternet = new Intent(mContext, RadioWidget.class);
        noInternet.setAction("ru.ixbelia.capriceradio.NO_INTERNET");
        Intent noInternetDark = new Intent(mContext, RadioWidgetDark.class);
        noInternetDark.setAction("ru.ixbelia.capriceradio.NO_INTERNET");
        Intent noInternetSmall = new Intent(mContext, RadioWidgetSmall.class);
        noInternetSmall.setAction("ru.ixbelia.capriceradio.NO_INTERNET");
        mContext.sendBroadcast(localIntent);
        mContext.sendBroadcast(noInternet);
        mContext.sendBroadcast(noInternetDark);
        mContext.sendBroadcast(noInternetSmall);
    }

    /**
     * Reads the old player's state before stopping it, then starts the new one and replays that
     * state. For example, old PLAYING with resumePlaying false leaves the new player paused, while
     * BUFFERING, CONNECTING or PAUSED always pause it. Other states are only logged.
     */
    public void switchToPlayback(Playback playback, boolean resumePlaying) {
        if (playback == null) {
            throw new IllegalArgumentException("Playback cannot be null");
        }
        // suspend the current one.
        int oldState = mPlayback.getState();
        mPlayback.stop();
        playback.setCallback(this);
        playback.start();
        mPlayback = playback;

        switch (oldState) {
            case PlaybackStateCompat.STATE_NONE:
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                if (resumePlaying) {
                    mPlayback.play();
                } else {
                    mPlayback.pause();
                }
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
            case PlaybackStateCompat.STATE_PAUSED:
                mPlayback.pause();
                break;
            default:
                Log.d(TAG, "Default called. Old state is " + oldState);
        }
    }

    /**
     * Same state replay as switchToPlayback, except the old player is not stopped first.
     */
    public void resumedCastPlayback(Playback playback, boolean resumePlaying) {

        if (playback == null) {
            throw new IllegalArgumentException("Playback cannot be null");
        }

        // get the current state
        int oldState = mPlayback.getState();

        // set the resumed cast playback
        playback.setCallback(this);
        playback.start();
        mPlayback = playback;

        switch (oldState) {
            case PlaybackStateCompat.STATE_NONE:
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                if (resumePlaying) {
                    mPlayback.play();
                } else {
                    mPlayback.pause();
                }
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
            case PlaybackStateCompat.STATE_PAUSED:
                mPlayback.pause();
                break;
            default:
                Log.d(TAG, "Default called. Old state is " + oldState);
        }

    }

    public void playRandom() {

        isRandom = true;

        RadioLab radioLab = RadioLab.get(mContext);

        mRadios = radioLab.getRadiosIdForRandomPlay();

        // With an empty list no timer is created and random mode is switched off at once.
        if (mRadios.size() > 0) {

            String randomInterval = Preferences.getRandomInterval(mContext);
            int interval;
            if (!randomInterval.equals("")) {
                // Takes the first space-separated token as minutes, so a value of "5 min" gives 5;
                // an empty preference falls back to 10. A non-numeric first token throws
                // NumberFormatException.
                interval = Integer.parseInt(randomInterval.split(" ")[0]);
            } else interval = 10;

            Collections.shuffle(mRadios, new Random());
            // Reshuffles until the first station differs from the last one played, unless only one
            // station exists, which would otherwise loop forever.
            while (mRadios.get(0) == sLastRandomStationID & mRadios.size() > 1) {
                Collections.shuffle(mRadios);
            }

            if (sRandomTimer != null) {
                sRandomTimer.cancel();
            }

            // The total time allows one tick per station plus a 5 s pad. For example, interval 5
            // with 3 stations gives 905000 ms at 300000 ms steps. CountDownTimer ticks at once on
            // start, so the ticks fall at 905000, 605000 and 305000 ms left, which is three ticks,
            // and the last 5000 ms runs out with onFinish.
            sRandomTimer = new CountDownTimer(5000 + 60000 * interval * mRadios.size(), 60000 * interval) {

                int i = 0;

                @Override
                public void onTick(long l) {
                    // When the LocalPlayback flag is set or the device is offline, that slot
                    // passes without a switch, because i advances regardless.
                    if (!LocalPlayback.sMusicBeforeChangeAudioFocus & i < mRadios.size()) {
                        if (PlayerTools.isOnline(mContext)) {
                            sLastRandomStationID = mRadios.get(i);
                            // Saves the station as the one to play and broadcasts RADIO_CHANGES
                            // before starting playback.
                            Preferences.setStationPlay(mContext, sLastRandomStationID);
                            mContext.sendBroadcast(new Intent("ru.ixbelia.capriceradio.RADIO_CHANGES"));
                            PlaybackManager.this.handlePlayRequest();
                        } else {
                            noInternet();
                        }
                    }
                    i++;
                }

                @Override
                public void onFinish() {
                    // A non-empty list starts a new cycle, which fetches and shuffles the stations
                    // again.
                    if (mRadios.size() == 0) {
                        stopRandom();
                    } else {
                        playRandom();
                    }
                }
            }.start();

        } else stopRandom();
    }

    /**
     * Cancels any timer, clears the flag and sends RANDOM_ICON limited to this app's package.
     */
    private void stopRandom() {
        if (sRandomTimer != null) {
            sRandomTimer.cancel();
        }
        isRandom = false;
        Intent iconIntent = new Intent("ru.ixbelia.capriceradio.RANDOM_ICON");
        iconIntent.setPackage("ru.ixbelia.capriceradio");
        mContext.sendBroadcast(iconIntent);
    }

    public class MyMediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        /**
         * A manual play, pause or stop ends random mode before acting.
         */
        @Override
        public void onPlay() {
            if (isRandom) {
                stopRandom();
            }
            handlePlayRequest();
        }

        @Override
        public void onPause() {
            if (isRandom) {
                stopRandom();
            }
            handlePauseRequest();
        }

        /**
         * In random mode, skipping starts a fresh random cycle instead of moving to a neighbouring
         * station.
         */
        @Override
        public void onSkipToNext() {
            if (isRandom) {
                playRandom();
            } else {
                PlayerTools.nextRadio(mContext);

                handlePlayRequest();
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (isRandom) {
                playRandom();
            } else {
                PlayerTools.previousRadio(mContext);

                handlePlayRequest();
            }
        }

        @Override
        public void onStop() {
            if (isRandom) {
                stopRandom();
            }
            handleStopRequest(null);
        }

    }

    /**
     * A fixed mask, so the same actions are advertised in every state, including errors.
     */
    private long getAvailableActions() {
        return PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
    }

    /**
     * Implemented by the hosting service, which receives every playback event this manager
     * forwards.
     */
    public interface ServiceCallback {

        void onPlaybackStart();

        void onPlaybackStateUpdated(PlaybackStateCompat newState);

        void onPlaybackMetadataUpdated(String metadata);

        void onPlaybackStop();

        void onPlaybackNoInternet();

        void onPlaybackPause(Boolean stop);

        void onPlaybackPauseTemporary();

    }
}
