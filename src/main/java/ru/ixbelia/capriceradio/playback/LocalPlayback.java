/*
 * Streams the station chosen in preferences through one static ExoPlayer shared by all instances,
 * and handles audio focus, a Wi-Fi lock, broadcast receivers and equalizer and bass-boost effects
 * bound to the player's audio session. play() requests focus, builds a new player and HTTP data
 * source, then prepareExoPlayer() attaches effects, sets the media source, starts playback and
 * takes the Wi-Fi lock. ExoPlayerEventListener copies player events into the flags and static
 * fields and reports them through the Callback. setCallback() must run before play(), because the
 * listener and receivers call the Callback without a null check. pause() stops but keeps the
 * player; stop() releases the player, receivers, focus and effects.
 */
package ru.ixbelia.capriceradio.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.ArrayList;

import ru.ixbelia.capriceradio.PlayerService;
import ru.ixbelia.capriceradio.PlayerTools;
import ru.ixbelia.capriceradio.Preferences;
import ru.ixbelia.capriceradio.R;
import ru.ixbelia.capriceradio.Radio;
import ru.ixbelia.capriceradio.RadioLab;
import ru.ixbelia.capriceradio.RadioWidget;
import ru.ixbelia.capriceradio.RadioWidgetDark;
import ru.ixbelia.capriceradio.RadioWidgetSmall;

/**
 * A class that implements local media playback (equalizer, audio focus, etc)
 */
