/*
 * Checks favourites grouped by genre, in the app and in the list model under it. The first test
 * marks three stations by long press and turns grouping on. It then walks the favourites tab
 * through expanding a group, playing a station, recreating the activity and removing a favourite.
 * The second test checks ExpandableList's mapping between flat row positions and group/child
 * positions, and ExpandCollapseController's toggling, on a three-genre list built in memory. Rows
 * are found by the text of either the station title view or the group title view.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.ixbelia.capriceradio.models.ExpandableList;
import ru.ixbelia.capriceradio.models.ExpandableListPosition;

@RunWith(RobolectricTestRunner.class)
public class FavoritesGroupingTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void favoritesGroupedByGenreExpandPlayAndSurviveRotation() {
        ActivityController<RadioListActivity> controller = Robolectric.buildActivity(RadioListActivity.class).setup();
        AppHost.idle();
        // Grouping is set before the favourites tab is shown, so that tab is built grouped.
        Preferences.setGroupFavoritesRadioByGenre(controller.get(), true);
        for (String name : Arrays.asList("Amber Pop", "Pop Hits", "Rock Wave")) {
            // Long presses on tab 0 mark the stations as favourites; idling after each lets the
            // list settle before the next row is looked up.
            row(AppHost.tabList(controller.get(), 0), name).performLongClick();
            AppHost.idle();
        }

        ((ViewPager) controller.get().findViewById(R.id.activity_list_view_pager)).setCurrentItem(1);
        AppHost.idle();
        // Collapsed, the tab shows only the genres that hold favourites: Pop for Amber Pop and Pop
        // Hits, Rock for Rock Wave.
        assertEquals(Arrays.asList("Pop", "Rock"), titles(AppHost.tabList(controller.get(), 1)));

        row(AppHost.tabList(controller.get(), 1), "Pop").performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("Pop", "Amber Pop", "Pop Hits", "Rock"), titles(AppHost.tabList(controller.get(), 1)));

        // Playing from the grouped favourites stores list flag 1 and station 6, the id the test
        // expects for Pop Hits.
        row(AppHost.tabList(controller.get(), 1), "Pop Hits").findViewById(R.id.image_button_play_list).performClick();
        assertEquals(1, Preferences.getFlagListRadio(controller.get()));
        assertEquals(6, Preferences.getStationPlay(controller.get()));

        // The Pop group is still expanded after recreate, so the expanded state outlives the
        // activity.
        controller.recreate();
        AppHost.idle();
        assertEquals(Arrays.asList("Pop", "Amber Pop", "Pop Hits", "Rock"), titles(AppHost.tabList(controller.get(), 1)));

        // A long press removes the favourite and the list is rebuilt without it.
        row(AppHost.tabList(controller.get(), 1), "Amber Pop").performLongClick();
        AppHost.idle();
        assertEquals(Arrays.asList("Pop", "Rock"), titles(AppHost.tabList(controller.get(), 1)));
    }

    @Test
    public void flatAndUnflatPositionsFollowExpandedGroups() {
        // Groups of 2, 3 and 1 give 3 visible rows while all are collapsed, and flat position 2 is
        // group C.
        List<Genre> genres = Arrays.asList(
                new Genre("A", Arrays.asList(new Radio(1), new Radio(2))),
                new Genre("B", Arrays.asList(new Radio(3), new Radio(4), new Radio(5))),
                new Genre("C", Arrays.asList(new Radio(6))));
        ExpandableList list = new ExpandableList(genres);
        assertEquals(3, list.getVisibleItemCount());
        assertEquals(2, list.getUnflattenedPosition(2).groupPos);

        // Expanding B adds its 3 children, so the rows are A, B, B0, B1, B2, C: flat 4 is B's
        // child 2 and flat 5 is group C.
        list.expandedGroupIndexes[1] = true;
        assertEquals(6, list.getVisibleItemCount());
        ExpandableListPosition child = list.getUnflattenedPosition(4);
        assertEquals(ExpandableListPosition.CHILD, child.type);
        assertEquals(1, child.groupPos);
        assertEquals(2, child.childPos);
        ExpandableListPosition group = list.getUnflattenedPosition(5);
        assertEquals(ExpandableListPosition.GROUP, group.type);
        assertEquals(2, group.groupPos);
        // For a group, getFlattenedGroupIndex gives its row, 5 for C; for a child position it
        // gives its group's row, 1 for B.
        assertEquals(5, list.getFlattenedGroupIndex(genres.get(2)));
        assertEquals(1, list.getFlattenedGroupIndex(list.getUnflattenedPosition(3)));

        // In these two calls toggleGroup returns the state before the toggle: true as B collapses,
        // false as A expands, after which flat 1 is A's first child.
        ExpandCollapseController controller = new ExpandCollapseController(list, null);
        assertTrue(controller.toggleGroup(1));
        assertFalse(controller.isGroupExpanded(genres.get(1)));
        assertFalse(controller.toggleGroup(genres.get(0)));
        assertEquals(ExpandableListPosition.CHILD, list.getUnflattenedPosition(1).type);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(title(list.getChildAt(i)));
        }
        return titles;
    }

    private static String title(View row) {
        TextView title = row.findViewById(R.id.title_item_radio_list);
        // Group rows have no station title view, so the group title view is tried next.
        if (title == null) title = row.findViewById(R.id.title_item_radio_group_by);
        return title.getText().toString();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title(list.getChildAt(i)).equals(name)) return list.getChildAt(i);
        }
        // A missing row fails with the titles present, showing what the list held.
        throw new AssertionError("No row " + name + " in " + titles(list));
    }
}
