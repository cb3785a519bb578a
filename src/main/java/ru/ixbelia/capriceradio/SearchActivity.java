/*
 * Shows a live station search: each change of the query text filters stations through RadioLab and
 * rebuilds the list, while an empty query or an empty result shows a message panel instead.
 * Between onStart and onStop the activity connects to PlayerService through a media browser. Once
 * connected, every playback-state change redraws the list so the current station keeps its
 * highlight and pause icon. Each row can toggle playback of its station, open the station's
 * screen, or flip its favorite flag on long press. The last query lives in a static field, so
 * onResume, the playback callback and the long-click handler can redraw the same results.
 */
package ru.ixbelia.capriceradio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ixbelia.capriceradio.playback.PlaybackManager;

public class SearchActivity extends AppCompatActivity {

    private static final String TAG = "+++SearchActivity";
    /**
     * Static, so the last query outlives this activity instance within the process. updateUI
     * writes it, and onResume, the playback callback and the long-click handler read it back. It
     * must never be null, because updateUI calls length() on it.
     */
    private static String searchText = "";

    private SearchView mSearchView;
    private RadioLab radioLab;
    private RecyclerView mRecyclerView;
    private LinearLayout layoutInEmptySearch;
    private TextView textViewInSearch;
    /**
     * Scroll position of the list, saved in onPause and before each adapter swap in updateUI, so
     * that installing a new adapter does not jump back to the top.
     */
    private Parcelable recyclerViewState;
    /**
     * Pending task that hides the no-internet banner; it is kept so a repeated offline tap can
     * cancel the earlier timer before posting a new one.
     */
    private Handler mHandlerRadio;
    private Runnable mRunnableRadio;

    private MediaBrowserCompat mMediaBrowser;
    /**
     * Stays null until onConnected runs; play-button taps do nothing while it is null.
     */
    private MediaControllerCompat mMediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        mSearchView = findViewById(R.id.search_view);
        // Expands the field at once and keeps it expanded, so typing can start without tapping the
        // search icon first.
        mSearchView.setIconifiedByDefault (false);
        mSearchView.onActionViewExpanded();

