package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowToast;

import ru.ixbelia.capriceradio.playback.PlaybackManager;
import standin.StandInServers;

/** J12: shuffle, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ShuffleTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void shuffleOneMinuteThroughAStyle() throws Exception {
        StandInServers.start();
        RadioListActivity list = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        TextView miniPlayer = list.findViewById(R.id.mini_player_title);
        RandomActivity random = SearchTest.openFromDrawer(list, R.id.nav_shuffle, RandomActivity.class);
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

        random.findViewById(R.id.random_button_playstop).performClick();
        assertTrue(random.isFinishing());
        assertTrue(AppHost.waitFor(() -> PlaybackManager.mPlaybackState == 3, 60000));
        assertTrue(PlaybackManager.isRandom);
        int first = Preferences.getStationPlay(random);
        assertTrue(Arrays.asList(1, 7).contains(first));
        assertEquals(RadioLab.get(list).getRadio(first).getName(), miniPlayer.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        int second = Preferences.getStationPlay(random);
        assertNotEquals(first, second);
        assertTrue(Arrays.asList(1, 7).contains(second));
        assertTrue(AppHost.waitFor(() -> PlaybackManager.mPlaybackState == 3, 60000));
        assertEquals(RadioLab.get(list).getRadio(second).getName(), miniPlayer.getText().toString());
    }

    @Test
    public void randomPoolIsFavouritesAllOrAStyle() {
        RadioLab lab = RadioLab.get(RuntimeEnvironment.getApplication());
        Radio radio = lab.getRadio(3);
        radio.setFavoriteRadio(true);
        lab.updateFavoriteRadio(radio);
        assertEquals(List.of(3), ids(lab, 0));
        assertEquals(8, ids(lab, 1).size());
        assertEquals(new HashSet<>(List.of(1, 7)), new HashSet<>(ids(lab, 3)));
        assertEquals(List.of(3, 6), ids(lab, 2));
    }

    private static List<Integer> ids(RadioLab lab, int pool) {
        Preferences.setRandomStationsID(RuntimeEnvironment.getApplication(), pool);
        return lab.getRadiosIdForRandomPlay();
    }

    private static void pick(RandomActivity random, TextView button, int item) {
        button.performClick();
        AppHost.idle();
        DialogFragment dialog = (DialogFragment) random.getSupportFragmentManager()
                .findFragmentByTag(RandomActivity.DIALOG_RANDOM);
        shadowOf((AlertDialog) dialog.getDialog()).clickOnItem(item);
        AppHost.idle();
    }
}