public class LocalPlayback implements Playback, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "+++" + LocalPlayback.class.getSimpleName();
    /**
     * Sent as the User-Agent header by the HTTP data source built in play().
     */
    private static final String USER_AGENT = "CapriceRadio";

    /**
     * Latest stream title from ICY metadata; cleared when resources are released or the player
     * goes idle, and sent to the callback again when the player becomes ready.
     */
    public static String metaData = "";
    /**
     * Set when a transient focus loss interrupts active playback, so that regaining focus restores
     * volume or resumes; cleared on focus gain and when headphones are unplugged.
     */
    public static boolean sMusicBeforeChangeAudioFocus = false;

    /**
     * Static, so every new instance replaces the one used by the others.
     */
    private static AudioManager sAudioManager;

    /**
     * Static and shared; called unguarded from the listener and both receivers.
     */
    private static Callback sCallbackPlaybackManager;

    /**
     * Last ExoPlayer state seen by the listener; the headset receiver only auto-starts playback
     * while it is STATE_IDLE, and releaseResources() resets it to idle.
     */
    private static int sRadioState = Player.STATE_IDLE;
    /**
     * Replaced on each play(), and set to null only by releaseResources(true).
     */
    private static ExoPlayer sExoPlayer;
    private static String sUrlRadio;

    /**
     * Both effects are attached to the player's audio session and are recreated whenever they are
     * enabled or another app closes the session.
     */
    private static BassBoost sBassBoost;
    private static Equalizer sEqualizer;

    /**
     * Built in play() and reused by prepareExoPlayer(), including the retries made from
     * onPlayerError().
     */
    private DataSource.Factory mDataSourceFactory;

    /**
     * The first flag stops the noisy/effect receiver from being registered twice; the second lets
     * getState() tell a released player (STOPPED) from one never created (NONE).
     */
    private boolean mIsReceiversRegistered, mExoPlayerNullAndStopped = false;
    /**
     * True while the player is buffering or ready; this is what isPlaying() reports.
     */
    private boolean mExoPlayerStateIsPlayOrBuffering = false;
    /**
     * Set once the stream first reaches STATE_READY and cleared on release; onPlayerError() only
     * tries to reconnect when it is true, meaning the stream had started before it failed.
     */
    private boolean mExoPlayerStateIsPlaying = false;
    /**
     * Stays false until the headset receiver handles its first broadcast, so the first one after
     * registration never starts playback.
     */
    private boolean isFirstStart = false;
    /**
     * True while volume is lowered for ducking, so regaining focus only restores volume instead of
     * restarting playback.
     */
    private boolean mIsDuck = false;
    private boolean isPlugReceiver = false;
    /**
     * Wall-clock deadline in milliseconds after which reconnect attempts stop.
     */
    private long mStopReconnectTime = 0;

    private final Context mContext;
    /**
     * A single listener, added to each new player and removed when the player is released.
     */
    private final ExoPlayerEventListener mEventListener = new ExoPlayerEventListener();
    /**
     * Full-mode Wi-Fi lock, acquired in prepareExoPlayer() and released in releaseResources(), so
     * Wi-Fi stays up while streaming.
     */
    private WifiManager.WifiLock mWifiLock;

    public LocalPlayback(Context context) {
        // Keeps the application context, so the instance does not hold on to an activity or
        // service.
        this.mContext = context.getApplicationContext();
        sAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            mWifiLock =  wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "ixbelia_lock");
        }
    }

    /**
     * No-op; playback begins only in play().
     */
    @Override
    public void start() {  }

    /**
     * Called by AudioManager on audio focus changes. Implementation of
     * {@link AudioManager.OnAudioFocusChangeListener}.
     *
     * @param focusChange focus changed
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // A permanent loss never sets sMusicBeforeChangeAudioFocus, so a later gain resumes only
        // after a duck or a transient pause.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (sMusicBeforeChangeAudioFocus) {
                    sMusicBeforeChangeAudioFocus = false;
                    // When ducked, playback kept running, so restoring full volume is enough.
                    if (mIsDuck) {
                        mIsDuck = false;
                        sExoPlayer.setVolume(1.0f);
                    } else {
                        // After a transient pause, playback is restarted by sending the playback
                        // action to PlayerService.
                        Intent playIntent = new Intent(mContext, PlayerService.class);
                        playIntent.setAction("ru.ixbelia.capriceradio.ACTION_PLAYBACK");
                        // From Android O a service started from the background must be started as
                        // a foreground service.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            mContext.startForegroundService(playIntent);
                        } else {
                            mContext.startService(playIntent);
                        }
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isPlaying()) { // We have lost focus
                    // true marks a final pause, and the resume flag is not set, so regaining focus
                    // later does not restart the stream.
                    sCallbackPlaybackManager.onPauseInPlayback(true);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) { //AUDIO LOSSES FOCUS
                    sMusicBeforeChangeAudioFocus = true;
                    mIsDuck = true;
                    // Lowers output to 10% instead of pausing.
                    sExoPlayer.setVolume(0.1f);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) { //AUDIO LOSSES FOCUS TEMPORARY
                    sMusicBeforeChangeAudioFocus = true;
                    // false marks a pause that can resume; the flag set just above makes a later
                    // AUDIOFOCUS_GAIN restart playback.
                    sCallbackPlaybackManager.onPauseInPlayback(false);
                }
                break;
        }
    }

    @Override
    public void play() {
        // The station comes from the index saved in preferences.
        Radio radio = RadioLab.get(mContext).getRadio(Preferences.getStationPlay(mContext));

        // Receivers are registered before the focus request, so they stay registered even when
        // focus is denied.
        registerReceiverHeadsetPlugUnplugAndBluetooth();

        //to request audio focus
        int result = sAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                // Request permanent focus
                AudioManager.AUDIOFOCUS_GAIN);

        // If focus is denied nothing plays and the current player is left as it is.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Releases the Wi-Fi lock and resets shared state and metadata before the new player
            // is built; the old player is released directly below, so no effect-session close
            // broadcast is sent and getState() does not switch to STOPPED.
            releaseResources(false);

            if (sExoPlayer != null) {
                sExoPlayer.release();
            }

            // Minimum and maximum buffer are both 50 s; playback starts once the saved buffer size
            // in seconds is loaded (a setting of 3 gives 3000 ms), and after a rebuffer once 5000
            // ms is loaded.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                            50000,
                            50000,
                            Preferences.getBufferSize(mContext) * 1000, //BUFFER_FOR_PLAYBACK_DURATION_MS
                            5000)
                    .build();

            sExoPlayer = new ExoPlayer.Builder(mContext)
                    .setLoadControl(loadControl)
                    .build();
            // The listener is attached before prepare, so the first state changes already reach
            // the callback.
            sExoPlayer.addListener(mEventListener);

            sUrlRadio = radio.getURL();

            if (Preferences.getSoundQuality(mContext) == 1) {
                // When the sound-quality setting is 1, every occurrence of "8000" in the URL
                // becomes "8002".
                sUrlRadio = sUrlRadio.replace("8000", "8002");
            }

            // DefaultDataSource uses the HTTP factory for network URIs and handles other schemes
            // itself; cross-protocol redirects let http and https redirects be followed.
            mDataSourceFactory = new DefaultDataSource.Factory(mContext,
                    new DefaultHttpDataSource.Factory()
                            .setUserAgent(USER_AGENT)
                            .setAllowCrossProtocolRedirects(true));

            prepareExoPlayer();
        }
    }

    @Override
    public void pause() {
        // Cleared first, so isPlaying() is false at once; the player instance, receivers and audio
        // focus are kept.
        mExoPlayerStateIsPlayOrBuffering = false;
        if (sExoPlayer != null) {
            sExoPlayer.stop(); //stop
        }
        releaseResources(false);
    }

    @Override
    public void stop() {
        // Full teardown: player, Wi-Fi lock, both receivers, audio focus and effects.
        mExoPlayerStateIsPlayOrBuffering = false;
        // Release all resources
        releaseResources(true);

        unregisterReceiverBecomingNoisy();
        // The headset receiver is tracked apart from the noisy/effect receiver, so it is
        // unregistered here.
        if (isPlugReceiver) {
            mContext.unregisterReceiver(mHeadsetPlugReceiver);
            isPlugReceiver = false;
        }

        //Remove "audio focus"
        if (sAudioManager != null) {
            // After this, the system no longer calls onAudioFocusChange() for this instance.
            sAudioManager.abandonAudioFocus(this);
        }

        if (sEqualizer != null) { sEqualizer.release(); }
        if (sBassBoost != null) { sBassBoost.release(); }

    }

    //Interface Playback
    @Override
    public boolean isPlaying() {
        // Buffering counts as playing, so focus handling and the unplug receiver also act while
        // the stream is still loading.
        return sExoPlayer != null && mExoPlayerStateIsPlayOrBuffering;
    }

    @Override
    public void setCallback(Callback callback) {
        sCallbackPlaybackManager = callback;
    }

    @Override
    public boolean isConnected() {  return true;  }

    @Override
    public long getCurrentStreamPosition() {
        // 0 when no player exists.
        return sExoPlayer != null
                ? sExoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getState() {
        // A null player means either released by releaseResources(true) (STOPPED) or never created
        // (NONE).
        if (sExoPlayer == null) {
            return mExoPlayerNullAndStopped ? PlaybackStateCompat.STATE_STOPPED : PlaybackStateCompat.STATE_NONE;
        }
        switch (sExoPlayer.getPlaybackState()) {
            // IDLE and ENDED both map to PAUSED; after pause() stops the player it reports IDLE,
            // so getState() returns PAUSED.
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_BUFFERING:
                return PlaybackStateCompat.STATE_BUFFERING;
            case Player.STATE_READY:
                // READY counts as playing only when playWhenReady is set.
                return sExoPlayer.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    /**
     * Uses sUrlRadio and mDataSourceFactory, so play() must have run first; onPlayerError() calls
     * it again to retry the same stream on the same player.
     */
    private void prepareExoPlayer() {
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(sUrlRadio));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mDataSourceFactory)
                .createMediaSource(mediaItem);

        if (sExoPlayer != null) {
            // With built-in effects enabled they are rebuilt on the current session;
            // manageAudioEffect() does nothing while the session id is still 0.
            if (Preferences.getEqualizerEnable(mContext)) {
                manageAudioEffect(true);
            } else {
                // Otherwise, with equalizer type 1, an external effect panel is told about the
                // session, but only if some activity handles the panel intent.
                if (Preferences.getEqualizerType(mContext) == 1) { //Some else Equalizer controls isn't enable
                    Intent audioEffectPanelIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    if (mContext.getPackageManager().resolveActivity(audioEffectPanelIntent, 0) != null) {
                        Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
                        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                                sExoPlayer.getAudioSessionId());
                        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, mContext.getPackageName());
                        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE,
                                AudioEffect.CONTENT_TYPE_MUSIC);
                        mContext.sendBroadcast(intent);
                    }
                }
            }

            // setMediaSource() replaces any previous item, prepare() starts loading and play()
            // sets playWhenReady.
            sExoPlayer.setMediaSource(mediaSource);
            sExoPlayer.prepare();
            sExoPlayer.play();
        }
        // The isHeld() check keeps retries from stacking acquisitions of the reference-counted
        // lock.
        if (!mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
    }

    //Manage equalizer, bassboost and AudioEffects
    private Boolean checkEffectAndIfOkChangeBassBoost() {

        // Returns true only when a bass boost exists, supports strength, and the saved strength is
        // applied without an exception; manageAudioEffect() loads the equalizer bands only on
        // true.
        if (sBassBoost == null || !sBassBoost.getStrengthSupported()) {
            return false;
        }

        try {
            // The saved value is cast to short; a value the effect rejects throws an exception
            // that is caught, and the method returns false.
            sBassBoost.setStrength((short) Preferences.getBassBoost(mContext));
            return true;
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    @Override
    public void changeBassBoost(int value) {
        // Applied only while playing; calls made otherwise are ignored.
        if (isPlaying()) {
            if (sBassBoost == null || !sBassBoost.getStrengthSupported()) {
                return;
            }

            try {
                sBassBoost.setStrength((short) value);
            } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Method changes the level of an equalizer band on current playing action.
     *
     * @param band Band of the equalizer
     * @param level level of the band
     */
    @Override
    public void changeEqualizer(short band, short level) {
        // Needs a player with a nonzero audio session; the band index and level go straight to the
        // Equalizer, and a rejected band or level is caught and logged.
        if (sExoPlayer != null && sExoPlayer.getAudioSessionId() != 0) {
            try {
                sEqualizer.setBandLevel(band, level);
            } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method activates/disactivates preset of equalizer on current playing action.
     *
     * @param presetNumber number of preset which gonna be activated
     */
    @Override
    public void changePreset(short presetNumber) {
        // Ignored when no equalizer has been created.
        if (sEqualizer != null) {
            try {
                sEqualizer.usePreset(presetNumber);
            } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method enabling or disabling AudioEffects. With {@code true} the equalizer and bass boost
     * are recreated and the saved values applied; with {@code false} they are released.
     * @param isEnabled whether the effects are turned on or off
     */
    @Override
    public void manageAudioEffect(Boolean isEnabled) {
        // Nothing happens without a player or while the session id is 0.
        if (sExoPlayer != null && sExoPlayer.getAudioSessionId() != 0) {
            if (isEnabled) {
                // Old effects are released before new ones are created on the same session.
                if (sEqualizer != null) { sEqualizer.release(); }
                if (sBassBoost != null) { sBassBoost.release(); }

                sEqualizer = new Equalizer(0, sExoPlayer.getAudioSessionId());
                sEqualizer.setEnabled(true);

                sBassBoost = new BassBoost(0, sExoPlayer.getAudioSessionId());
                sBassBoost.setEnabled(true);

                //create bassboost effect

                if (checkEffectAndIfOkChangeBassBoost()) {
                    //create equalizer effect if bassboost created
                    ArrayList<Integer> bandLevels = Preferences.getEqualizerValues(mContext);

                    // The saved list is indexed by band: [300, 0, -200] sets band 0 to 300, band 1
                    // to 0 and band 2 to -200.
                    for (short band = 0; band < bandLevels.size(); band++) {
                        changeEqualizer(band, bandLevels.get(band).shortValue());
                    }
                } else {
                    //Close Audio Sesssion
                    Intent intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
                    // The noisy/effect receiver also listens for this action, so while it is
                    // registered this broadcast makes it rebuild both effects and reapply the
                    // saved values.
                    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                            sExoPlayer.getAudioSessionId());
                    intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }

            } else {
                //release equalizer
                if (sEqualizer != null) { sEqualizer.release(); }

                //release bassboost
                if (sBassBoost != null) { sBassBoost.release(); }
            }
        }
    }

    /**
     * Releasing native ExoPlayer object and the Wi-Fi lock.
     *
     * @param releasePlayer boolean which parameter determines whether need to release ExoPlayer object.
     *                      Using {@code true} value as deepest clean method.
     */
    private void releaseResources(boolean releasePlayer) {
        // Only the true path closes the external effect session (equalizer type 1), releases and
        // drops the player and marks it stopped.
        if (releasePlayer && sExoPlayer != null) {
            if (Preferences.getEqualizerType(mContext) == 1) {
                Intent intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                        sExoPlayer.getAudioSessionId());
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
            sExoPlayer.stop();
            sExoPlayer.release();
            sExoPlayer.removeListener(mEventListener);
            sExoPlayer = null;
            mExoPlayerNullAndStopped = true;
        }
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }

        // These resets run on both paths, so pause() and stop() leave the same shared state: idle
        // radio state, playback state 1, empty metadata and no reconnect in progress.
        sRadioState = Player.STATE_IDLE;
        PlaybackManager.sPlaybackState = 1; // stopped
        metaData = "";
        mExoPlayerStateIsPlaying = false;
        PlaybackManager.isReconnect = false;
    }

    /**
     * Method is registering BroadcastReceivers for tracking changes in Android Audio System
     * such as audio becoming noisy, headphones plugging and closing of audio effect sessions
     */
    private void registerReceiverHeadsetPlugUnplugAndBluetooth() {
        // One receiver handles both the noisy and the effect-session-close actions; the flag keeps
        // it from being registered again.
        if (!mIsReceiversRegistered) {
            // From API 33 the export flag is passed explicitly, so broadcasts from the system and
            // other apps reach the receiver.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { //API 33
                mContext.registerReceiver(mBecomingNoisyReceiver,
                        new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_EXPORTED);

                mContext.registerReceiver(mBecomingNoisyReceiver,
                        new IntentFilter(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION), Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mBecomingNoisyReceiver,
                        new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

                mContext.registerReceiver(mBecomingNoisyReceiver,
                        new IntentFilter(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION));
            }
            mIsReceiversRegistered = true;
            // The headset receiver is only registered inside this branch, so turning the plug
            // preference on takes effect after the next stop() and play().
            if (Preferences.getHeadphonesPlug(mContext)) {
                if (!isPlugReceiver) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { //API 33
                        mContext.registerReceiver(mHeadsetPlugReceiver,
                                new IntentFilter(Intent.ACTION_HEADSET_PLUG), Context.RECEIVER_EXPORTED);
                    } else {
                        mContext.registerReceiver(mHeadsetPlugReceiver,
                                new IntentFilter(Intent.ACTION_HEADSET_PLUG));
                    }
                    isPlugReceiver = true;
                }
            }
        }
    }

    /**
     * Method for unregistering BroadcastReceivers
     */
    private void unregisterReceiverBecomingNoisy() {
        // Covers only the noisy/effect receiver; stop() unregisters the headset receiver.
        if (mIsReceiversRegistered) {
            mIsReceiversRegistered = false;
            mContext.unregisterReceiver(mBecomingNoisyReceiver);
        }
    }

    private final BroadcastReceiver mBecomingNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A noisy broadcast while the unplug preference is off falls through to the
                    // else branch, fails its action check and does nothing.
                    if ((AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
                            & Preferences.getHeadphonesUnplug(mContext)) {
                        //If headphones unplugged - doesn't need to change Audio Focus
                        sMusicBeforeChangeAudioFocus = false;

                        if (isPlaying()) {
                            // A final pause, the same as a permanent focus loss.
                            sCallbackPlaybackManager.onPauseInPlayback(true);
                        }

                    } else {
                        if (AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION.equals(
                                intent.getAction())) {

                            // Another app closed the effect session, so the effects are rebuilt on
                            // the current session if it is nonzero.
                            if (sEqualizer != null) { sEqualizer.release(); }
                            if (sBassBoost != null) { sBassBoost.release(); }

                            if (sExoPlayer != null && sExoPlayer.getAudioSessionId() != 0) {
                                sEqualizer = new Equalizer(0, sExoPlayer.getAudioSessionId());
                                sEqualizer.setEnabled(true);
                                sBassBoost = new BassBoost(0, sExoPlayer.getAudioSessionId());
                                sBassBoost.setEnabled(true);
                            }

                            //create bassboost effect
                            changeBassBoost(Preferences.getBassBoost(mContext));

                            ArrayList<Integer> bandLevels = Preferences.getEqualizerValues(mContext);

                            for (short band = 0; band < bandLevels.size(); band++) {
                                changeEqualizer(band, bandLevels.get(band).shortValue());
                            }
                        }
                    }
                }
            };

    private final BroadcastReceiver mHeadsetPlugReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A state extra of 1 means a headset was plugged in; unplug events and missing
                    // extras are ignored.
                    if ((Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) &&
                            intent.getIntExtra("state", -1) == 1) {

                        // Auto-start needs the plug preference, an idle player, and a broadcast
                        // that is not the first one after registration.
                        if (Preferences.getHeadphonesPlug(context)
                                && sRadioState == Player.STATE_IDLE
                                && isFirstStart) {

                            Intent playIntent = new Intent(context, PlayerService.class);
                            playIntent.setAction("ru.ixbelia.capriceradio.ACTION_PLAYBACK");
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                context.startForegroundService(playIntent);
                            } else {
                                context.startService(playIntent);
                            }
                        }
                    }
                    // Set after every broadcast, whether or not it matched.
                    isFirstStart = true;
                }
            };

    /**
     * Player.Listener implementation with all configured
     * callbacks on different playing events
     */
    private final class ExoPlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(@Player.State int state) {
            // The callback is notified before the flags below change, so isPlaying() inside it
            // still shows the previous state, while getState() reads the player directly.
            sRadioState = state;
            sCallbackPlaybackManager.onPlaybackStatusChanged();

            if (state == Player.STATE_IDLE) {
                // Idle means the stream stopped, so the effects are released and the literal
                // "stop" is sent as metadata; STATE_ENDED only updates sRadioState and the
                // callback.
                if (sEqualizer != null) { sEqualizer.release(); }
                if (sBassBoost != null) { sBassBoost.release(); }
                mExoPlayerStateIsPlayOrBuffering = false;
                metaData = "";
                sCallbackPlaybackManager.onPlaybackMetadataChanged("stop");
            } else if (state == Player.STATE_BUFFERING) {
                mExoPlayerStateIsPlayOrBuffering = true;
                // Empty metadata is sent while the stream loads.
                sCallbackPlaybackManager.onPlaybackMetadataChanged("");
            } else if (state == Player.STATE_READY) {
                mExoPlayerStateIsPlayOrBuffering = true;
                // Marks the stream as started, which lets onPlayerError() reconnect; clearing
                // isReconnect gives the next outage a fresh retry window.
                mExoPlayerStateIsPlaying = true;
                PlaybackManager.isReconnect = false;

                sCallbackPlaybackManager.onPlaybackMetadataChanged(metaData);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Three outcomes: offline with reconnect allowed retries until a deadline, offline
            // otherwise gives up, and online reports the server as unavailable.
            if (!PlayerTools.isOnline(mContext)) {
                if (mExoPlayerStateIsPlaying
                        && Preferences.getIsNeedReconnect(mContext)) {
                    if (!PlaybackManager.isReconnect) {
                        PlaybackManager.isReconnect = true;
                        // The first error opens the window: a 5-minute setting gives now + 300000
                        // ms, and the retry starts at once; the 60000L long keeps the
                        // multiplication from overflowing int.
                        mStopReconnectTime = System.currentTimeMillis()
                                + Preferences.getReconnectTimeSize(mContext) * 60000L;
                        prepareExoPlayer();
                    } else {
                        // Later errors retry only before the deadline; after it, playback is given
                        // up.
                        if (System.currentTimeMillis() < mStopReconnectTime) {
                            prepareExoPlayer();
                        } else {
                            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
                            sCallbackPlaybackManager.onPauseInPlayback(true);
                            sCallbackPlaybackManager.onPlaybackStatusChanged();
                            // Full release, so getState() then reports STOPPED.
                            releaseResources(true);
                        }
                    }
                } else {
                    Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    sCallbackPlaybackManager.onPauseInPlayback(true);
                    sCallbackPlaybackManager.onPlaybackStatusChanged();
                    releaseResources(true);
                }
            } else {
                Toast.makeText(mContext, R.string.server_unavailable, Toast.LENGTH_SHORT).show();
                sCallbackPlaybackManager.onPauseInPlayback(true);
                sCallbackPlaybackManager.onPlaybackStatusChanged();
                releaseResources(true);
            }
        }

        @Override
        public void onMetadata(Metadata metadata) {
            // Every IcyInfo entry replaces the title, a null title becoming empty, and is sent on
            // to the callback.
            for(int i = 0; i < metadata.length(); i++){
                if (metadata.get(i) instanceof IcyInfo) {
                    IcyInfo icyInfo = (IcyInfo) metadata.get(i);

                    if (icyInfo.title != null) {
                        metaData = icyInfo.title;
                    } else {
                        metaData = "";
                    }

                    sCallbackPlaybackManager.onPlaybackMetadataChanged(metaData);
                    // Only when the playback manager's state is 3 does it send the UI-update
                    // action to the app and, as explicit intents, to each of the three widget
                    // providers.
                    if (PlaybackManager.sPlaybackState == 3) { // playing
                        //update widget
                        Intent intentUpdateUI = new Intent("ru.ixbelia.capriceradio.UPDATE_UI");

                        mContext.sendBroadcast(intentUpdateUI);

                        //update widgets
                        Intent updateWidgetBigStandard = new Intent(mContext, RadioWidget.class);
                        updateWidgetBigStandard.setAction("ru.ixbelia.capriceradio.UPDATE_UI");
                        mContext.sendBroadcast(updateWidgetBigStandard);

                        Intent updateWidgetBigDark = new Intent(mContext, RadioWidgetDark.class);
                        updateWidgetBigDark.setAction("ru.ixbelia.capriceradio.UPDATE_UI");
                        mContext.sendBroadcast(updateWidgetBigDark);

                        Intent updateWidgetSmall = new Intent(mContext, RadioWidgetSmall.class);
                        updateWidgetSmall.setAction("ru.ixbelia.capriceradio.UPDATE_UI");
                        mContext.sendBroadcast(updateWidgetSmall);
                    }
                }
            }
        }
    }
}
