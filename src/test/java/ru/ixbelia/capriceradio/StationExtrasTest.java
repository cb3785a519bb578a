/*
 * Exercises the station page's popup menu under Robolectric: lyrics, song history, the sleep
 * timer, sharing and the problem report. Each test opens RadioActivity for a station id through
 * open, which stores it in the page field. Tests then drive the menu through choose, whose static
 * form other test classes also call. Playback is faked or awaited through static fields on
 * PlaybackManager, LocalPlayback and PlayerService. The default time zone, which one test changes,
 * is restored after each test.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;
import standin.StandInServers;

/** J7 share and problem report, J8 sleep timer, J9 lyrics, J10 song history: the station page's menu. */
@RunWith(RobolectricTestRunner.class)
public class StationExtrasTest {

    /**
     * Captured when the instance is created; JUnit makes a new instance for each test, so this
     * holds the zone as it was before that test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private RadioActivity page;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        StandInServers.start();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void lyricsOfThePlayingSongAndBack() throws Exception {
        open(1);
        page.findViewById(R.id.button_menu_popup).performClick();
        // Before anything plays, the menu has no lyrics item.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_item_show_lyrics));
        // Setting the static state and metadata by hand lets the menu offer lyrics without
        // starting the player.
        PlaybackManager.sPlaybackState = 3;
        // The page splits the metadata at " - " into artist and song title, as the two checks
        // below show.
        LocalPlayback.metaData = "Белые Ночи - Тихий причал";
        choose(R.id.menu_item_show_lyrics);
        assertEquals(View.GONE, page.findViewById(R.id.title_in_radio).getVisibility());
        assertEquals("Белые Ночи", text(R.id.lyrics_artist));
        assertEquals("Тихий причал", text(R.id.lyrics_song_title));
        // Lyrics arrive asynchronously, so the test waits up to 5 seconds for any text.
        assertTrue(AppHost.waitFor(() -> !text(R.id.lyrics_text).isEmpty(), 5000));
        String lyrics = "Тихий причал, на воде фонари\nТы мне до утра о море говори\nЛодка уснула, и ветер затих\n"
                + "Тихий причал на двоих";
        assertEquals(lyrics, text(R.id.lyrics_text));
        page.findViewById(R.id.lyrics_button_share).performClick();
        // The shared text is the metadata, a blank line, then the lyrics.
        assertEquals("Белые Ночи - Тихий причал\n\n" + lyrics, sharedText());
        page.findViewById(R.id.lyrics_button_back).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_in_radio).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.frame_in_radio).getVisibility());

        // For a song without lyrics, the page ends with the no_lyrics message in the centred view
        // instead.
        LocalPlayback.metaData = "Juniper Hale - Salt in the Clockwork";
        choose(R.id.menu_item_show_lyrics);
        assertTrue(AppHost.waitFor(() -> text(R.id.lyrics_text_centre).equals(page.getString(R.string.no_lyrics)), 5000));
    }

    @Test
    public void historyListsSongsSharesAndCopies() throws Exception {
        open(1);
        page.findViewById(R.id.button_playstop).performClick();
        // Waits for playback and for metadata with an artist-title separator, so the history has a
        // current song to mark.
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3 && LocalPlayback.metaData.contains(" - "), 15000));
        choose(R.id.menu_item_history);
        ListView list = page.findViewById(android.R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 5000));
        assertTrue(list.getAdapter().getCount() >= 10);
        assertEquals(View.GONE, page.findViewById(android.R.id.empty).getVisibility());
        // Lays the list out so each adapter row has a child view; the loop below relies on every
        // row being a child.
        AppHost.layout(list);
        List<String> songs = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getChildAt(i);
            String time = ((TextView) row.findViewById(R.id.text1)).getText().toString();
            // Times are H:MM:SS or HH:MM:SS, and only the first row ends with " - now playing".
            assertTrue(time, time.matches("\\d{1,2}:\\d\\d:\\d\\d" + (i == 0 ? " - now playing" : "")));
            songs.add(((TextView) row.findViewById(R.id.text2)).getText().toString());
            // Each row is "artist - title" with the Current Song marker removed.
            assertTrue(songs.get(i), songs.get(i).contains(" - ") && !songs.get(i).contains("Current Song"));
        }

        page.findViewById(R.id.song_history_button_share).performClick();
        // Sharing starts a chooser, so the text is read from the intent it wraps in EXTRA_INTENT.
        Intent shared = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text names the station and joins the songs with blank lines, in list order.
        assertEquals(page.getString(R.string.text_share_song_history, "Rock Wave", String.join("\n\n", songs)),
                shared.getStringExtra(Intent.EXTRA_TEXT));
        // A long click on a row copies that row's song to the clipboard and shows a toast.
        list.getChildAt(1).performLongClick();
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        assertEquals(songs.get(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    /** Zen Chill has no Shoutcast; the page's rows: header skipped, at least 10, times moved from UTC+3. */
    @Test
    public void historyRowsAndTimeShift() throws Exception {
        open(4);
        choose(R.id.menu_item_history);
        // Station 4 gets "No result", but the history fragment is still in place, so rows can be
        // fed to it directly.
        assertEquals("No result", text(android.R.id.empty));

        SongHistoryFragment history = (SongHistoryFragment) page.getSupportFragmentManager().findFragmentById(R.id.frame_in_radio);
        List<String> rows = new ArrayList<>(Arrays.asList("Played @ Song Title", "22:10:00 A - One Current Song", "1:00:00 B - Two"));
        for (int i = 3; i < 9; i++) rows.add("12:00:00 C - " + i);
        // Calling onPostExecute on a new SongHistory task runs only its result path, with no
        // fetch. These nine rows, one of them the header, leave the adapter unset; the tenth row
        // added below gives an adapter of nine songs.
        history.new SongHistory().onPostExecute(rows);
        ListView list = page.findViewById(android.R.id.list);
        assertNull(list.getAdapter());

        rows.add("12:00:00 D - 9");
        // Each entry is a zone, then the expected first and second times. Source times are UTC+3:
        // 22:10 becomes 19:10 UTC, so 0:10 in GMT+5 and 9:10 in GMT-10; 1:00 becomes 22:00 UTC, so
        // 3:00 and 12:00.
        String[][] zoneToTimes = {{"GMT+05:00", "0:10:00 - now playing", "3:00:00"}, {"GMT-10:00", "9:10:00 - now playing", "12:00:00"}};
        for (String[] times : zoneToTimes) {
            TimeZone.setDefault(TimeZone.getTimeZone(times[0]));
            history.new SongHistory().onPostExecute(rows);
            assertEquals(9, list.getAdapter().getCount());
            View first = list.getAdapter().getView(0, null, list);
            View second = list.getAdapter().getView(1, null, list);
            // Only the now-playing row's song is trimmed, since removing its marker can leave
            // spaces.
            assertArrayEquals(new String[]{times[1], "A - One", times[2], "B - Two"}, new String[]{
                    ((TextView) first.findViewById(R.id.text1)).getText().toString(),
                    ((TextView) first.findViewById(R.id.text2)).getText().toString().trim(),
                    ((TextView) second.findViewById(R.id.text1)).getText().toString(),
                    ((TextView) second.findViewById(R.id.text2)).getText().toString()});
        }
    }

