/*
 * Drives the shuffle screen under Robolectric. One test opens it from the list screen's drawer,
 * picks a one-minute interval and a style pool through its dialogs, and starts playback. It then
 * follows the station changes, the mini player, a home-screen widget and the offline notice. The
 * other test checks which station ids each pool value yields. Both depend on AppHost.start() in
 * setUp and on static playback fields such as PlaybackManager.sPlaybackState, which the tests poll
 * rather than listen to.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import ru.ixbelia.capriceradio.playback.PlaybackManager;
import standin.StandInServers;

/** J12: shuffle, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ShuffleTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins from the application AppHost prepares.
        AppHost.start();
    }

    @Test
    @Config(shadows = {AppHost.Widgets.class})
    public void shuffleOneMinuteThroughAStyle() throws Exception {
        StandInServers.start();
        RadioListActivity list = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        AppWidgetManager widgets = AppWidgetManager.getInstance(list);
        // The widget exists before playback starts, so its redraw for the new station can be
        // checked later through its view.
        int widget = shadowOf(widgets).createWidget(RadioWidgetDark.class, R.layout.widget_radio_dark);
        TextView miniPlayer = list.findViewById(R.id.mini_player_title);
        ActivityController<RandomActivity> screen = SearchTest.screenFromDrawer(list, R.id.nav_shuffle, RandomActivity.class);
        RandomActivity random = screen.get();
        Button interval = random.findViewById(R.id.random_button_interval);
        Button stations = random.findViewById(R.id.random_button_stations);
        assertEquals("10 minutes", interval.getText().toString());
        assertEquals("Favorites", stations.getText().toString());

        // No favourites yet: nothing to shuffle.
        random.findViewById(R.id.random_button_playstop).performClick();
        assertEquals("The favorites list is empty", ShadowToast.getTextOfLatestToast());

        pick(random, interval, 0);
        assertEquals("1 minute", interval.getText().toString());
        pick(random, stations, 3); // Favorites, All, then the styles from id 0: Pop, Rock
        assertEquals("Rock", stations.getText().toString());

        // Counts the bound service connections now, so a later check can confirm the shuffle
        // leaves no extra binding behind after the screen is destroyed.
        int bindings = shadowOf(list.getApplication()).getBoundServiceConnections().size();
        random.findViewById(R.id.random_button_playstop).performClick();
        assertTrue(random.isFinishing());
        // The screen is gone before the service answers; it still starts the shuffle and lets go.
        screen.pause().stop().destroy();
        // Waits up to 60 seconds for the playback state to reach 3, the value these tests wait for
        // whenever playback is started.
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 60000));
        assertTrue(PlaybackManager.isRandom);
        assertEquals(bindings, shadowOf(list.getApplication()).getBoundServiceConnections().size());
        // The widget, redrawn for the new station, still opens the app.
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_title).performClick();
        assertEquals(RadioListActivity.class.getName(), shadowOf(list.getApplication()).getNextStartedActivity().getComponent().getClassName());
        int first = Preferences.getStationPlay(random);
        // The Rock pool holds ids 1 and 7, as randomPoolIsFavouritesAllOrAStyle confirms, so the
        // first pick must be one of them.
        assertTrue(Arrays.asList(1, 7).contains(first));
        assertEquals(RadioLab.get(list).getRadio(first).getName(), miniPlayer.getText().toString());

        // Advancing the main looper clock by the one-minute interval fires the scheduled
        // reshuffle; with only two stations in the pool, the next pick must be the other one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        int second = Preferences.getStationPlay(random);
        assertNotEquals(first, second);
        assertTrue(Arrays.asList(1, 7).contains(second));
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 60000));
        assertEquals(RadioLab.get(list).getRadio(second).getName(), miniPlayer.getText().toString());

        // Offline, the reshuffle after the last slot tells the widget, which shows No internet
        // for 2 s; then the widget opens the app again.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowApplication app = shadowOf(list.getApplication());
        app.clearBroadcastIntents();
        boolean told = false;
        // Advances the looper in 100 ms steps for at most 800 steps (80 seconds of looper time),
        // stopping as soon as any sent broadcast carries FILTER_NO_INTERNET.
        for (int step = 0; step < 800 && !told; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            told = app.getBroadcastIntents().stream().anyMatch(sent -> Preferences.FILTER_NO_INTERNET.equals(sent.getAction()));
        }
        assertTrue(told);
        // Lets the widget's 2-second notice run out before its title is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_title).performClick();
        assertEquals(RadioListActivity.class.getName(), shadowOf(list.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void randomPoolIsFavouritesAllOrAStyle() {
        // Station 3 becomes the only favourite, so pool 0 (Favorites) yields just [3].
        RadioLab lab = RadioLab.get(RuntimeEnvironment.getApplication());
        Radio radio = lab.getRadio(3);
        radio.setFavoriteRadio(true);
        lab.updateFavoriteRadio(radio);
        assertEquals(List.of(3), ids(lab, 0));
        // Pool values follow the dialog's order: 0 Favorites, 1 All (eight stations here), then
        // the styles, so 2 is Pop with 3 and 6 and 3 is Rock, which is compared as a set.
        assertEquals(8, ids(lab, 1).size());
        assertEquals(new HashSet<>(List.of(1, 7)), new HashSet<>(ids(lab, 3)));
        assertEquals(List.of(3, 6), ids(lab, 2));
    }

    /**
     * Stores the pool choice in Preferences and returns the ids RadioLab computes from it; the
     * stored value stays for later calls in the same test.
     */
    private static List<Integer> ids(RadioLab lab, int pool) {
        Preferences.setRandomStationsID(RuntimeEnvironment.getApplication(), pool);
        return lab.getRadiosIdForRandomPlay();
    }

    /**
     * Clicks a selector button, finds the dialog fragment by RandomActivity.DIALOG_RANDOM and
     * clicks the given item. The first idle lets the dialog show, and the second lets the choice
     * reach the button label.
     */
    private static void pick(RandomActivity random, TextView button, int item) {
        button.performClick();
        AppHost.idle();
        DialogFragment dialog = (DialogFragment) random.getSupportFragmentManager()
                .findFragmentByTag(RandomActivity.DIALOG_RANDOM);
        shadowOf((AlertDialog) dialog.getDialog()).clickOnItem(item);
        AppHost.idle();
    }
}
