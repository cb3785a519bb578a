package zzrestmp;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ru.ixbelia.capriceradio.R;
import ru.ixbelia.capriceradio.databinding.*;

@RunWith(RobolectricTestRunner.class)
public class ResInflateTmpTest {
    public static class A extends AppCompatActivity {}

    @Test
    public void inflateAll() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        a.setTheme(R.style.AppTheme);
        LayoutInflater li = LayoutInflater.from(a);
        FrameLayout p = new FrameLayout(a);
        ActivityAlarmBinding.inflate(li, p, false);
        ActivityAlarmNoInternetBinding.inflate(li, p, false);
        ActivityEqualizerBinding.inflate(li, p, false);
        ActivityRadioBinding.inflate(li, p, false);
        ActivityRadiosListTabsBinding b = ActivityRadiosListTabsBinding.inflate(li, p, false);
        System.out.println("nav menu size " + b.navigationView.getMenu().size() + " header " + b.navigationView.getHeaderCount());
        ActivityRandomBinding.inflate(li, p, false);
        ActivitySearchBinding.inflate(li, p, false);
        ActivitySettingsBinding.inflate(li, p, false);
        CustomListItemBinding.inflate(li, p, false);
        FragmentLyricsBinding.inflate(li, p, false);
        FragmentRadioBinding.inflate(li, p, false);
        FragmentRadioListBinding.inflate(li, p, false);
        FragmentSongHistoryBinding.inflate(li, p, false);
        FragmentSupportBinding f = FragmentSupportBinding.inflate(li, p, false);
        System.out.println("lm " + f.supportRecyclerView.getLayoutManager());
        ListItemRadioBinding.inflate(li, p, false);
        ListItemRadioGroupByGenreBinding.inflate(li, p, false);
        ListItemRadioStylesBinding.inflate(li, p, false);
        NavviewheaderBinding.inflate(li, p, false);
        ProductDetailsItemBinding.inflate(li, p, false);
        WidgetRadioBinding.inflate(li, p, false);
        WidgetRadioDarkBinding.inflate(li, p, false);
        WidgetRadioSmallBinding.inflate(li, p, false);
        for (int l : new int[]{R.layout.widget_radio, R.layout.widget_radio_dark, R.layout.widget_radio_small}) {
            RemoteViews rv = new RemoteViews(a.getPackageName(), l);
            rv.setImageViewResource(R.id.widget_pause, R.drawable.ic_pause);
            rv.apply(a.getApplicationContext(), new FrameLayout(a.getApplicationContext()));
        }
        a.getDrawable(R.drawable.progress_drawable);
        a.getDrawable(R.drawable.seekbar_rectangle_red);
        new AlertDialog.Builder(a, R.style.MyDialogTheme).setTitle(R.string.timer_title).setItems(R.array.array_timer, null).create().show();
        new androidx.appcompat.app.AlertDialog.Builder(a, R.style.MyDialogTheme).setTitle("x").setMessage("y").create().show();
        android.widget.PopupMenu pm = new android.widget.PopupMenu(a, p);
        pm.getMenuInflater().inflate(R.menu.menu_popup, pm.getMenu());
        System.out.println("popup " + pm.getMenu().size() + " " + java.util.Arrays.toString(a.getResources().getStringArray(R.array.array_problems)));
        System.out.println(a.getString(R.string.alarm_set_days, 1, 2, 3) + " | " + a.getString(R.string.text_share_meta, "Song", "St"));
    }
}
