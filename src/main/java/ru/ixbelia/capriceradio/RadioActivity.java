/*
 * Shows one radio station per page of a swipeable pager, with play/pause, previous/next, favorite,
 * sound-quality and menu controls, and keeps those controls in step with a media-browser service.
 * Static fields set by newIntent, or by notification extras, choose the station list and the
 * starting page before onCreate builds the list, views and pager. onStart registers five broadcast
 * actions and connects the MediaBrowser; its connection callback creates the MediaControllerCompat
 * that sends every play and pause request. A play request first writes the chosen station id and
 * list flag to Preferences, then calls play() on the transport controls. Page changes, broadcasts
 * and onResume all redraw through updateUI and updatePlaybackState, and an adaptive banner is
 * loaded unless ads have been bought.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import jR.Stubs;

import java.util.List;

import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;

public class RadioActivity extends AppCompatActivity {

    private static final String TAG = "++++RadioActivity";

    /**
     * Id of the station on the shown page. It is static so newIntent can set it before the
     * activity exists, and onPageSelected keeps it current.
     */
    private static int idRadioInFragmentNow;
    /**
     * Chooses the list the pager shows: 1 is favorites, 2 is one style given by styleId, and any
     * other value is all stations. It is also saved to Preferences with each play request made
     * from this screen.
     */
    private static int flagListRadio;

    private static int styleId;
    /**
     * Pager index of mRadio. Being static, it carries into the next onCreate and stays unchanged
     * there if the station id is found in neither list.
     */
    private static int currentPositionViewPager;
    private List<Radio> mRadios;
    /**
     * After onCreate and after each page selection this equals
     * mRadios.get(currentPositionViewPager).
     */
    private Radio mRadio;
    private ImageView mButtonPlayStop;
    private CheckBox mCheckBoxFavorite;
    private ImageView mButtonPrevious;
    private ImageView mButtonNext;
    private TextView mTitleRadio;
    private TextView mTextHQ;
    private ViewPager mViewPager;
    private PopupMenu mPopupMenu;
    private TextView mTimerTime;
    private MediaControllerCompat mMediaController;
    private LinearLayout mLayoutAdditionalLine;
    private TextView mTextAdditionalLine;
    /**
     * Handler and task that hide the no-internet line. They are kept so a later noInternetView
     * call can cancel the pending hide before it posts a new one.
     */
    private Handler mHandlerRadio;
    private Runnable mRunnableRadio;

    private MediaBrowserCompat mMediaBrowser;

    /**
     * Both callbacks are empty. The screen is redrawn from broadcasts, page changes and onResume
     * instead.
     */
    private final MediaControllerCompat.Callback mCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {


        }

    };

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {

                @Override
                public void onConnected() {
                    // Create a MediaControllerCompat
                    MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();

                    // setMediaController ties the controller to this activity, so the platform
                    // routes media-button and volume events to the service's session.
                    mMediaController = new MediaControllerCompat(RadioActivity.this, token);
                    MediaControllerCompat.setMediaController(RadioActivity.this, mMediaController);


                    //noinspection ConstantConditions
                    mMediaController.registerCallback(mCallback);
                    PlaybackStateCompat playbackState = mMediaController.getPlaybackState();

                    // Autoplay on open: if the service is playing or buffering a station other
                    // than the page the user opened, playback switches to this page once
                    // connected. Example: station 7 is playing and the activity opens on station
                    // 12, so 12 is stored and play() is sent.
                    if (Preferences.getAutoplaySwipe(RadioActivity.this)) {
                        int idStationPlay = Preferences.getStationPlay(RadioActivity.this);
                        int stateRadio = playbackState.getState();

                        if (mViewPager.getVisibility() == View.VISIBLE && (stateRadio == PlaybackStateCompat.STATE_PLAYING || stateRadio == PlaybackStateCompat.STATE_BUFFERING) && idStationPlay != idRadioInFragmentNow) {
                            if (PlayerTools.isOnline(RadioActivity.this)) {


                                Preferences.setFlagListRadio(RadioActivity.this, flagListRadio);
                                // Only a non-negative genre id from RadioPlayFragment is stored; a
                                // negative value leaves the stored genre as it was.
                                if (RadioPlayFragment.preIdGenreForRadioList > -1)
                                    Preferences.setIdGenreForListRadio(RadioActivity.this, RadioPlayFragment.preIdGenreForRadioList);
                                Preferences.setStationPlay(RadioActivity.this, mRadio.getId());
                                mMediaController.getTransportControls().play();
                            } else {
                                noInternetView();
                            }
                        }
                    }

                    // Display the initial state
                    updatePlaybackState(playbackState);

                    // Subscribes to the service's root; the loaded children are not used here.
                    mMediaBrowser.subscribe(mMediaBrowser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                        @Override
                        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                            super.onChildrenLoaded(parentId, children);

                        }
                    });

                }
            };

    /**
     * Handles the five actions registered in onStart. Each case redraws or acts on the page that
     * is currently shown.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "ru.ixbelia.capriceradio.TIMER_ICON":
                        updateTimer();
                        break;
                    case "ru.ixbelia.capriceradio.UPDATE_UI":
                        // The extra line is hidden first so a stale no-internet or casting message
                        // goes away. updatePlaybackState then shows the casting line again if
                        // casting is still active.
                        mLayoutAdditionalLine.setVisibility(View.GONE);
                        updateUI();
                        if (mMediaController != null)
                            updatePlaybackState(mMediaController.getPlaybackState());
                        break;
                    case "ru.ixbelia.capriceradio.NO_INTERNET":
                        noInternetView();
                        break;
                    case "ru.ixbelia.capriceradio.PLAY_RADIO":
                        // Plays the shown station only when the service is not already playing, so
                        // a repeat broadcast does not restart playback.
                        if (mMediaController != null && mMediaController.getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING) {

                            Preferences.setStationPlay(RadioActivity.this, mRadio.getId());
                            mMediaController.getTransportControls().play();
                        }
                        break;
                    case "ru.ixbelia.capriceradio.RADIO_CHANGES":
                        int idRadioOnRadioServicePlay = Preferences.getStationPlay(RadioActivity.this);
                        int positionRadio = 0;
                        // Every match calls setCurrentItem, so if an id appears twice the last
                        // position wins; if none matches, the page stays put. A page change runs
                        // onPageSelected, which updates mRadio and the controls.
                        for (Radio radio : mRadios) {
                            if (radio.getId() == idRadioOnRadioServicePlay)
                                mViewPager.setCurrentItem(positionRadio);
                            positionRadio++;
                        }
                }
            }
        }
    };

    /**
     * Works by side effect: it stores the arguments in static fields and returns an Intent with no
     * extras. It must be called before the activity is started, and a later call overwrites the
     * values for any instance not yet created.
     */
    public static Intent newIntent(Context context, int idRadio, int flagRadio, int idStyle) {
        idRadioInFragmentNow = idRadio;
        flagListRadio = flagRadio;
        styleId = idStyle;
        return new Intent(context, RadioActivity.class);
    }

    private FrameLayout mAdContainerView;
    private AdView mAdView;
    private static final String AD_UNIT_ID = "Zfzh8a6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        mAdContainerView = findViewById(R.id.ad_view_container);
        // Before layout the container width is 0, so getAdSize uses the screen width here. The
        // banner's dp height is converted to pixels so space is reserved before the ad arrives;
        // for example, 50 dp at density 2.75 gives 137.5, truncated to 137 px.
        AdSize adSize = getAdSize();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;

        mAdContainerView.getLayoutParams().height = (int) (adSize.getHeight() * density);
        // The SDK is started and the banner requested only when ads are not bought. The container
        // still keeps the reserved height either way.
        if (!Preferences.isAdsBuyed(this)) {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The banner size depends on the container width, so wait until it is laid out.
            mAdContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }


        // Only created here; connect and disconnect happen in onStart and onStop, so the
        // controller is rebuilt on each connection.
        mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, PlayerService.class),
                mConnectionCallback, null);

        // Opened by an alarm: the activity shows over the lock screen and turns the screen on. API
        // 27 and up uses the activity methods and older versions use window flags. The flag is
        // cleared so later normal launches do not wake the device.
        boolean isAlarm = Preferences.getIsAlarm(this);
        if (isAlarm) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }

            Preferences.setIsAlarm(this, false);
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Launched from the notification: the list flag and genre come from Preferences and
            // the station id from the extras. These override whatever newIntent last stored in the
            // static fields.
            if (extras.getBoolean("notification")) {
                flagListRadio = Preferences.getFlagListRadio(this);
                styleId = Preferences.getIdGenreForRadioList(this);
                idRadioInFragmentNow = extras.getInt("radioId");
            }
        }
        // 1 - favorite stations, 2 - stations of one style, otherwise all stations
        if (flagListRadio == 1)
            mRadios = RadioLab.get(this).getFavoriteRadios();
        else if (flagListRadio == 2)
            mRadios = RadioLab.get(this).getRadiosOfStyle(styleId);
        else
            mRadios = RadioLab.get(this).getRadios();

        // i == mRadios.size() is the "not found" sentinel. A station missing from the favorite or
        // style list reopens in the full list, and the list flag and its stored value are reset
        // to 0. If it is missing there too, currentPositionViewPager keeps its previous value.
        for (int i = 0; i <= mRadios.size(); i++) {
            // Station is not in the chosen list: fall back to the full list
            if (i == mRadios.size()) {
                // Example: favorites hold ids 4 and 9 and the station is 15. i reaches 2, so the
                // full list is loaded and searched for 15.
                mRadios = RadioLab.get(this).getRadios();
                for (int j = 0; j < mRadios.size(); j++) {
                    if (mRadios.get(j).getId() == idRadioInFragmentNow) {
                        currentPositionViewPager = j;
                        flagListRadio = 0;
                        Preferences.setFlagListRadio(this, 0);
                        break;
                    }
                }
                break;
            }
            if (mRadios.get(i).getId() == idRadioInFragmentNow) {
                currentPositionViewPager = i;
                break;
            }
        }

        // Read after the list and index are settled. The pager, the controls and every play
        // request use this station.
        mRadio = mRadios.get(currentPositionViewPager);

        ImageView buttonBack = findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleRadio = findViewById(R.id.title_radio);

        mTextHQ = findViewById(R.id.button_hq);
        mTextHQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 0 and 1. updateUI colors the HQ label with the accent color when
                // the value is 0.
                if (Preferences.getSoundQuality(RadioActivity.this) == 0)
                    Preferences.setSoundQuality(RadioActivity.this, 1);
                else Preferences.setSoundQuality(RadioActivity.this, 0);
                updateUI();
                if (mMediaController != null) {
                    int stateRadio = mMediaController.getPlaybackState().getState();
                    // While playing or buffering, play() is sent again so the service gets a new
                    // play request after the quality setting changed.
                    if (stateRadio == PlaybackStateCompat.STATE_PLAYING || stateRadio == PlaybackStateCompat.STATE_BUFFERING) {
                        mMediaController.getTransportControls().play();
                        updatePlaybackState(mMediaController.getPlaybackState());
                    }
                }
            }
        });

        mLayoutAdditionalLine = findViewById(R.id.additional_line_in_radio);
        mLayoutAdditionalLine.setVisibility(View.GONE);
        mTextAdditionalLine = findViewById(R.id.text_additional_line_in_radio);

        mButtonPrevious = findViewById(R.id.button_previous);
        mButtonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded at 0. Next has no upper guard because ViewPager clamps setCurrentItem to
                // the last page.
                if (currentPositionViewPager > 0)
                    mViewPager.setCurrentItem(currentPositionViewPager - 1);
            }
        });
        mButtonNext = findViewById(R.id.button_next);
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(currentPositionViewPager + 1);
            }
        });

        mButtonPlayStop = findViewById(R.id.button_playstop);
        mButtonPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the shown station is not the one stored as playing, this is a station switch:
                // the list flag, genre and station id are saved before play(). Otherwise the
                // button toggles the current station.
                if (Preferences.getStationPlay(RadioActivity.this) != mRadio.getId()) {
                    if (PlayerTools.isOnline(RadioActivity.this)) {
                        Preferences.setFlagListRadio(RadioActivity.this, flagListRadio);
                        if (RadioPlayFragment.preIdGenreForRadioList > -1) {
                            Preferences.setIdGenreForListRadio(RadioActivity.this, RadioPlayFragment.preIdGenreForRadioList);
                        }
                        Preferences.setStationPlay(RadioActivity.this, mRadio.getId());
                        if (mMediaController != null)
                            mMediaController.getTransportControls().play();
                    } else {
                        noInternetView();
                    }
                } else {
                    // sPlaybackState uses PlaybackStateCompat codes (the menu check compares it
                    // with STATE_PLAYING). For values 3 and 2 pause is sent; any other value
                    // plays, after an online check.
                    if (PlaybackManager.sPlaybackState == 3 || PlaybackManager.sPlaybackState == 2) {
                        if (mMediaController != null)
                            mMediaController.getTransportControls().pause();
                    } else {
                        if (PlayerTools.isOnline(RadioActivity.this)) {
                            if (mMediaController != null)
                                mMediaController.getTransportControls().play();
                        } else {
                            noInternetView();
                        }
                    }
                }
            }
        });

        mCheckBoxFavorite = findViewById(R.id.checkbox_favorite_radio);
        // Set before the listener is attached, so the initial value is not written back to
        // RadioLab.
        mCheckBoxFavorite.setChecked(mRadio.isFavoriteRadio());
        mCheckBoxFavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mRadio.setFavoriteRadio(b);
                RadioLab.get(RadioActivity.this).updateFavoriteRadio(mRadio);
                // Tells the favorites list to rebuild its adapter, because this station may have
                // joined or left it.
                RadioListFavoriteFragment.isNeedCreateNewAdapter = true;
            }
        });
        final ImageView buttonMenuPopup = findViewById(R.id.button_menu_popup);
        buttonMenuPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupMenu = new PopupMenu(RadioActivity.this, buttonMenuPopup);
                mPopupMenu.getMenuInflater().inflate(R.menu.menu_popup, mPopupMenu.getMenu());
                // The lyrics item is removed unless playback is in STATE_PLAYING and stream
                // metadata is non-empty.
                if (PlaybackManager.sPlaybackState != PlaybackStateCompat.STATE_PLAYING || LocalPlayback.metaData.equals("")) {
                    mPopupMenu.getMenu().removeItem(mPopupMenu.getMenu().findItem(R.id.menu_item_show_lyrics).getItemId());
                }
                mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Every item returns true, and the fallback after the switch also returns
                        // true, so every click counts as handled.
                        switch (menuItem.getItemId()) {
                            case R.id.menu_item_alarm:
                                Intent intentAlarm = AlarmActivity.newInstance(RadioActivity.this, mRadio.getId());
                                startActivity(intentAlarm);
                                return true;
                            case R.id.menu_item_share:
                                Intent intentShare = new Intent(Intent.ACTION_SEND);
                                intentShare.setType("text/plain");
                                intentShare.putExtra(Intent.EXTRA_TEXT, getRadioShare());
                                intentShare = Intent.createChooser(intentShare, getString(R.string.share_via));
                                startActivity(intentShare);
                                return true;
                            case R.id.menu_item_timer:
                                FragmentManager fm = getSupportFragmentManager();
                                DialogFragment timerFragment = new TimerFragment();
                                timerFragment.show(fm, "DialogTimer");
                                return true;
                            case R.id.menu_item_problem:
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                DialogFragment report = ProblemReportFragment.newInstance(mRadio.getId());
                                report.show(fragmentManager, "ProblemReportFragmentDialog");
                                return true;

                            case R.id.menu_item_show_lyrics:
                                if (!PlayerTools.isOnline(RadioActivity.this)) {
                                    noInternetView();
                                } else {
                                    // The split stops after the first " - ". For example, "Artist
                                    // - Song - Live" gives artist "Artist" and title "Song -
                                    // Live"; text with no separator shows the no-lyrics toast.
                                    String[] artAndTitle = LocalPlayback.metaData.split(" - ", 2);
                                    if (artAndTitle.length > 1) {
                                        FragmentManager fragmentManagerLyrics = getSupportFragmentManager();
                                        // Pops the previous overlay first, so lyrics and history
                                        // do not stack. addToBackStack lets Back remove the new
                                        // one.
                                        fragmentManagerLyrics.popBackStack();
                                        Fragment fragmentLyrics = new LyricsFragment().newInstance(artAndTitle[0], artAndTitle[1]);
                                        fragmentManagerLyrics.beginTransaction().add(R.id.frame_in_radio, fragmentLyrics).addToBackStack(null).commit();
                                    } else {
                                        Toast.makeText(RadioActivity.this, R.string.no_lyrics, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                return true;

                            case R.id.menu_item_history:
                                if (!PlayerTools.isOnline(RadioActivity.this)) {
                                    noInternetView();
                                } else {
                                    FragmentManager fragmentManagerHistory = getSupportFragmentManager();
                                    fragmentManagerHistory.popBackStack();
                                    Fragment fragmentHistory = new SongHistoryFragment().newInstance(mRadio.getId());
                                    fragmentManagerHistory.beginTransaction().add(R.id.frame_in_radio, fragmentHistory).addToBackStack(null).commit();
                                }

                                return true;
                        }
                        return true;
                    }
                });
                mPopupMenu.show();
            }
        });

        // таймер вида 00:00 возле меню
        mTimerTime = findViewById(R.id.timer_time);


        mViewPager = findViewById(R.id.activity_radio_pager_view_pager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
        // resumed state. Pages are built on demand from mRadios by station id.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Radio radio = mRadios.get(position);
                return RadioPlayFragment.newInstance(radio.getId());
            }

            @Override
            public int getCount() {
                return mRadios.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mRadios.get(position).getName();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the static index, the static id and mRadio in step. The previous/next
                // buttons, play requests and the next onCreate all read them.
                currentPositionViewPager = position;
                idRadioInFragmentNow = mRadios.get(position).getId();
                mRadio = mRadios.get(position);

                if (Preferences.getAutoplaySwipe(RadioActivity.this)) {
                    int idStationPlay = Preferences.getStationPlay(RadioActivity.this);

                    // Autoplay on swipe: while sPlaybackState is 3 or 2 and another station is the
                    // stored one, the newly shown station is stored and played. Unlike the
                    // open-time path, the genre id is not saved here.
                    if ((PlaybackManager.sPlaybackState == 3 || PlaybackManager.sPlaybackState == 2) && idStationPlay != idRadioInFragmentNow) {
                        if (PlayerTools.isOnline(RadioActivity.this)) {
                            if (mMediaController != null) {
                                Preferences.setFlagListRadio(RadioActivity.this, flagListRadio);
                                Preferences.setStationPlay(RadioActivity.this, mRadio.getId());
                                mMediaController.getTransportControls().play();
                            }

                        } else {
                            noInternetView();
                        }
                    }
                }

                updateUI();
                if (mMediaController != null)
                    updatePlaybackState(mMediaController.getPlaybackState());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // If the target index is 0, ViewPager does not call onPageSelected, so the controls for
        // the first page are drawn by updateUI in onResume.
        mViewPager.setCurrentItem(currentPositionViewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // From API 33, receivers registered at runtime must declare exported status; NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.NO_INTERNET"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.TIMER_ICON"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.PLAY_RADIO"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.RADIO_CHANGES"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"));
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.NO_INTERNET"));
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.TIMER_ICON"));
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.PLAY_RADIO"));
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.RADIO_CHANGES"));
        }

        if (mMediaBrowser != null) {
            mMediaBrowser.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The same receiver object holds all five filters, so this one call removes them all. It
        // is paired with the registration in onStart.
        unregisterReceiver(mBroadcastReceiver);
        // Dismissed here because it was anchored to this activity's views.
        if (mPopupMenu != null)
            mPopupMenu.dismiss();

        if (mMediaBrowser != null)
            mMediaBrowser.disconnect();
        // Unregistered after disconnecting; onConnected registers it again on the next connection.
        if (mMediaController != null)
            mMediaController.unregisterCallback(mCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }

        updateUI();
        updateTimer();

        // Sends hardware volume keys to the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (mMediaController != null)
            updatePlaybackState(mMediaController.getPlaybackState());
    }

    /** Called when leaving the activity. */
    @Override
    public void onPause() {
        // Banner pause, resume and destroy follow the activity lifecycle. mAdView stays null when
        // ads are bought or the banner has not loaded yet.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Redraws controls that depend only on the page index, mRadio and the quality setting. The
     * playback icon is handled separately by updatePlaybackState.
     */
    private void updateUI() {
        if (currentPositionViewPager == 0)
            mButtonPrevious.setImageResource(R.drawable.ic_previous_grey);
        else
            mButtonPrevious.setImageResource(R.drawable.ic_previous);

        // With a one-station list, index 0 is also the last index, so both arrows turn grey.
        if (currentPositionViewPager == mRadios.size() - 1)
            mButtonNext.setImageResource(R.drawable.ic_next_grey);
        else
            mButtonNext.setImageResource(R.drawable.ic_next);

        mTitleRadio.setText(mRadio.getName());

        // Setting a changed value fires the favorite listener, which writes the new station's own
        // value back to RadioLab.
        mCheckBoxFavorite.setChecked(mRadio.isFavoriteRadio());

        if (Preferences.getSoundQuality(this) == 0)
            mTextHQ.setTextColor(ContextCompat.getColor(this, R.color.ColorAccent));
        else
            mTextHQ.setTextColor(ContextCompat.getColor(this, R.color.TextColorList));
    }

    /**
     * Ignores a null state. Otherwise it shows the casting line when the service reports a device
     * name in the controller extras, then picks the play/pause icon.
     */
    private void updatePlaybackState(PlaybackStateCompat state) {
        if (state == null)
            return;
        int idRadioOnRadioServicePlay;
        if (PlayerService.isCasting) {
            if (mMediaController != null && mMediaController.getExtras() != null) {
                String castDeviceName = mMediaController.getExtras().getString("ru.ixbelia.capriceradio.CAST_DEVICE_NAME");
                if (castDeviceName != null) {
                    String castingTo = getResources().getString(R.string.casting_to_device, castDeviceName);
                    mLayoutAdditionalLine.setBackgroundColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));
                    mLayoutAdditionalLine.setVisibility(View.VISIBLE);
                    mTextAdditionalLine.setText(castingTo);
                }
            }
        }

        idRadioOnRadioServicePlay = Preferences.getStationPlay(this);
        // The pause icon is shown only when the stored playing station is the one on this page.
        // While swiping past other stations during playback, they show play.
        boolean flagThisRadioForPlay = (idRadioOnRadioServicePlay == mRadio.getId());
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                if (flagThisRadioForPlay) {
                    mButtonPlayStop.setImageResource(R.drawable.ic_pause);
                } else {
                    mButtonPlayStop.setImageResource(R.drawable.ic_play);
                }
                break;

            case PlaybackStateCompat.STATE_PAUSED:
                mButtonPlayStop.setImageResource(R.drawable.ic_play);
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                mButtonPlayStop.setImageResource(R.drawable.ic_play);
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                if (flagThisRadioForPlay) {
                    mButtonPlayStop.setImageResource(R.drawable.ic_pause);
                } else {
                    mButtonPlayStop.setImageResource(R.drawable.ic_play);
                }
                break;
            // These transitional states leave the icon as it was, so it does not flicker.
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_ERROR:
            case PlaybackStateCompat.STATE_CONNECTING:
            case PlaybackStateCompat.STATE_FAST_FORWARDING:
            case PlaybackStateCompat.STATE_REWINDING:
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
            case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                break;
            // Any unlisted state falls back to the play icon and is logged.
            default:
                mButtonPlayStop.setImageResource(R.drawable.ic_play);
                Log.d(TAG, "Unhandled state " + state.getState());
        }
    }


    /**
     * PlayerService.timer is divided by 1000, so it is treated as milliseconds, and shown as hours
     * and minutes with seconds dropped. Example: 5,400,000 gives 5400 s, which is 1 hour with 1800
     * s left, so 30 min and "01:30". 3,900,000 gives 1 hour and 5 min, so "01:05". The hour always
     * gets a single leading 0.
     */
    private void updateTimer() {
        if (PlayerService.isTimer) {
            long timerTime = PlayerService.timer / 1000;
            int hour = (int) timerTime / 3600;
            timerTime -= hour * 3600;
            int min = (int) timerTime / 60;
            if (min < 10) {
                String timer = "0" + hour + ":0" + min;
                mTimerTime.setText(timer);
            } else {
                String timer = "0" + hour + ":" + min;
                mTimerTime.setText(timer);
            }
        } else
            mTimerTime.setText("");
    }

    /**
     * Shows the no-internet line for 5 seconds. A repeat call cancels the pending hide first, so
     * each call restarts the full 5 seconds.
     */
    private void noInternetView() {
        if (this.mHandlerRadio != null)
            this.mHandlerRadio.removeCallbacks(mRunnableRadio);
        mLayoutAdditionalLine.setVisibility(View.VISIBLE);
        mLayoutAdditionalLine.setBackgroundColor(ContextCompat.getColor(this, R.color.ColorAccent));
        mTextAdditionalLine.setText(R.string.no_internet);

        this.mHandlerRadio = new Handler(Looper.getMainLooper());
        this.mRunnableRadio = new Runnable() {
            @Override
            public void run() {
                mLayoutAdditionalLine.setBackgroundColor(ContextCompat.getColor(RadioActivity.this, R.color.ColorPrimaryDark));
                mTextAdditionalLine.setText("");
                mLayoutAdditionalLine.setVisibility(View.GONE);
                if (mMediaController != null)
                    updatePlaybackState(mMediaController.getPlaybackState());
            }
        };
        // The hide task restores the default background and reruns updatePlaybackState, so a
        // casting line can reappear afterwards.
        this.mHandlerRadio.postDelayed(mRunnableRadio, 5000);
    }

    /**
     * With non-empty stream metadata, the shared text includes both the metadata and the station
     * name; otherwise only the station name.
     */
    private String getRadioShare() {
        String shareText;
        if (LocalPlayback.metaData != null && LocalPlayback.metaData.length() > 0) {
            String station = mRadio.getName();
            shareText = getString(R.string.text_share_meta, LocalPlayback.metaData, station);
        } else {
            shareText = getString(R.string.text_share, mRadio.getName());
        }
        return shareText;
    }

    /**
     * Runs after the container is laid out, so getAdSize can use its real width. A new AdView
     * replaces anything already in the container.
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AD_UNIT_ID);
        mAdContainerView.removeAllViews();
        mAdContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        mAdView.loadAd(new AdRequest.Builder().build());

        Stubs.empty();

    }

    /**
     * Returns an anchored adaptive banner size for the container's width in dp. If the container
     * has no width yet, the screen width is used.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = mAdContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp. For example, 1080 px at density 2.75 gives 392.7, truncated to
        // 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
