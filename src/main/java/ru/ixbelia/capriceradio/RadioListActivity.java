/*
 * Runs the main station list screen and connects it to PlayerService. onCreate sets up the drawer,
 * three fragment tabs, the mini player, the ad banner and billing, and builds a MediaBrowserCompat
 * that connects in onStart and disconnects in onStop. Each connection creates a
 * MediaControllerCompat whose callback redraws the mini player, and playRadio and pauseRadio send
 * transport commands through that controller. The mini player reads the shared static playback
 * state and the station stored in Preferences.
 */
package ru.ixbelia.capriceradio;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import ru.ixbelia.capriceradio.billing.BillingApp;
import ru.ixbelia.capriceradio.billing.BillingService;
import ru.ixbelia.capriceradio.billing.BillingState;
import ru.ixbelia.capriceradio.billing.SupportFragment;
import ru.ixbelia.capriceradio.databinding.ActivityRadiosListTabsBinding;
import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;

/**
 * Launcher: tabs with all stations, favourites and styles, the drawer, the mini player and the ad
 * banner. The list rows cast their context to this class to play, pause and show the no-internet
 * bar, and it passes those requests to PlayerService through a MediaBrowser connection.
 */
public class RadioListActivity extends AppCompatActivity {

    /**
     * Parts of the purchase-verification key that BillingService assembles. This build holds no
     * key, so no purchase verifies.
     */
    public static String[] PART = {"", ""};
    /**
     * Set by the first connection after the app starts; PlayerService clears it when playback
     * stops. Autoplay runs only while it is false.
     */
    public static boolean isAppStart = false;

    private ActivityRadiosListTabsBinding mBinding;
    private MediaBrowserCompat mMediaBrowser;
    private MediaControllerCompat mMediaController;
    /**
     * The handler and runnable of the pending hide are kept so the next noInternetView call can
     * cancel it.
     */
    private Handler mHandlerRadio;
    private Runnable mRunnableRadio;
    private AdView mAdView;
    private BillingService mBillingService;