    @Test
    public void sleepTimerCountsDownAndPauses() throws Exception {
        open(1);
        setTimer(0); // 15 minutes; the timer also starts playback
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 15000));
        // The label shows hours:minutes, so 15 minutes reads 00:15, or 00:14 once any time has
        // passed and the minutes round down.
        assertTrue(text(R.id.timer_time).matches("00:1[45]"));
        setTimer(5); // Off
        assertEquals("", text(R.id.timer_time));

        setTimer(0);
        assertTrue(text(R.id.timer_time).matches("00:1[45]"));
        // Sixteen minutes of looper time outlast the 15-minute timer; playback then drops to state
        // 1 and the button shows the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        AppHost.idle();
        assertEquals("", text(R.id.timer_time));
        assertEquals(1, PlaybackManager.sPlaybackState);
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) page.findViewById(R.id.button_playstop)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timerShowsHoursAndMinutes() throws Exception {
        open(1);
        // Sets the service's static timer fields directly and sends the TIMER_ICON broadcast, so
        // the label updates with no timer running. For example, 5,400,000 ms is 90 minutes and
        // shows 01:30; 125,000 ms is 2 minutes 5 seconds and shows 00:02, with the seconds
        // dropped.
        PlayerService.isTimer = true;
        long[] millis = {5_400_000, 125_000};
        String[] shown = {"01:30", "00:02"};
        for (int i = 0; i < 2; i++) {
            PlayerService.timer = millis[i];
            // setPackage limits the broadcast to the app's own package.
            page.sendBroadcast(new Intent("ru.ixbelia.capriceradio.TIMER_ICON").setPackage(page.getPackageName()));
            AppHost.idle();
            assertEquals(shown[i], text(R.id.timer_time));
        }
    }

    @Test
    public void shareStationAndSongAndReportProblem() throws Exception {
        open(1);
        choose(R.id.menu_item_share);
        assertEquals("I am listening to Rock Wave on Caprice Radio", sharedText());
        LocalPlayback.metaData = "Orin Vask - Paper Satellites";
        choose(R.id.menu_item_share);
        // With metadata set, the shared text names the song first and puts the station in
        // parentheses; without it, only the station is named.
        assertEquals("I am listening to Orin Vask - Paper Satellites on Rock Wave (Caprice Radio)", sharedText());

        choose(R.id.menu_item_problem);
        // Item 2 of the problem dialog gives the subject "Wrong song title".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppHost.idle();
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a bare mailto: URI addresses email apps; the recipients come from
        // EMAIL_ADDRESSES.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Wrong song title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(page.getString(R.string.station) + ": Rock Wave\n" + page.getString(R.string.song)
                + ": Orin Vask - Paper Satellites", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(ProblemReportFragment.EMAIL_ADDRESSES, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private void open(int radioId) {
        page = Robolectric.buildActivity(RadioActivity.class,
                RadioActivity.newIntent(RuntimeEnvironment.getApplication(), radioId, 0, 0)).setup().get();
        AppHost.idle();
    }

    private void choose(int itemId) {
        choose(page, itemId);
    }

    /** Picks an item of the station page's popup menu. */
    static void choose(RadioActivity page, int itemId) {
        page.findViewById(R.id.button_menu_popup).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly rather than clicking a view, so the item must
        // exist in the latest menu, or findItem returns null.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        AppHost.idle();
    }

    /**
     * In the timer dialog, item 0 is 15 minutes and item 5 is Off, as these tests use them.
     */
    private void setTimer(int item) {
        choose(R.id.menu_item_timer);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppHost.idle();
    }

    private String sharedText() {
        // Each call consumes the next started activity, so it must follow exactly one share
        // action.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