        // Reaches into the SearchView's own text field and close button through their framework
        // ids to recolor them for this layout.
        EditText editText = mSearchView.findViewById(R.id.search_src_text);
        ImageView imageCloseButton =  mSearchView.findViewById(R.id.search_close_btn);
        editText.setTextColor(Color.parseColor("#EEEEEE"));
        editText.setHintTextColor(Color.parseColor("#EEEEEE"));
        imageCloseButton.setImageResource(R.drawable.ic_close_button_grey);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open on entry so the user can type immediately.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only dismisses the keyboard, because the search already ran on each
                // text change; returning true marks the submit as handled.
                InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                methodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Searches as the user types: each keystroke, including clearing the field,
                // re-runs the query with the new text.
                updateUI(newText);
                return false;
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Hides the keyboard on every focus change of the query field, whether focus was
                // gained or lost.
                InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                methodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        });

        radioLab = RadioLab.get(SearchActivity.this);
        layoutInEmptySearch = findViewById(R.id.layout_in_empty_search);
        mRecyclerView = findViewById(R.id.recyclerview_in_search);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        textViewInSearch = findViewById(R.id.text_in_empty_search);

        // Only creates the browser here; connect() is called in onStart, and the result arrives in
        // mConnectionCallback.
        mMediaBrowser = new MediaBrowserCompat(SearchActivity.this,
                new ComponentName(SearchActivity.this, PlayerService.class),
                mConnectionCallback, null);

        // Draws the initial empty-query state, which is the search hint, before any input arrives.
        updateUI("");

        ImageView imageViewBackButton = findViewById(R.id.search_button_back);
        imageViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mMediaBrowser != null) {
            mMediaBrowser.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Redraws with the last query, so changes to favorite or playing marks made on other
        // screens show when the user returns.
        updateUI(searchText);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the scroll position so the next updateUI, which installs a new adapter, can
        // restore it.
        recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();

        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

    }


    @Override
    protected void onStop() {
        super.onStop();

        if (mMediaBrowser != null) {
            // Disconnecting here and unregistering the callback below pair with connect() in
            // onStart, so no playback updates reach the list while the activity is stopped.
            mMediaBrowser.disconnect();
        }

        if (mMediaController != null) {
            mMediaController.unregisterCallback(mCallback);
        }

    }

    // MediaControllerCompat

    private final MediaControllerCompat.Callback mCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            // Every state change, such as play, pause or buffering, re-binds all rows so the
            // highlight and the play/pause icon follow the current station.
            updateUI(searchText);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
        }
    };

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {

        @Override
        public void onConnected() {

            // Builds the controller from the session token and attaches it to the activity so
            // media keys reach the session. It then registers for state changes and redraws. The
            // subscription's loaded children are only passed to the superclass.
            MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();

            mMediaController = new MediaControllerCompat(SearchActivity.this, token);
            MediaControllerCompat.setMediaController(SearchActivity.this, mMediaController);
            mMediaController.registerCallback(mCallback);

            updateUI(searchText);

            MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
                    super.onChildrenLoaded(parentId, children);
                }
            };

            mMediaBrowser.subscribe(mMediaBrowser.getRoot(), subscriptionCallback);
        }

    };

    private void updatePlaybackState(PlaybackStateCompat state) {
    }

    /**
     * Rebuilds the results for query and records it as searchText. A non-empty query asks RadioLab
     * for matches, installs a new adapter and restores the saved scroll state. An empty query only
     * shows the hint and leaves the previous adapter in place. query must not be null.
     */
    private void updateUI(String query) {

        searchText = query;

        if (query.length() > 0) {
            List<Radio> radioList = radioLab.getRadiosBySearch(query);

            // Captures the scroll position before the adapter is replaced, since setAdapter resets
            // the layout.
            recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();

            RadioAdapter adapter = new RadioAdapter(radioList);
            mRecyclerView.setAdapter(adapter);

            if (recyclerViewState != null) {
                mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }

            // Example: a query such as "zzz" with no matches installs an empty adapter and shows
            // the no-result message in the panel.
            if (radioList.size() == 0) {
                layoutInEmptySearch.setVisibility(View.VISIBLE);
                textViewInSearch.setText(R.string.no_result_search);
            } else {
                layoutInEmptySearch.setVisibility(View.GONE);
            }
        } else {
            layoutInEmptySearch.setVisibility(View.VISIBLE);
            textViewInSearch.setText(R.string.search_text);
        }
    }

    // Элементы списка радиостанций

    private class RadioHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private TextView mTitle;
        private ImageView mImageRadio;
        private ImageView mPlayButton;
        private ImageView mImageForFavoriteRadio;
        /**
         * Set by bindRadio; all click handlers read it, so they act on whichever station this
         * holder was last bound to.
         */
        private Radio mRadio;

        RadioHolder(View view) {
            super(view);

            mTitle = view.findViewById(R.id.title_item_radio_list);
            mImageRadio = view.findViewById(R.id.image_item_radio_list);
            mImageForFavoriteRadio = view.findViewById(R.id.image_item_radio_is_favorite);
            mPlayButton = view.findViewById(R.id.image_button_play_list);

            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mMediaController != null) {
                        // If the session is playing or buffering and this row's station is the
                        // stored current station, the tap pauses. Otherwise, when online, it
                        // stores this station and starts playback; when offline, it shows the
                        // no-internet banner for five seconds.
                        int state = mMediaController.getPlaybackState().getState();
                        boolean isPlay = (state == PlaybackStateCompat.STATE_PLAYING)
                                |  (state == PlaybackStateCompat.STATE_BUFFERING);

                        if (isPlay && (mRadio.getId() == Preferences.getStationPlay(SearchActivity.this))) {
                            mMediaController.getTransportControls().pause();
                        } else {

                            if (PlayerTools.isOnline(SearchActivity.this)) {

                                // Sets the stored list flag to 0, the same value that onClick
                                // gives RadioPlayFragment.preFlagListRadio.
                                Preferences.setFlagListRadio(SearchActivity.this, 0);

                                if (mMediaController != null) {
                                    // The station id must be stored before play(), because play()
                                    // takes no station argument.
                                    Preferences.setStationPlay(SearchActivity.this, mRadio.getId());
                                    mMediaController.getTransportControls().play();
                                }

                            } else {
                                // Cancels the hide task from an earlier offline tap, so each tap
                                // gets a full 5000 ms window; otherwise an older timer could hide
                                // the banner early.
                                if (mHandlerRadio != null) {
                                    mHandlerRadio.removeCallbacks(mRunnableRadio);
                                }

                                final LinearLayout layoutNoInternet = findViewById(R.id.no_internet_in_search);
                                layoutNoInternet.setVisibility(View.VISIBLE);
                                mHandlerRadio = new Handler(Looper.getMainLooper());
                                mRunnableRadio = new Runnable() {
                                    public void run() {
                                        layoutNoInternet.setVisibility(View.GONE);
                                    }
                                };
                                mHandlerRadio.postDelayed(mRunnableRadio, 5000);
                            }
                        }
                    }
                }
            });

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bindRadio(Radio radio) {
            mRadio = radio;
            mImageRadio.setImageResource(mRadio.getImageResourceId());
            mTitle.setText(mRadio.getName());

            // The row counts as active when the static PlaybackManager.sPlaybackState is playing
            // or paused and this station matches the stored current one. An active row gets the
            // accent title and a pause icon; every other row gets the list color and a play icon.
            boolean isPlay = (PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PLAYING)
                    |  (PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PAUSED);

            if (isPlay && (mRadio.getId() == Preferences.getStationPlay(SearchActivity.this))) {
                mTitle.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.ColorAccent));
                mPlayButton.setImageResource(R.drawable.ic_pause);
            } else {
                mTitle.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.TextColorList));
                mPlayButton.setImageResource(R.drawable.ic_play_white);
            }

            if (mRadio.isFavoriteRadio()) {
                mImageForFavoriteRadio.setVisibility(View.VISIBLE);
            } else {
                mImageForFavoriteRadio.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View view) {
            // Resets RadioPlayFragment's static list flag to 0 and its genre id to -1. It then
            // opens RadioActivity for this station, passing 0 for both remaining arguments.
            RadioPlayFragment.preFlagListRadio = 0;
            RadioPlayFragment.preIdGenreForRadioList = -1;

            Intent intent = RadioActivity.newIntent(SearchActivity.this, mRadio.getId(), 0, 0);
            startActivity(intent);
        }

        @Override
        public boolean onLongClick(View view) {

            String toastText;

            // Toggles the favorite flag and shows a toast made of the quoted station name plus the
            // add or remove text, e.g. "Name" followed by the remove message when the station was
            // a favorite.
            if (mRadio.isFavoriteRadio()) {
                toastText = "\"" + mRadio.getName() + "\" " + getString(R.string.remove_favorite);
                Toast.makeText(SearchActivity.this, toastText, Toast.LENGTH_SHORT).show();
                mRadio.setFavoriteRadio(false);
            } else {
                toastText = "\"" + mRadio.getName() + "\" " + getString(R.string.add_favorite);
                Toast.makeText(SearchActivity.this, toastText, Toast.LENGTH_SHORT).show();
                mRadio.setFavoriteRadio(true);
            }

            // Persists the flag, marks the favorites fragment for a new adapter, broadcasts
            // NEW_ADAPTER and redraws so the favorite icon updates; returning true consumes the
            // press so no click follows.
            RadioLab.get(SearchActivity.this).updateFavoriteRadio(mRadio);

            RadioListFavoriteFragment.isNeedCreateNewAdapter = true;
            Intent intent = new Intent("ru.ixbelia.capriceradio.NEW_ADAPTER");
            // Restricting the package delivers the broadcast only to receivers inside this app.
            intent.setPackage("ru.ixbelia.capriceradio");
            sendBroadcast(intent);

            updateUI(searchText);

            return true;
        }
    }

    /**
     * Wraps the list returned by getRadiosBySearch; updateUI creates a new adapter for each query
     * instead of updating this one in place.
     */
    private class RadioAdapter extends RecyclerView.Adapter<RadioHolder> {

        private List<Radio> mRadios;

        RadioAdapter(List<Radio> radios) {
            mRadios = radios;
        }

        @Override
        public RadioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(SearchActivity.this);
            View view = layoutInflater.inflate(R.layout.list_item_radio, parent, false);
            return new RadioHolder(view);
        }

        @Override
        public void onBindViewHolder(RadioHolder holder, int position) {
            Radio radio = mRadios.get(position);
            holder.bindRadio(radio);
        }

        @Override
        public int getItemCount() {
            return mRadios.size();
        }

    }

}
