/*
 * Opens the search screen from the list's drawer and walks through it: the prompt, the no-result
 * state, a single result, playing and pausing from it, making it a favourite, and the offline bar.
 * The drawer helpers are static and package-visible so that SettingsTest opens its own screen
 * through them. onlyRow lays the result list out by hand before each read, because rows exist only
 * as attached children.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.ixbelia.capriceradio.playback.PlaybackManager;
import standin.StandInServers;

/** J11: search stations by name, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** Taps a drawer item of the launcher and builds the activity it starts. */
    static <T extends Activity> T openFromDrawer(RadioListActivity list, int itemId, Class<T> type) {
        return screenFromDrawer(list, itemId, type).get();
    }

    /** As openFromDrawer, with the screen's controller, for a test that drives its lifecycle. */
    static <T extends Activity> ActivityController<T> screenFromDrawer(RadioListActivity list, int itemId, Class<T> type) {
        ((NavigationView) list.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        // The menu action makes the list start the screen. The shadow records that intent instead
        // of launching it, so its class is checked before the activity is built from it.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, and the idle after it lets the new screen settle
        // before it is used.
        ActivityController<T> screen = Robolectric.buildActivity(type, started).setup();
        AppHost.idle();
        return screen;
    }

    @Test
    public void searchPlayPauseFavouriteAndOffline() throws Exception {
        StandInServers.start();
        RadioListActivity list = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        SearchActivity search = openFromDrawer(list, R.id.nav_search, SearchActivity.class);
        SearchView field = search.findViewById(R.id.search_view);
        TextView empty = search.findViewById(R.id.text_in_empty_search);
        // With an empty query the screen shows the prompt.
        assertEquals("Type a station name", empty.getText().toString());

        field.setQuery("nothing like it", false);
        // A query matching no name swaps the prompt for "No result".
        assertEquals("No result", empty.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_in_empty_search).getVisibility());

        // Matching ignores case, so "jazz" finds exactly one station.
        field.setQuery("jazz", false);
        assertEquals(View.GONE, search.findViewById(R.id.layout_in_empty_search).getVisibility());
        View row = onlyRow(search);
        assertEquals("Blue Note Jazz", title(row).getText().toString());

        // Cleared, the prompt lies over the old result: a tap there opens nothing.
        field.setQuery("", false);
        assertEquals("Type a station name", empty.getText().toString());
        // The decor view is laid out so that window positions are real. The old row still keeps
        // its place under the prompt.
        View window = AppHost.layout(search.getWindow().getDecorView());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down at the row's centre and an up 50 ms later make a tap routed as real touches are,
        // so whatever lies on top receives it first. performClick would bypass that routing.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
        // Nothing was started, which shows the prompt took the tap.
        assertNull(shadowOf(search).getNextStartedActivity());
        field.setQuery("jazz", false);
        // The row is fetched afresh, because the earlier view may have been replaced when the
        // query changed.
        row = onlyRow(search);
        int accent = ContextCompat.getColor(search, R.color.ColorAccent);

        // Play from the result, then pause it with the same button.
        row.findViewById(R.id.image_button_play_list).performClick();
        // Up to 60 s for state 3. Playing stores station 2 and turns the row title to the accent
        // colour.
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 60000));
        assertEquals(2, Preferences.getStationPlay(search));
        assertEquals(0, Preferences.getFlagListRadio(search));
        assertEquals(accent, title(onlyRow(search)).getCurrentTextColor());
        // The same button pauses: state 1 within 5 s, and the title leaves the accent colour.
        onlyRow(search).findViewById(R.id.image_button_play_list).performClick();
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 1, 5000));
        assertNotEquals(accent, title(onlyRow(search)).getCurrentTextColor());

        // A long press makes it a favourite; the row shows the mark.
        onlyRow(search).performLongClick();
        // The long press stores the flag through RadioLab, and the row shows the mark.
        assertTrue(RadioLab.get(search).getRadio(2).isFavoriteRadio());
        assertEquals(View.VISIBLE, onlyRow(search).findViewById(R.id.image_item_radio_is_favorite).getVisibility());

        // Offline, play shows the bar instead.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the play tap shows the search screen's own bar for five seconds, as on the
        // list.
        onlyRow(search).findViewById(R.id.image_button_play_list).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_internet_in_search).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, search.findViewById(R.id.no_internet_in_search).getVisibility());
    }

    private static TextView title(View row) {
        return row.findViewById(R.id.title_item_radio_list);
    }

    private static View onlyRow(SearchActivity search) {
        RecyclerView list = search.findViewById(R.id.recyclerview_in_search);
        // measure(0, 0) passes unspecified specs. The layout then places rows in a 1000 by 2000
        // box so they become children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Exactly one row must be laid out, so the query set before each call has to match a
        // single station.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }
}
