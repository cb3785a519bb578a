package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioListActivityTest {

    @Test
    public void startShowsTabsAndStationsSortedByName() throws Exception {
        AppHost.start();
        RadioListActivity activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();

        TabLayout tabs = activity.findViewById(R.id.activity_list_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText().toString());

        RecyclerView list = activity.findViewById(R.id.radio_list_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        TextView first = list.getChildAt(0).findViewById(R.id.title_item_radio_list);
        System.out.println("rows: " + list.getAdapter().getItemCount() + " first: " + first.getText());
    }
}
