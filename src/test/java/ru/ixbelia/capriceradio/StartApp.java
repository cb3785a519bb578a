/*
 * Launches the list screen once and prints the tab titles, the station rows currently laid out,
 * and both mini player lines to standard output. It then draws the decor view into a bitmap and
 * saves it as a PNG; the only assertion is that the PNG compression succeeds.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServers;

/**
 * Starts the app in its host (the README's start command runs it): Robolectric launches
 * RadioListActivity with PlayerService bound and the stand-in servers running; it prints what the
 * main screen shows and writes target/app-start.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The servers and AppHost are started before the activity is built, so the first screen
        // load already finds them running.
        StandInServers.start();
        AppHost.start();
        RadioListActivity activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();

        TabLayout tabs = activity.findViewById(R.id.activity_list_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        RecyclerView list = activity.findViewById(R.id.radio_list_recycler_view);
        // Prints only the rows the RecyclerView has laid out as children, not every station its
        // adapter holds.
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("station: " + ((TextView) list.getChildAt(i).findViewById(R.id.title_item_radio_list)).getText());
        System.out.println("mini player: " + ((TextView) activity.findViewById(R.id.mini_player_title)).getText()
                + " | " + ((TextView) activity.findViewById(R.id.mini_player_text)).getText());

        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode lets drawing produce real pixels. The bitmap takes the decor view's
        // measured size, about 720 by 1280 pixels for a 360 by 640 dp screen at xhdpi's scale of
        // 2.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory; if the target directory does not
        // exist, FileOutputStream throws and the test fails.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect; compress returns
            // false on failure, which fails the assertion.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
