/*
 * Builds the list screen after AppHost.start() and checks its three tabs, the name order of the
 * All tab, and how a style from the Styles tab opens its stations in place of the tabs. Rows are
 * read from the RecyclerView's attached children, so each check sees what is laid out rather than
 * every adapter item.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioListActivityTest {

    private RadioListActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Each test starts from a freshly built and idled list screen, with nothing played.
        activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
    }

    @Test
    public void startShowsTabsAndStationsSortedByName() {
        TabLayout tabs = activity.findViewById(R.id.activity_list_tabs);
        // The tab order shown here is the same 0-based index that AppHost.tabList takes.
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("All", "Favorites", "Styles"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        assertEquals(Arrays.asList("Amber Pop", "Blue Note Jazz", "Classic Hall", "Deep Electro", "Metro Rock",
                "Pop Hits", "Rock Wave", "Zen Chill"), titles(AppHost.tabList(activity, 0), R.id.title_item_radio_list));
        // Before any play, the mini player already shows the stored station's title.
        assertEquals("Rock Wave", ((TextView) activity.findViewById(R.id.mini_player_title)).getText().toString());
    }

    @Test
    public void styleOpensItsStationsAndBackReturnsToTabs() {
        ViewPager pager = activity.findViewById(R.id.activity_list_view_pager);
        // Visits Styles, All and Styles again, idling after each switch, so Styles ends as the
        // current page.
        for (int tab : new int[] {2, 0, 2}) {
            pager.setCurrentItem(tab);
            AppHost.idle();
        }
        RecyclerView styles = AppHost.tabList(activity, 2);
        // All thirteen style rows are attached as children.
        assertEquals(13, styles.getChildCount());
        // Finds the row by its text. If "Pop" were missing, indexOf would give -1 and
        // getChildAt(-1) would return null.
        styles.getChildAt(titles(styles, R.id.style_item_radio).indexOf("Pop")).performClick();
        AppHost.idle();

        // The style's stations replace the tabs and pager inside frame_in_list, under the style's
        // name.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_and_pager).getVisibility());
        assertEquals("Pop", ((TextView) activity.findViewById(R.id.styles_title)).getText().toString());
        RecyclerView stations = activity.findViewById(R.id.frame_in_list).findViewById(R.id.radio_list_recycler_view);
        // The new list is laid out explicitly before its children are read.
        AppHost.layout(stations);
        assertEquals(Arrays.asList("Amber Pop", "Pop Hits"), titles(stations, R.id.title_item_radio_list));

        // Back hides the station frame and shows the tabs again.
        activity.findViewById(R.id.styles_button_back).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_and_pager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_in_list).getVisibility());
    }

    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        // getChildCount counts only attached rows, so a list that has not been laid out gives an
        // empty result.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }
}
