/*
 * Checks two rules beneath playback. One is how PlayerTools.nextRadio and previousRadio step the
 * stored station within the current list, wrapping at its ends and falling back to all stations
 * when the station is not in the list. The other is how a now-playing string is split into artist
 * and title at its first " - ", both in the media session metadata and on the station page. State
 * lives in Preferences, PlaybackManager.sPlaybackState and LocalPlayback.metaData, which the tests
 * set directly.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;

/** The rules playback rests on: stepping through a list, and the now-playing split. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.SessionMetadata.class, AppHost.ControllerMetadata.class})
public class PlaybackRulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void nextAndPreviousWrapWithinTheListAndFallBackToAllStations() {
        // The Rock style lists Metro Rock (7), Rock Wave (1).
        Preferences.setFlagListRadio(app, 2);
        Preferences.setIdGenreForListRadio(app, 1);
        Preferences.setStationPlay(app, 1);
        PlayerTools.nextRadio(app);
        assertEquals(7, Preferences.getStationPlay(app));
        PlayerTools.previousRadio(app);
        assertEquals(1, Preferences.getStationPlay(app));

        // Zen Chill (4), last of All, is no favourite: All is stepped and becomes the list.
        Preferences.setFlagListRadio(app, 1);
        Preferences.setStationPlay(app, 4);
        // Next from the last of All wraps to its first station, 3, and the flag falls to 0.
        PlayerTools.nextRadio(app);
        assertEquals(3, Preferences.getStationPlay(app));
        assertEquals(0, Preferences.getFlagListRadio(app));
        // The flag is set back to 1, so previous meets the same fallback: from 3, the first of
        // All, it wraps to 4.
        Preferences.setFlagListRadio(app, 1);
        PlayerTools.previousRadio(app);
        assertEquals(4, Preferences.getStationPlay(app));
        assertEquals(0, Preferences.getFlagListRadio(app));
    }

    @Test
    public void nowPlayingSplitsAtTheFirstDashOnly() {
        Preferences.setStationPlay(app, 2);
        // The controller reads the metadata PlayerService publishes on its session.
        MediaControllerCompat controller = new MediaControllerCompat(app, AppHost.playerService.getSessionToken());
        // Station 2, Blue Note Jazz, goes in as album; the split is at the first " - " only, so
        // "Song - Live" stays whole as the title.
        AppHost.playerService.onPlaybackMetadataUpdated("Artist - Song - Live");
        MediaMetadataCompat metadata = controller.getMetadata();
        assertEquals("Blue Note Jazz", metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        assertEquals("Artist", metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals("Song - Live", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // Text without a dash sets artist and title to empty strings, not to the previous song.
        AppHost.playerService.onPlaybackMetadataUpdated("Station jingle");
        assertEquals("", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals("", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        // The station page: singer and song, or the station's name alone.
        PlaybackManager.sPlaybackState = 3;
        LocalPlayback.metaData = "Artist - Song - Live";
        RadioActivity page = Robolectric.buildActivity(RadioActivity.class, RadioActivity.newIntent(app, 2, 0, 0)).setup().get();
        AppHost.idle();
        View lines = null;
        // The page holds one fragment per station; the one whose ARG_RADIO_ID is 2 has the lines
        // checked.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt(RadioPlayFragment.ARG_RADIO_ID) == 2) lines = fragment.getView();
        assertEquals("Artist", ((TextView) lines.findViewById(R.id.metadata_singer)).getText().toString());
        assertEquals("Song - Live", ((TextView) lines.findViewById(R.id.metadata_song)).getText().toString());
        LocalPlayback.metaData = "Station jingle";
        // The broadcast makes the page update from LocalPlayback.metaData again; with no dash the
        // singer line empties and the song line shows the station name.
        app.sendBroadcast(new Intent(Preferences.FILTER_UPDATE_UI));
        AppHost.idle();
        assertEquals("", ((TextView) lines.findViewById(R.id.metadata_singer)).getText().toString());
        assertEquals("Blue Note Jazz", ((TextView) lines.findViewById(R.id.metadata_song)).getText().toString());
    }
}
