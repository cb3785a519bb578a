/*
 * Opens the settings screen from the list's drawer, changes the settings one by one, and checks
 * what Preferences stores. It then follows the values into the app: favourites grouping when the
 * list returns, and after a second AppHost.start() the stream quality, buffer, equalizer, swipe
 * and headset behaviour of the new list. A second test checks how each seek bar maps progress to
 * the stored value. field() reads player internals by reflection, down to the ExoPlayer's load
 * control.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;
import standin.StandInServers;

/** J14: settings, from the drawer, and where the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void everySettingIsStoredAndTakesEffect() throws Exception {
        StandInServers.start();
        // Station 2 becomes a favourite before the list opens, so the favourites tab later has a
        // row to group.
        Radio jazz = RadioLab.get(app).getRadio(2);
        jazz.setFavoriteRadio(true);
        RadioLab.get(app).updateFavoriteRadio(jazz);
        ActivityController<RadioListActivity> list = Robolectric.buildActivity(RadioListActivity.class).setup();
        AppHost.idle();
        SettingsActivity settings = SearchTest.openFromDrawer(list.get(), R.id.nav_settings, SettingsActivity.class);
        // The list is stopped as it would be under the settings screen, and restart() and resume()
        // later bring it back.
        list.pause().stop();
        // Starting values are high quality and the built-in equalizer.
        assertEquals("High quality", text(settings, R.id.text_sound_quality));
        assertEquals("Built-in", text(settings, R.id.text_preferred_equalizer));

        // Item 1 of the quality dialog is standard quality.
        pick(settings, R.id.layout_sound_quality, 1);
        assertEquals("Standard quality", text(settings, R.id.text_sound_quality));
        // No app shows an equalizer panel: the choice is refused. With one, it is taken.
        pick(settings, R.id.layout_preferred_equalizer, 1);
        assertEquals("No external equalizer found", ShadowToast.getTextOfLatestToast());
        assertEquals("Built-in", text(settings, R.id.text_preferred_equalizer));
        // Registers an activity for the display-panel intent so that a panel resolves. Its package
        // and class names only label it.
        ResolveInfo panel = new ResolveInfo();
        panel.activityInfo = new ActivityInfo();
        panel.activityInfo.packageName = "org.example.panel";
        panel.activityInfo.name = "Panel";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), panel);
        pick(settings, R.id.layout_preferred_equalizer, 1);
        assertEquals("External", text(settings, R.id.text_preferred_equalizer));

        // One click on each of five switches. The asserts after the loop give the state each one
        // ends in.
        for (int id : new int[]{R.id.settings_autoplay_enabled, R.id.settings_swipe_autoplay_enabled,
                R.id.settings_headphones_unplug, R.id.settings_headphones_plug_in, R.id.settings_group_favorites}) {
            settings.findViewById(id).performClick();
        }
        assertTrue(Preferences.getAutoplay(app));
        assertFalse(Preferences.getAutoplaySwipe(app));
        assertFalse(Preferences.getHeadphonesUnplug(app));
        assertTrue(Preferences.getHeadphonesPlug(app));
        assertTrue(Preferences.isGroupFavoritesRadioByGenre(app));
        // drag sets the bar's progress, and the buffer bar adds its minimum of 3, so progress 5
        // stores 8.
        EqualizerTest.drag(settings.findViewById(R.id.settings_buffer_seek_bar), 5);
        assertEquals(8, Preferences.getBufferSize(app));
        // The reconnection-time row stays hidden until the reconnect switch is turned on.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_reconnection_time).getVisibility());
        settings.findViewById(R.id.settings_reconnecting_switch).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_reconnection_time).getVisibility());
        // The reconnect bar's minimum is 1, so progress 1 stores 2.
        EqualizerTest.drag(settings.findViewById(R.id.settings_reconnect_seek_bar), 1);
        assertEquals(2, Preferences.getReconnectTimeSize(app));

        // The privacy row starts a VIEW intent with an https address.
        settings.findViewById(R.id.layout_privacy_policy).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());

        // Back on the list, the favourites are grouped by genre.
        list.restart().resume();
        AppHost.idle();
        // Tab 1 is Favorites. With grouping by genre on, its adapter is a GroupingRadiosAdapter.
        RecyclerView favourites = AppHost.tabList(list.get(), 1);
        assertTrue(favourites.getAdapter() instanceof GroupingRadiosAdapter);
        // The list screen was already connected in this app start: no autoplay now.
        assertEquals(1, PlaybackManager.sPlaybackState);

        // The next app start plays the stored station, in standard quality with an 8 s buffer and
        // the external equalizer panel.
        AppHost.start();
        RadioListActivity next = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 60000));
        // The new list plays station 1 by itself, since autoplay is now on, and its mini player
        // shows that station.
        assertEquals("Rock Wave", text(next, R.id.mini_player_title));
        // Standard quality selects the same stream URL the HQ button switches to in PlaybackTest.
        assertEquals("http://radio.example:8002/rock", field(null, LocalPlayback.class, "sUrlRadio"));
        Object player = field(null, LocalPlayback.class, "sExoPlayer");
        // internalPlayer is looked up on the player's runtime class, and loadControl on that
        // object's class, because getDeclaredField sees only fields declared on the exact class.
        Object loadControl = field(field(player, player.getClass(), "internalPlayer"), null, "loadControl");
        // The 8 s buffer from the settings is held before playback starts, in microseconds: 8 ×
        // 1,000,000.
        assertEquals(8_000_000L, field(loadControl, null, "bufferForPlaybackUs"));
        // Choosing the external equalizer shows as a broadcast that opens an audio-effect session.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(i.getAction())));

        // Swipe autoplay off: another page of the station screen does not play.
        next.findViewById(R.id.mini_player).performClick();
        // The mini player starts the station screen. Paging on leaves the stored station at 1, so
        // the new page did not play.
        RadioActivity page = Robolectric.buildActivity(RadioActivity.class, shadowOf(next).getNextStartedActivity()).setup().get();
        AppHost.idle();
        ViewPager pages = page.findViewById(R.id.activity_radio_pager_view_pager);
        pages.setCurrentItem(pages.getCurrentItem() + 1);
        AppHost.idle();
        assertEquals(1, Preferences.getStationPlay(app));

        // Unplugging does not pause; plugging in after a pause plays.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // With unplug-pause off, the noisy broadcast leaves playback in state 3.
        AppHost.idle();
        assertEquals(3, PlaybackManager.sPlaybackState);
        // Pausing first means the later plug-in has a stopped player to resume.
        next.findViewById(R.id.mini_player_button).performClick();
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 1, 5000));
        for (int i = 0; i < 2; i++) { // the first is the state sent when the receiver registers
            app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        }
        // The second plug event brings playback back to state 3 within 10 s.
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 10000));
    }

    @Test
    public void seekBarsStoreProgressPlusTheirMinimum() {
        // Stored 8 and 10 map back to progress 5 and 9: each bar shows the value minus its
        // minimum, 3 for the buffer and 1 for reconnect.
        Preferences.setBufferSize(app, 8);
        Preferences.setReconnectTimeSize(app, 10);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SeekBar buffer = settings.findViewById(R.id.settings_buffer_seek_bar);
        SeekBar reconnect = settings.findViewById(R.id.settings_reconnect_seek_bar);
        assertEquals(5, buffer.getProgress());
        assertEquals("8", text(settings, R.id.settings_buffer_size_sec_text));
        assertEquals(9, reconnect.getProgress());
        assertEquals("10", text(settings, R.id.settings_reconnect_min_text));

        // Range ends: progress 0 gives 3 and 1, while progress 12 and 14 both give 15.
        EqualizerTest.drag(buffer, 0);
        assertEquals(3, Preferences.getBufferSize(app));
        assertEquals("3", text(settings, R.id.settings_buffer_size_sec_text));
        EqualizerTest.drag(buffer, 12);
        assertEquals(15, Preferences.getBufferSize(app));
        EqualizerTest.drag(reconnect, 0);
        assertEquals(1, Preferences.getReconnectTimeSize(app));
        assertEquals("1", text(settings, R.id.settings_reconnect_min_text));
        EqualizerTest.drag(reconnect, 14);
        assertEquals(15, Preferences.getReconnectTimeSize(app));
    }

    private static void pick(SettingsActivity settings, int row, int item) {
        // Clicks a settings row, then an item in the dialog it opens. The last fragment added is
        // taken as that dialog, and idling before and after lets it be added and the choice
        // applied.
        settings.findViewById(row).performClick();
        AppHost.idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().getFragments()
                .get(settings.getSupportFragmentManager().getFragments().size() - 1);
        shadowOf((AlertDialog) dialog.getDialog()).clickOnItem(item);
        AppHost.idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A field's value; owner null reads a static of type, type null takes owner's class. */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField finds no inherited field, so a field declared on a superclass needs its
        // class passed as type.
        Field field = (type != null ? type : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
