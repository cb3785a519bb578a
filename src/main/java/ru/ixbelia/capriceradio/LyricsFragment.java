package ru.ixbelia.capriceradio;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import ru.ixbelia.capriceradio.databinding.FragmentLyricsBinding;

/**
 * Shows the lyrics of the playing song, read from the lyrics service. While this fragment exists
 * it hides parts of the hosting activity, and onDestroy shows them again, as SongHistoryFragment
 * does.
 */
public class LyricsFragment extends Fragment {

    private static final String ARG_ARTIST = "artist";
    private static final String ARG_TITLE = "title";
    /**
     * The lyrics page of a song is this base, the artist and the title, each URL-encoded, and its
     * text is in the element with id "lyrics".
     */
    private static final String LYRICS_URL = "http://lyrics.example:8080/";

    private String mArtist;
    private String mTitle;
    private String mLyrics = "";
    private FragmentLyricsBinding mBinding;
    private boolean isVisible = false;

    /**
     * This is an instance method, like SongHistoryFragment's.
     */
    public LyricsFragment newInstance(String artist, String title) {
        LyricsFragment fragment = new LyricsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ARTIST, artist);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mArtist = getArguments().getString(ARG_ARTIST);
            mTitle = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().findViewById(R.id.frame_in_radio).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.title_in_radio).setVisibility(View.GONE);
        getActivity().findViewById(R.id.activity_radio_pager_view_pager).setVisibility(View.GONE);
        getActivity().findViewById(R.id.main_buttons).setVisibility(View.GONE);
        getActivity().findViewById(R.id.additional_line_in_radio).setVisibility(View.GONE);

        isVisible = true;
        mBinding = FragmentLyricsBinding.inflate(inflater, container, false);
        mBinding.lyricsArtist.setText(mArtist);
        mBinding.lyricsSongTitle.setText(mTitle);
        mBinding.lyricsTextCentre.setText(R.string.loading);
        mBinding.lyricsButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mBinding.lyricsButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mArtist + " - " + mTitle + "\n\n" + mLyrics);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
            }
        });
        new Lyrics().execute(mArtist, mTitle);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().findViewById(R.id.frame_in_radio).setVisibility(View.GONE);
        getActivity().findViewById(R.id.title_in_radio).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.activity_radio_pager_view_pager).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.main_buttons).setVisibility(View.VISIBLE);
        // The additional line comes back only to name a cast device.
        getActivity().findViewById(R.id.additional_line_in_radio).setVisibility(PlayerService.isCasting ? View.VISIBLE : View.GONE);
        isVisible = false;
    }

    // загрузка текста песни
    public class Lyrics extends AsyncTask<String, Void, String> {

        /**
         * Returns the lyrics of artist and title, or an empty string when the service has none or
         * cannot be reached.
         */
        @Override
        protected String doInBackground(String... song) {
            try {
                String url = LYRICS_URL + URLEncoder.encode(song[0], "UTF-8") + "/" + URLEncoder.encode(song[1], "UTF-8");
                Element lyrics = Jsoup.connect(url).get().getElementById("lyrics");
                if (lyrics != null)
                    return lyrics.wholeText().trim();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String lyrics) {
            if (!isVisible)
                return;
            mLyrics = lyrics;
            if (lyrics.isEmpty()) {
                mBinding.lyricsTextCentre.setText(R.string.no_lyrics);
            } else {
                mBinding.lyricsTextCentre.setVisibility(View.GONE);
                mBinding.lyricsText.setText(lyrics);
            }
        }
    }
}
