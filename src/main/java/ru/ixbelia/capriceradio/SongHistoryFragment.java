/*
 * Shows the recent play history of one radio station in place of the activity's radio screen.
 * onCreate looks the station up by the id passed through newInstance, and onCreateView hides the
 * radio views, builds the layout and starts a SongHistory task; pull-to-refresh starts a new one.
 * The task downloads the station's played page off the main thread, then converts each row's hour
 * from the page's zone to the device zone and fills the list and the share text. The isVisible
 * flag, set in onCreateView and cleared in onDestroy, stops a late task from touching views that
 * are gone.
 */
package ru.ixbelia.capriceradio;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SongHistoryFragment extends ListFragment {

    /**
     * Bundle key that carries the radio id from newInstance to onCreate.
     */
    private static final String ARG_PARAM1 = "urlsonghistory";
    private static final String END_URL = "/played.html";
    /**
     * Hour offset from UTC of the times on the history page; onPostExecute shifts each hour by the
     * device offset minus this value.
     */
    private static final int TIME_ZONE_FROM_HISTORY = 3;
    private Radio mRadio;
    /**
     * Songs joined by blank lines, the body of the share text; empty until a load succeeds.
     */
    private String mSongs;
    private boolean isVisible = false;

    /**
     * Stores the id in the arguments so it is restored with the fragment; onCreateView
     * dereferences mRadio, so the fragment has to be built here.
     */
    public SongHistoryFragment newInstance(int radioId){
        SongHistoryFragment fragment = new SongHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, radioId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            int id = getArguments().getInt(ARG_PARAM1);
            RadioLab radioLab = RadioLab.get(getActivity());
            // Resolves the id to the station whose name and history address the view uses.
            mRadio = radioLab.getRadio(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset so that sharing before a load finishes sends no stale songs.
        mSongs = "";
        // Swaps the activity's radio screen for the history frame. onDestroy reverses these
        // changes, the additional line only while casting.
        getActivity().findViewById(R.id.frame_in_radio).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.title_in_radio).setVisibility(View.GONE);
        getActivity().findViewById(R.id.activity_radio_pager_view_pager).setVisibility(View.GONE);
        getActivity().findViewById(R.id.main_buttons).setVisibility(View.GONE);
        getActivity().findViewById(R.id.additional_line_in_radio).setVisibility(View.GONE);

        isVisible = true;
        final View view = inflater.inflate(R.layout.fragment_song_history, container, false);
        TextView radioName = view.findViewById(R.id.song_history_radio_name);
        radioName.setText(mRadio.getName());

        SongHistory songHistory = new SongHistory();
        String shoutcast = mRadio.getShoutcast();
        // A station with no history address is not fetched; the list's empty view shows the
        // no-result text instead.
        if (shoutcast.length() > 0){
            songHistory.execute(shoutcast);
        } else {
            TextView emptyText = view.findViewById(android.R.id.empty);
            emptyText.setText(R.string.no_result_search);
        }

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        // AsyncTask can run only once, so each refresh needs a new task.
                        SongHistory songHistory = new SongHistory();
                        String shoutcast = mRadio.getShoutcast();
                        if (shoutcast.length() > 0){
                            songHistory.execute(shoutcast);
                        } else {
                            TextView emptyText = view.findViewById(android.R.id.empty);
                            emptyText.setText(R.string.no_result_search);
                        }
                        // The spinner stops as soon as the load starts, not when it ends; the list
                        // changes later in onPostExecute.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        ImageView imageViewBack = view.findViewById(R.id.song_history_button_back);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ImageView imageViewShare = view.findViewById(R.id.song_history_button_share);
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The share text takes the station name and mSongs as format arguments, so it
                // carries whatever the last successful load left there.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_song_history, mRadio.getName(), mSongs));
                Intent chooser = Intent.createChooser(sharingIntent, getString(R.string.share_via));
                startActivity(chooser);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restores the radio screen hidden in onCreateView.
        getActivity().findViewById(R.id.frame_in_radio).setVisibility(View.GONE);
        getActivity().findViewById(R.id.title_in_radio).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.activity_radio_pager_view_pager).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.main_buttons).setVisibility(View.VISIBLE);
        // The additional line comes back only to name a cast device.
        getActivity().findViewById(R.id.additional_line_in_radio).setVisibility(PlayerService.isCasting ? View.VISIBLE : View.GONE);
        // Any task still running sees this and skips its UI updates.
        isVisible = false;
    }

    // загрузка истории воспроизведения
    public class SongHistory extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... shoutcast) {
            // The page address is the station's base address plus END_URL.
            String urlStr = shoutcast[0] + END_URL;
            List<String> strings = new ArrayList<>();
            try {
                Document document = Jsoup.connect(urlStr).get();
                Elements tableTBody = document.select("tbody");
                // Only the third tbody on the page is read; a page with fewer than three leaves
                // the list empty.
                if (tableTBody.size() > 2){
                    Elements elements = tableTBody.get(2).select("tr"); // 2 - это история воспроизведения
                    for (int i = 0; i < elements.size(); i++){
                        // Jsoup joins a row's cell text with single spaces, giving "hh:mm:ss
                        // artist - title", which onPostExecute splits on the first space.
                        String titleItem = elements.get(i).text();
                        strings.add(titleItem);
                    }
                }
            } catch (IOException e) {
                // A network or parse failure returns an empty list, which onPostExecute reports as
                // no result.
                e.printStackTrace();
            }
            return strings;
        }

        @Override
        protected void onPostExecute(final List<String> elements) {
            // Fewer than ten rows, including the empty list from a failed load, counts as no
            // result.
            if (elements.size() >= 10 & isVisible)
            {
                // разбираем строки: 1 элемент - время, 2 - Исполнитель и композиция
                final List<String> time = new ArrayList<>();
                final List<String> songs = new ArrayList<>();

                // выясняем часовой пояс в Android, и часовой пояс Истории, с учетом переводим время и выводим
                TimeZone tz = TimeZone.getDefault();
                // Whole hours only, from the standard offset. Example: a device at UTC+5 gives 5,
                // so hoursDifference is 5 - 3 = 2.
                int hoursFromMillis = (int) TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
                int hoursDifference = hoursFromMillis - TIME_ZONE_FROM_HISTORY;

                mSongs = "";

                // Row 0 is never shown; row 1 is marked as the current song and the rest are
                // listed plainly, so songs.get(i-1) is always the item just added.
                for (int i = 1; i < elements.size(); i++)
                {
                    if (i == 1){ // первый элемент - это надо выделить как текущий проигрываемый
                        String[] splitItem = elements.get(i).split(" ", 2);
                        String[] splitTime = splitItem[0].split(":", 3);
                        int computeTime = Integer.parseInt(splitTime[0]) + hoursDifference;
                        // Wraps the shifted hour into 0–23. Example: page hour 22 with a
                        // difference of 2 gives 24, which becomes 0; page hour 1 with a difference
                        // of -4 gives -3, which becomes 21.
                        if (computeTime > 23){computeTime = computeTime - 24;}
                        if (computeTime < 0){computeTime = computeTime + 24;}
                        String normalizeTime;
                        // The hour is not zero-padded, so the example above shows as "0:15:03".
                        normalizeTime = Integer.toString(computeTime) + ":" + splitTime[1] + ":" + splitTime[2] + " - ";
                        time.add(normalizeTime + getResources().getText(R.string.current_song)); // выбираем время
                        // The page's "Current Song" marker is cut from the title; the label in the
                        // time field replaces it.
                        songs.add(splitItem[1].replace("Current Song","")); // выбираем исполнителя
                        mSongs += songs.get(i-1);
                    }
                    else
                    {
                        String[] splitItem = elements.get(i).split(" ", 2);
                        String[] splitTime = splitItem[0].split(":", 3);
                        int computeTime = Integer.parseInt(splitTime[0]) + hoursDifference;
                        if (computeTime > 23){computeTime = computeTime - 24;}
                        if (computeTime < 0){computeTime = computeTime + 24;}
                        String normalizeTime;
                        normalizeTime = Integer.toString(computeTime) + ":" + splitTime[1] + ":" + splitTime[2];
                        time.add(normalizeTime); // выбираем время
                        songs.add(splitItem[1]); // выбираем исполнителя

                        mSongs += "\n\n";
                        mSongs += songs.get(i-1);
                    }
                }

                // The adapter is backed by songs; time is a parallel list read by the same
                // position, so both lists must stay the same length.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_list_item, android.R.id.text1, songs)
                {
                    LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    @NonNull
                    @Override
                    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                        // Recycled rows are reused and only their texts and listener are replaced.
                        if (convertView == null) {
                            convertView = mInflater.inflate(R.layout.custom_list_item, parent, false);
                        }
                        // The listener is set again on every bind so a recycled row copies the
                        // song at its current position.
                        convertView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Only the artist and title are copied, not the time.
                                ClipData clip = ClipData.newPlainText ("text", songs.get(position));
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getActivity(), R.string.copy_clipboard, Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        });
                        TextView tvTitle = convertView.findViewById(R.id.text1); // находим поле времени
                        TextView tvAuthor = convertView.findViewById(R.id.text2); // находим поле композиции
                        tvTitle.setText(time.get(position)); // устанавливаем время, по позиции в исходном массиве
                        tvAuthor.setText(songs.get(position)); // устанавливаем композицию, по позиции в исходном массиве
                        return convertView;
                    }
                };
                SongHistoryFragment.this.setListAdapter(adapter);
                // The share button is looked up in the activity's view tree and shown only after a
                // successful load.
                ImageView shareButton = getActivity().findViewById(R.id.song_history_button_share);
                shareButton.setImageResource(R.drawable.ic_share_grey_30dp);
                shareButton.setVisibility(View.VISIBLE);
            } else {
                // After onDestroy no view is updated.
                if (isVisible) {
                    TextView emptyText = getActivity().findViewById(android.R.id.empty);
                    emptyText.setText(R.string.no_result_search);
                }
            }
        }
    }
}
