/*
 * Drives the list screen, the station screen, the player service, its notification, a home-screen
 * widget and a media browser under Robolectric, and checks that they all show the same station and
 * stream title. setUp runs AppHost.start() before each test. Every test that plays also calls
 * openList(), which starts StandInServers and then builds the list. Playback settles
 * asynchronously, so the checks go through playing(). It polls AppHost.waitFor until the expected
 * station is in state 3 with a stream title holding " - ", and gives up after 30 s. Player
 * internals are read from static fields of LocalPlayback and PlaybackManager, by reflection where
 * they are private.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;
import standin.StandInServers;

/** J2, J3, J4, J7 (HQ), J16, J19, J20: playing stations from the list, as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.SessionMetadata.class, AppHost.ControllerMetadata.class, AppHost.Widgets.class})
public class PlaybackTest {

    private Application app;
    // Set only by openList(). Because row(), assertRow() and the mini-player checks read it, any
    // test that uses them must call openList() first.
    private RadioListActivity list;

    @Before
    public void setUp() throws Exception {
        // SettingsTest calls AppHost.start() a second time in mid-test to stand for a new app
        // start, so this is the per-test starting point.
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void playFromTheListShowsTheTitleEverywhereAndMediaButtonsStepThroughTheList() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Added before anything plays. The first line shows the stored station's title over a
        // default second line, and that default line comes back after the pause below.
        int widget = shadowOf(widgets).createWidget(RadioWidget.class, R.layout.widget_radio);
        assertEquals(Arrays.asList("Rock Wave", "Caprice Radio"), widgetText(widget));
        openList();
        // Row 0 is the first name in sorted order. Its play button starts that station.
        row(0).findViewById(R.id.image_button_play_list).performClick();
        assertTrue(playing());
        // Read once, after playing() has confirmed it holds " - ". The mini player, notification
        // and widget are then all compared against this one value.
        String now = LocalPlayback.metaData;
        // The playing row takes the accent colour and a pause icon. The other rows keep the list
        // colour and a play icon.
        assertRow(0, R.color.ColorAccent, R.drawable.ic_pause);
        assertEquals("Amber Pop", text(list, R.id.mini_player_title));
        assertEquals(now, text(list, R.id.mini_player_text));
        assertNotification("Amber Pop", now, "Pause");
        // The service stays in the foreground while playing, and leaves it after the pause further
        // down.
        assertFalse(shadowOf(AppHost.playerService).isForegroundStopped());
        assertEquals(Arrays.asList("Amber Pop", now), widgetText(widget));
        // Tapping the widget's title starts the list screen, and the shadow records that start.
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_title).performClick();
        assertEquals(RadioListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A headset's next key, as MediaButtonReceiver hands it to the service: the next of the All list.
        AppHost.playerService.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)), 0, 2);
        // Row 0 has station id 3 and row 1 has id 2, so next from row 0 plays station 2.
        // playing(2) waits for that exact id instead of whatever is stored.
        assertTrue(playing(2));
        // The highlight moves with the station: row 0 reverts and row 1 takes accent and pause.
        assertRow(0, R.color.TextColorList, R.drawable.ic_play_white);
        assertRow(1, R.color.ColorAccent, R.drawable.ic_pause);
        assertEquals(Arrays.asList("Blue Note Jazz", LocalPlayback.metaData), widgetText(widget));
        // The notification's and the widget's buttons are media buttons too.
        notification().actions[0].actionIntent.send();
        // actions[0] is Previous, following the order in assertNotification. So it goes back from
        // row 1 to row 0, station 3, and the widget's next button then returns to station 2.
        assertTrue(playing(3));
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_next).performClick();
        assertTrue(playing(2));

        // Tapping the button of the row that is playing pauses it rather than restarting it.
        // Idling lets the new state reach every view.
        row(1).findViewById(R.id.image_button_play_list).performClick();
        AppHost.idle();
        // State 1 is what these tests see after any pause or stop, as against 3 while playing.
        assertEquals(1, PlaybackManager.sPlaybackState);
        assertRow(1, R.color.TextColorList, R.drawable.ic_play_white);
        // When paused, the mini player clears its title line, while the notification and widget
        // keep the station name.
        assertEquals("", text(list, R.id.mini_player_text));
        assertNotification("Blue Note Jazz", null, "Play");
        assertTrue(shadowOf(AppHost.playerService).isForegroundStopped());
        assertEquals(Arrays.asList("Blue Note Jazz", "Caprice Radio"), widgetText(widget));
        // actions[3] is Stop. It removes the notification and makes the service call stopSelf.
        notification().actions[3].actionIntent.send();
        AppHost.idle();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertTrue(shadowOf(AppHost.playerService).isStoppedBySelf());

        // The list is still bound, so the service lives on and plays again with its session.
        row(1).findViewById(R.id.image_button_play_list).performClick();
        assertTrue(playing(2));
        assertNotification("Blue Note Jazz", null, "Pause");
    }

    @Test
    public void stationPageSplitsTheTitleAndSoundQualitySwitchesTheStream() throws Exception {
        openList();
        row(1).findViewById(R.id.image_button_play_list).performClick();
        assertTrue(playing());
        // Tapping the row body, not its button, starts the station screen. The recorded intent is
        // then built into a RadioActivity.
        row(1).performClick();
        RadioActivity page = Robolectric.buildActivity(RadioActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        AppHost.idle();
        // The page of station 2 is picked out of the pager's fragments by its
        // RadioPlayFragment.ARG_RADIO_ID argument.
        View page2 = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt(RadioPlayFragment.ARG_RADIO_ID) == 2) page2 = fragment.getView();
        // Copied into an effectively final local so that the lambda below can capture it.
        View lines = page2;
        // The lines follow each new title while playing; under load playback may buffer a moment.
        assertTrue(AppHost.waitFor(() -> {
            // The title splits at the first " - " into singer and song. The limit of 2 keeps any
            // later " - " inside the song, so "A - B - C" gives "A" and "B - C".
            String[] now = LocalPlayback.metaData.split(" - ", 2);
            return now.length == 2 && now[0].equals(text(lines, R.id.metadata_singer)) && now[1].equals(text(lines, R.id.metadata_song));
        }, 30000));
        // A long press on the song line copies the whole title, singer included, to the clipboard.
        lines.findViewById(R.id.metadata_song).performLongClick();
        assertEquals(LocalPlayback.metaData, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // High quality is the default setting, so the first URL is the high-quality stream. The HQ
        // button switches to the standard one, which SettingsTest reaches through the quality
        // setting. It also restarts playback and turns the button from accent to the list text
        // colour.
        assertEquals("http://radio.example:8000/jazz", staticField(LocalPlayback.class, "sUrlRadio"));
        page.findViewById(R.id.button_hq).performClick();
        assertTrue(playing());
        assertEquals("http://radio.example:8002/jazz", staticField(LocalPlayback.class, "sUrlRadio"));
        assertEquals(app.getColor(R.color.TextColorList), ((TextView) page.findViewById(R.id.button_hq)).getCurrentTextColor());
    }

    @Test
    public void offlineTapShowsTheNoInternetBarForFiveSeconds() {
        // A null active network makes the app see the device as offline before anything is tapped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openList();
        row(0).findViewById(R.id.image_button_play_list).performClick();
        AppHost.idle();
        // The play tap shows the bar instead of playing, so the state stays at 1.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_internet).getVisibility());
        assertEquals(1, PlaybackManager.sPlaybackState);
        // Advancing the main looper's clock by five seconds runs the delayed hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, list.findViewById(R.id.no_internet).getVisibility());
    }

    @Test
    public void mediaBrowserListsEveryStation() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // A one-element array lets the connection callback reach a browser that is still being
        // constructed in the same statement.
        MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
        browser[0] = new MediaBrowserCompat(app, new ComponentName(app, PlayerService.class), new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                // Subscribes to the root once connected. The children arrive in a later callback.
                browser[0].subscribe(browser[0].getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        items.addAll(children);
                    }
                });
            }
        }, null);
        browser[0].connect();
        // Idling runs the connect and load callbacks, so items is filled before the asserts.
        AppHost.idle();
        // Eight items in the same name order as the All tab, so index 7 matches the tab's last
        // row.
        assertEquals(8, items.size());
        assertEquals("Zen Chill", items.get(7).getDescription().getDescription().toString());
        assertTrue(items.get(7).isPlayable());
    }

    @Test
    public void focusLossPausesDuckingLowersTheVolumeAndUnpluggingPausesWhenSet() throws Exception {
        openList();
        row(0).findViewById(R.id.image_button_play_list).performClick();
        assertTrue(playing());
        // The listener the app passed with its last focus request. Calling it directly plays the
        // part of the system's focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;

        // Ducking only lowers the player's volume to 0.1, and regaining focus restores it to 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, ((ExoPlayer) staticField(LocalPlayback.class, "sExoPlayer")).getVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, ((ExoPlayer) staticField(LocalPlayback.class, "sExoPlayer")).getVolume(), 0);
        // A transient loss pauses and the following gain resumes. A full loss also pauses, but the
        // gain after it leaves playback paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHost.idle();
        assertEquals(1, PlaybackManager.sPlaybackState);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        AppHost.idle();
        assertEquals(1, PlaybackManager.sPlaybackState);
        assertNotification("Amber Pop", null, "Play");
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        AppHost.idle();
        assertEquals(1, PlaybackManager.sPlaybackState);

        // With the unplug setting off, the becoming-noisy broadcast leaves playback in state 3.
        // With it on, the same broadcast pauses.
        Preferences.setHeadphonesUnplug(app, false);
        row(0).findViewById(R.id.image_button_play_list).performClick();
        assertTrue(playing());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.idle();
        assertEquals(3, PlaybackManager.sPlaybackState);
        Preferences.setHeadphonesUnplug(app, true);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.idle();
        assertEquals(1, PlaybackManager.sPlaybackState);
    }

    @Test
    public void networkLossReconnectsUntilTheStreamIsBack() throws Exception {
        Preferences.setIsNeedReconnect(app, true);
        openList();
        row(0).findViewById(R.id.image_button_play_list).performClick();
        assertTrue(playing());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The online network info is kept for restoring later. Dropping the network and stopping
        // StandInServers cuts the stream, and PlaybackManager.isReconnect turning true within 60 s
        // shows the retry has begun.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        StandInServers.stop();
        assertTrue(AppHost.waitFor(() -> PlaybackManager.isReconnect, 60000));

        // Once both are back, playback resumes on its own and the flag is cleared.
        network.setActiveNetworkInfo(online);
        StandInServers.start();
        assertTrue(playing());
        assertFalse(PlaybackManager.isReconnect);
    }

    private void openList() {
        // StandInServers start before the list is built. AppHost.idle() follows so the tabs and
        // rows are in place before a test reads them.
        StandInServers.start();
        list = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
    }

    /** Playing, with a song title from the stream; true once so, false after 30 s. */
    private boolean playing() throws InterruptedException {
        // The stored station is read once, at call time, and then waited for, so a later change of
        // station is not followed.
        return playing(Preferences.getStationPlay(app));
    }

    private boolean playing(int station) throws InterruptedException {
        // All three conditions must hold together within 30 s: the stored station equals station,
        // the state is 3, and the title from the stream holds " - ".
        return AppHost.waitFor(() -> Preferences.getStationPlay(app) == station && PlaybackManager.sPlaybackState == 3
                && LocalPlayback.metaData.contains(" - "), 30000);
    }

    /** A row of the All tab, laid out as on screen. */
    private View row(int position) {
        return AppHost.tabList(list, 0).getChildAt(position);
    }

    private void assertRow(int position, int color, int icon) {
        View row = row(position);
        assertEquals(app.getColor(color), ((TextView) row.findViewById(R.id.title_item_radio_list)).getCurrentTextColor());
        // The shadow records which resource a drawable was created from, so the icon is compared
        // by resource id.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.image_button_play_list)).getDrawable()).getCreatedFromResId());
    }

    private Notification notification() {
        // Assumes the player's notification is the first one posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    /**
     * A null text is not checked: after a pause, a title the stream sent just before it may still
     * arrive.
     */
    private void assertNotification(String title, String text, String playOrPause) {
        Notification notification = notification();
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        if (text != null)
            assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<String> actions = new ArrayList<>();
        // Action titles in posted order. The second one flips between Play and Pause with the
        // state.
        for (Notification.Action action : notification.actions) actions.add(action.title.toString());
        assertEquals(Arrays.asList("Previous", playOrPause, "Next", "Stop"), actions);
    }

    private List<String> widgetText(int widget) {
        // Reads the widget's views as the shadow last laid them out, title line first.
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        return Arrays.asList(text(view, R.id.widget_title), text(view, R.id.widget_text));
    }

    private static String text(Object parent, int id) {
        // Accepts a View or the list activity. Any other object fails the cast.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((RadioListActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Object staticField(Class<?> owner, String name) throws ReflectiveOperationException {
        // setAccessible lets private statics such as sUrlRadio and sExoPlayer be read. get(null)
        // works only for static fields.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
