/*
 * Defines what a player gives the playback manager: transport controls, state queries,
 * audio-effect controls, and a Callback for reporting back.
 */
package ru.ixbelia.capriceradio.playback;

/**
 * Interface that declares methods that would be implemented
 * in different playback situations
 */
public interface Playback {

    void play();

    void pause();

    void stop();

    boolean isConnected();

    boolean isPlaying();

    int getState();

    void setCallback(Callback callback);

    long getCurrentStreamPosition();

    void start();

    void changeBassBoost(int value);
    void changeEqualizer(short band, short level);
    void changePreset(short presetNumber);
    void manageAudioEffect(Boolean isEnabled);

    interface Callback {

        void onPlaybackStatusChanged();

        /**
         * LocalPlayback passes true for pauses that must not auto-resume and false for transient
         * focus loss.
         */
        void onPauseInPlayback(Boolean isFinalPause);

        void onPlayInPlayback();

        void onPlaybackMetadataChanged(String metadata);
    }
}
