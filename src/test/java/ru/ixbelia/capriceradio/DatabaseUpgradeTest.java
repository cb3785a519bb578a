/*
 * Builds a version-58 capriceradio.db by hand with the old radios and styles tables, then opens
 * the station list so the app opens and upgrades it. The test checks that the favourites tab shows
 * only stations marked favorite, under their current names. It also checks that the catalogue then
 * holds 8 radios and 13 styles.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: an install with a version 58 database keeps its favourites. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void upgradeFrom58KeepsFavourites() {
        Application app = RuntimeEnvironment.getApplication();
        // The file is made under the app's own database path before any activity runs, so the
        // app's first open meets the old schema and version.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("capriceradio.db"), null);
        old.execSQL("create table radios(_id integer primary key autoincrement, id, name, URL, description,"
                + " favorite, image_name, image_id, style, shoutcast)");
        old.execSQL("create table styles(_id integer primary key autoincrement, id, style)");
        // The old rows carry old names: the upgrade rebuilds them from the assets, keeping the favourites.
        Object[][] rows = {{1, "Old Rock", 0}, {2, "Old Jazz", 1}, {5, "Old Hall", 1}};
        // Only id, name and favorite are filled; ids 2 and 5 carry favorite 1 and must come back
        // as Blue Note Jazz and Classic Hall, while id 1 with 0 must not appear.
        for (Object[] row : rows) {
            old.execSQL("insert into radios(id, name, favorite) values (?, ?, ?)", row);
        }
        String[] styles = {"Pop", "Rock", "Jazz", "Classical", "Electronic", "Hip-Hop", "Blues", "Country",
                "Reggae", "Metal", "Chillout", "Retro", "News"};
        // Style ids run from 0, Pop to News at 12: 13 rows, the same count asserted after the
        // upgrade.
        for (int i = 0; i < styles.length; i++) {
            old.execSQL("insert into styles(id, style) values (?, ?)", new Object[]{i, styles[i]});
        }
        // The version set here is what the app sees on open; the database is closed so the app can
        // open the file itself.
        old.setVersion(58);
        old.close();

        RadioListActivity list = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        ViewPager pager = list.findViewById(R.id.activity_list_view_pager);
        // Tab 1 holds the favourites; its rows are read only after the pager has shown it and the
        // looper has idled.
        pager.setCurrentItem(1);
        AppHost.idle();
        RecyclerView favourites = AppHost.tabList(list, 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < favourites.getChildCount(); i++) {
            names.add(((TextView) favourites.getChildAt(i).findViewById(R.id.title_item_radio_list)).getText().toString());
        }
        assertEquals(List.of("Blue Note Jazz", "Classic Hall"), names);
        // The counts cover the whole rebuilt catalogue, not just the 3 old rows.
        assertEquals(8, RadioLab.get(app).getRadios().size());
        assertEquals(13, RadioLab.get(app).getStyles().size());
    }
}