    /**
     * The state and metadata passed in are not used; the redraw reads them again from the shared
     * fields.
     */
    private final MediaControllerCompat.Callback mCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateMiniPlayer();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateMiniPlayer();
        }
    };

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();
                    mMediaController = new MediaControllerCompat(RadioListActivity.this, token);
                    // Attaching the controller to the activity lets other code get it with
                    // MediaControllerCompat.getMediaController for this activity.
                    MediaControllerCompat.setMediaController(RadioListActivity.this, mMediaController);
                    // onConnected runs after each onStart connect, so the callback is registered
                    // once per start and removed again in onStop.
                    mMediaController.registerCallback(mCallback);

                    // Autoplay plays the stored station once per app start.
                    if (!isAppStart) {
                        isAppStart = true;
                        if (Preferences.getAutoplay(RadioListActivity.this) && PlayerTools.isOnline(RadioListActivity.this))
                            playRadio();
                    }
                    // The mini player is redrawn here because the state may have changed while the
                    // activity was stopped and had no callback registered.
                    updateMiniPlayer();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityRadiosListTabsBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        setSupportActionBar(mBinding.toolbarList);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mBinding.drawerLayout,
                mBinding.toolbarList, R.string.app_name, R.string.app_name);
        mBinding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        mBinding.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                mBinding.drawerLayout.closeDrawer(GravityCompat.START);
                // When openDrawerItem returns false, the item is not shown as selected; this
                // happens, for example, when no equalizer exists.
                return openDrawerItem(item.getItemId());
            }
        });

        // Only the tab in view is resumed; the other tabs stay at the started state.
        mBinding.activityListViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // This array fixes the tab count at three, matching positions 0 to 2 in getItem.
            private final int[] mTitles = {R.string.title_all, R.string.title_favorites, R.string.title_styles};

            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new RadioListFragment();
                if (position == 1) return new RadioListFavoriteFragment();
                // Any position past 1 opens the styles tab.
                return new StyleListFragment();
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(mTitles[position]);
            }
        });
        // A limit of 2 keeps all three tabs alive, so switching tabs does not recreate their
        // lists.
        mBinding.activityListViewPager.setOffscreenPageLimit(2);
        mBinding.activityListTabs.setupWithViewPager(mBinding.activityListViewPager);

        mBinding.miniPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int flagListRadio = Preferences.getFlagListRadio(RadioListActivity.this);
                RadioPlayFragment.preFlagListRadio = flagListRadio;
                // The genre is set only for list 2 and is -1 otherwise: list 2 with stored genre 7
                // sets 7, and list 1 sets -1. The intent below always carries the stored genre.
                RadioPlayFragment.preIdGenreForRadioList = flagListRadio == 2 ? Preferences.getIdGenreForRadioList(RadioListActivity.this) : -1;
                startActivity(RadioActivity.newIntent(RadioListActivity.this, Preferences.getStationPlay(RadioListActivity.this),
                        flagListRadio, Preferences.getIdGenreForRadioList(RadioListActivity.this)));
            }
        });
        mBinding.miniPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the two values that updateMiniPlayer draws with a pause icon, so the
                // button pauses exactly when it shows pause.
                if (PlaybackManager.sPlaybackState == 3 || PlaybackManager.sPlaybackState == 2) {
                    pauseRadio();
                } else if (PlayerTools.isOnline(RadioListActivity.this)) {
                    playRadio();
                } else {
                    noInternetView();
                }
            }
        });

        // The banner is sized and loaded as on the station page, only when ads were not bought.
        if (!Preferences.isAdsBuyed(this)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Posted so that the banner is sized after layout, when the container has a width.
            mBinding.adViewContainerInList.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }

        // BillingService builds its client in onCreate and asks for the purchases once connected.
        mBillingService = ((BillingApp) getApplication()).getBillingService();
        // As a lifecycle observer, BillingService follows this activity's creation and
        // destruction.
        getLifecycle().addObserver(mBillingService);
        mBillingService.getBillingState().observe(this, billingState -> {
            // Purchases are queried each time the billing state becomes Success.
            if (billingState == BillingState.Success.INSTANCE)
                mBillingService.queryAllPurchases();
        });

        // The browser is built once; its connection follows onStart and onStop.
        mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, PlayerService.class),
                mConnectionCallback, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdView stays null when ads were bought or before loadBanner has run, hence the null
        // checks here, in onPause and in onDestroy.
        if (mAdView != null)
            mAdView.resume();
        // On this screen the volume keys change the music stream even when nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        updateMiniPlayer();
    }

    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This disconnect pairs with the connect in onStart, so each start opens one connection
        // and each stop closes it.
        mMediaBrowser.disconnect();
        if (mMediaController != null)
            mMediaController.unregisterCallback(mCallback);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; back leaves the screen only when the drawer
        // is closed.
        if (mBinding.drawerLayout.isDrawerOpen(GravityCompat.START))
            mBinding.drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    /**
     * Plays the station stored by the caller in Preferences.
     */
    public void playRadio() {
        // Before the first connection the controller is null, and this call, like pauseRadio, does
        // nothing.
        if (mMediaController != null)
            mMediaController.getTransportControls().play();
    }

    public void pauseRadio() {
        if (mMediaController != null)
            mMediaController.getTransportControls().pause();
    }

    /**
     * Shows the no-internet bar for 5 seconds. A repeated call restarts the 5 seconds.
     */
    public void noInternetView() {
        // Cancelling the pending hide restarts the delay: calls at 0 s and at 3 s hide the bar at
        // 8 s, not at 5 s.
        if (mHandlerRadio != null)
            mHandlerRadio.removeCallbacks(mRunnableRadio);
        mBinding.noInternet.setVisibility(View.VISIBLE);
        mHandlerRadio = new Handler(Looper.getMainLooper());
        mRunnableRadio = new Runnable() {
            @Override
            public void run() {
                mBinding.noInternet.setVisibility(View.GONE);
            }
        };
        mHandlerRadio.postDelayed(mRunnableRadio, 5000);
    }

    private boolean openDrawerItem(int itemId) {
        Intent intent = null;
        if (itemId == R.id.nav_search) {
            intent = new Intent(this, SearchActivity.class);
        } else if (itemId == R.id.nav_shuffle) {
            intent = new Intent(this, RandomActivity.class);
        } else if (itemId == R.id.nav_equalizer) {
            // null where the device has no equalizer
            intent = EqualizerActivity.newInstance(this);
        } else if (itemId == R.id.nav_settings) {
            intent = new Intent(this, SettingsActivity.class);
        } else if (itemId == R.id.nav_support) {
            // The support item opens a dialog instead of an activity and reports the item as
            // handled.
            new SupportFragment().show(getSupportFragmentManager(), "SupportFragment");
            return true;
        }
        // A null intent, whether from the equalizer or from an item not listed here, leaves the
        // item unselected.
        if (intent == null)
            return false;
        startActivity(intent);
        return true;
    }

    /**
     * The mini player names the stored station and shows its title or buffering state, with pause
     * while playing or buffering and play otherwise.
     */
    private void updateMiniPlayer() {
        Radio radio = RadioLab.get(this).getRadio(Preferences.getStationPlay(this));
        // A stored station id that RadioLab does not know leaves the mini player as it was.
        if (radio == null)
            return;
        mBinding.miniPlayerTitle.setText(radio.getName());
        if (PlaybackManager.sPlaybackState == 3) {
            mBinding.miniPlayerText.setText(LocalPlayback.metaData);
            mBinding.miniPlayerButton.setImageResource(R.drawable.ic_pause);
        } else if (PlaybackManager.sPlaybackState == 2) {
            mBinding.miniPlayerText.setText(R.string.state_buffering);
            mBinding.miniPlayerButton.setImageResource(R.drawable.ic_pause);
        } else {
            // Every other state clears the song line and offers play.
            mBinding.miniPlayerText.setText("");
            mBinding.miniPlayerButton.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Runs once the container has its width, as RadioActivity.loadBanner does.
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        // Old children are removed so that a repeated load leaves a single banner in the
        // container.
        mBinding.adViewContainerInList.removeAllViews();
        mBinding.adViewContainerInList.addView(mAdView);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float adWidthPixels = mBinding.adViewContainerInList.getWidth();
        // A width of 0 means the container has not been laid out yet, so the screen width is used
        // instead.
        if (adWidthPixels == 0)
            adWidthPixels = outMetrics.widthPixels;
        // The adaptive size takes the width in dp: 1080 px at density 2.75 gives 392 dp after the
        // int cast.
        mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / outMetrics.density)));
        mAdView.loadAd(new AdRequest.Builder().build());
    }
}
