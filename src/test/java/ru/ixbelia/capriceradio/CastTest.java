/*
 * Drives casting end to end under Robolectric and checks the state CastPlayback reports for each
 * receiver state. The first test starts local playback from the list's mini player and opens the
 * station page. It then starts a Cast session and checks the media the device receives, the HQ
 * reload, and play/pause on the device. Finally it ends the session and checks that local playback
 * and its bass boost take over again. Both tests read the static PlaybackManager.sPlaybackState,
 * which the assertions pair as 3 with the device playing and 1 with it paused.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.ixbelia.capriceradio.playback.CastPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;
import standin.StandInServers;

/** J18: playback moves to a Cast device and back. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /**
     * Runs before each test method, ahead of any activity or Cast session the tests create.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * The DeviceBassBoost shadow from EqualizerTest is applied here because the last step reads
     * the bass boost strength, which Robolectric's own BassBoost reports as unsupported.
     */
    @Test
    @Config(shadows = {EqualizerTest.DeviceBassBoost.class})
    public void playbackMovesToTheCastDeviceAndBack() throws Exception {
        // The servers are started before the list exists, so the mini player's click has streams
        // to play.
        StandInServers.start();
        RadioListActivity list = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        // The mini player button starts playback; the wait is given a 15000 limit for the state to
        // reach 3.
        list.findViewById(R.id.mini_player_button).performClick();
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 15000));
        // Robolectric does not launch the activity the click starts, so its intent is taken from
        // the list's shadow and built into a real RadioActivity.
        list.findViewById(R.id.mini_player).performClick();
        RadioActivity page = Robolectric.buildActivity(RadioActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        AppHost.idle();
        AppHost.shareSessionExtras(page);

        SessionManager sessions = CastContext.getSharedInstance().getSessionManager();
        // Casting resumes only what plays; under load the local stream may be buffering a moment.
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 15000));
        // A session named "Living Room" turns PlayerService to casting, and the page's additional
        // line then names that device.
        sessions.startSession("Living Room");
        AppHost.idle();
        assertTrue(PlayerService.isCasting);
        assertEquals("Casting to Living Room", ((TextView) page.findViewById(R.id.text_additional_line_in_radio)).getText().toString());
        // The song history hides the device's line while it is open, and closing it brings it back.
        StationExtrasTest.choose(page, R.id.menu_item_history);
        assertEquals(View.GONE, page.findViewById(R.id.additional_line_in_radio).getVisibility());
        page.findViewById(R.id.song_history_button_back).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.additional_line_in_radio).getVisibility());
        // The device must hold the station that was playing, Rock Wave, as a live audio/mpeg
        // stream from port 8000, with the app name as album and the station image; the local state
        // stays 3 while casting.
        RemoteMediaClient device = sessions.getCurrentCastSession().getRemoteMediaClient();
        MediaInfo loaded = device.getMediaInfo();
        assertEquals("Rock Wave", loaded.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(page.getString(R.string.app_name), loaded.getMetadata().getString(MediaMetadata.KEY_ALBUM_TITLE));
        assertEquals("https://radio.example/stylegraf/rockwave.jpg", loaded.getMetadata().getImages().get(0).getUrl().toString());
        assertEquals("http://radio.example:8000/rock", loaded.getContentId());
        assertEquals("audio/mpeg", loaded.getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, loaded.getStreamType());
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, device.getPlayerState());
        assertEquals(3, PlaybackManager.sPlaybackState);

        // SQ (the HQ switch) reloads the device with the 8002 stream.
        page.findViewById(R.id.button_hq).performClick();
        AppHost.idle();
        assertEquals("http://radio.example:8002/rock", device.getMediaInfo().getContentId());

        // The play/stop button acts on the device: a first click pauses it and the app's state
        // drops to 1, a second resumes it and the state returns to 3.
        View playStop = page.findViewById(R.id.button_playstop);
        playStop.performClick();
        AppHost.idle();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, device.getPlayerState());
        assertEquals(1, PlaybackManager.sPlaybackState);
        playStop.performClick();
        AppHost.idle();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, device.getPlayerState());
        assertEquals(3, PlaybackManager.sPlaybackState);

        // Ending the session pauses; play then reaches state 3 only from the local player.
        sessions.endCurrentSession();
        AppHost.idle();
        assertFalse(PlayerService.isCasting);
        assertEquals(1, PlaybackManager.sPlaybackState);
        // With casting over, the additional line is hidden rather than given other text.
        assertEquals(View.GONE, page.findViewById(R.id.additional_line_in_radio).getVisibility());
        playStop.performClick();
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 15000));

        // The equalizer screen's bass boost reaches the local player that took over again.
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        AppHost.idle();
        eq.findViewById(R.id.equalizer_enabled).performClick();
        EqualizerTest.drag(eq.findViewById(R.id.bass_boost), 200);
        // bassBoost reads LocalPlayback's static sBassBoost, so this checks the local player's
        // effect after the return from casting.
        assertEquals(200, EqualizerTest.bassBoost().getRoundedStrength());
    }

    /**
     * The session is started before the CastPlayback is built, so a current session exists when
     * start() runs.
     */
    @Test
    public void castStateFollowsTheDevice() {
        CastContext.getSharedInstance().getSessionManager().startSession("Kitchen");
        CastPlayback cast = new CastPlayback(RuntimeEnvironment.getApplication());
        cast.start();
        RemoteMediaClient device = CastContext.getSharedInstance().getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        // Each pair is a receiver state and the state CastPlayback must then report. In these
        // steps IDLE after PLAYING keeps 3, UNKNOWN after PAUSED keeps 2, and IDLE after BUFFERING
        // keeps 6.
        int[][] deviceToCast = {{MediaStatus.PLAYER_STATE_PLAYING, 3}, {MediaStatus.PLAYER_STATE_IDLE, 3},
                {MediaStatus.PLAYER_STATE_PAUSED, 2}, {MediaStatus.PLAYER_STATE_UNKNOWN, 2},
                {MediaStatus.PLAYER_STATE_BUFFERING, 6}, {MediaStatus.PLAYER_STATE_IDLE, 6}};
        for (int[] step : deviceToCast) {
            device.receiverState(step[0]);
            // Idling between setting the receiver state and reading getState lets queued
            // main-thread work run first.
            AppHost.idle();
            assertEquals(step[1], cast.getState());
        }
    }
}
