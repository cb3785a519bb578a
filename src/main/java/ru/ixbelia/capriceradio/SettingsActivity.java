/*
 * Shows the app settings and writes each change straight to Preferences: switches save when
 * toggled, the two seek bars save when the thumb is released, and the equalizer and sound-quality
 * rows open dialog fragments. updateUI draws the labels of those two rows and shows or hides the
 * reconnect-time row. It runs in onCreate, when the reconnect switch flips, and when an
 * UPDATE_SETTING_UI broadcast arrives. The receiver for that broadcast is registered in onStart
 * and removed in onStop, so it listens only while the activity is started.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Seek bars hold offsets from a minimum: the buffer bar's 0..12 maps to 3..15 seconds, and the
     * reconnect bar's 0..14 maps to 1..15 minutes.
     */
    private final static int MAX_STEPS_BUFFER_SIZE = 12;
    private final static int MIN_SEC_BUFFER_SIZE = 3;
    private final static int MAX_RECONNECT_TIME = 14;
    private final static int MIN_RECONNECT_TIME = 1;


    /**
     * Fragment tags used when showing the three dialogs.
     */
    private static final String DIALOG_EQ = "ru.ixbelia.capriceradio.dialogEqualizer";
    private static final String DIALOG_SOUND_QUALITY = "capriceradio.dialogSoundQuality";
    private static final String DIALOG_SORTING = "ru.ixbelia.capriceradio.dialogSorting";

    private LinearLayout layoutReconnectTime;
    /**
     * The value saved to Preferences is taken from the bar's progress in onStopTrackingTouch, not
     * from this field.
     */
    private int valueBufferSize;
    private int valueReconnectSizeMinutes;
    private TextView mTextViewEqualizer;
    private TextView mTextViewSoundQuality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ImageView imageViewBackButton = findViewById(R.id.settings_button_back);
        imageViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LinearLayout layoutSoundQuality = findViewById(R.id.layout_sound_quality);
        layoutSoundQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                SoundQualityDialogFragment dialog = SoundQualityDialogFragment.newInstance();
                dialog.show(fm, DIALOG_SOUND_QUALITY);
            }
        });

        SwitchCompat switchAutoplay = findViewById(R.id.settings_autoplay_enabled);
        switchAutoplay.setChecked(Preferences.getAutoplay(SettingsActivity.this));
        switchAutoplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isActive) {
                Preferences.setAutoplay(SettingsActivity.this, isActive);
            }
        });

        SwitchCompat switchSwipeAutoplay = findViewById(R.id.settings_swipe_autoplay_enabled);
        switchSwipeAutoplay.setChecked(Preferences.getAutoplaySwipe(SettingsActivity.this));
        switchSwipeAutoplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isActive) {
                Preferences.setAutoplaySwipe(SettingsActivity.this, isActive);
            }
        });

        SwitchCompat switchHeadphonesUnplug = findViewById(R.id.settings_headphones_unplug);
        switchHeadphonesUnplug.setChecked(Preferences.getHeadphonesUnplug(this));
        switchHeadphonesUnplug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isActive) {
                Preferences.setHeadphonesUnplug(SettingsActivity.this, isActive);
            }
        });

        SwitchCompat switchHeadphonesPlug = findViewById(R.id.settings_headphones_plug_in);
        switchHeadphonesPlug.setChecked(Preferences.getHeadphonesPlug(this));
        switchHeadphonesPlug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isActive) {
                Preferences.setHeadphonesPlug(SettingsActivity.this, isActive);
            }
        });

        SwitchCompat switchGroupFavoritesRadio = findViewById(R.id.settings_group_favorites);
        switchGroupFavoritesRadio.setChecked(Preferences.isGroupFavoritesRadioByGenre(this));
        switchGroupFavoritesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isGroup) {
                Preferences.setGroupFavoritesRadioByGenre(SettingsActivity.this, isGroup);
                // Flags the favorites list to build a new adapter so the grouping change shows
                // there.
                RadioListFavoriteFragment.isNeedCreateNewAdapter = true;
            }
        });

        valueBufferSize = Preferences.getBufferSize(this);
        final TextView textViewBufferSec = findViewById(R.id.settings_buffer_size_sec_text);
        textViewBufferSec.setText(String.format("%s", valueBufferSize));

        SeekBar bufferSeekBar = findViewById(R.id.settings_buffer_seek_bar);
        bufferSeekBar.setMax(MAX_STEPS_BUFFER_SIZE);
        // Converts the stored seconds to a bar position; for example, a stored 5 seconds gives
        // progress 2.
        bufferSeekBar.setProgress(valueBufferSize - MIN_SEC_BUFFER_SIZE);
        bufferSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean userTouch) {
                // Only user drags change the label, which adds the minimum back; for example,
                // progress 4 displays 7.
                if (userTouch) {
                    valueBufferSize = i;
                    textViewBufferSec.setText(String.format("%s", valueBufferSize + MIN_SEC_BUFFER_SIZE));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Saves only when the drag ends, as progress + 3; for example, progress 12 saves
                // 15 seconds.
                Preferences.setBufferSize(SettingsActivity.this, seekBar.getProgress() + MIN_SEC_BUFFER_SIZE);

            }
        });

        SwitchCompat switchReconnecting = findViewById(R.id.settings_reconnecting_switch);
        switchReconnecting.setChecked(Preferences.getIsNeedReconnect(this));
        switchReconnecting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isActive) {
                Preferences.setIsNeedReconnect(SettingsActivity.this, isActive);
                // Redraws at once to show or hide the reconnect-time row.
                updateUI();
            }
        });

        layoutReconnectTime = findViewById(R.id.layout_reconnection_time);

        valueReconnectSizeMinutes = Preferences.getReconnectTimeSize(this);
        final TextView textViewMinutes = findViewById(R.id.settings_reconnect_min_text);
        textViewMinutes.setText(String.format("%s", valueReconnectSizeMinutes));

        SeekBar reconnectTimeSeekBar = findViewById(R.id.settings_reconnect_seek_bar);
        reconnectTimeSeekBar.setMax(MAX_RECONNECT_TIME);
        // A stored 5 minutes gives progress 4, because the bar starts at MIN_RECONNECT_TIME.
        reconnectTimeSeekBar.setProgress(valueReconnectSizeMinutes - MIN_RECONNECT_TIME);
        reconnectTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean userTouch) {
                if (userTouch) {
                    valueReconnectSizeMinutes = i;
                    textViewMinutes.setText(String.format("%s", valueReconnectSizeMinutes + MIN_RECONNECT_TIME));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Saves progress + 1 on release; for example, progress 0 saves 1 minute and
                // progress 14 saves 15.
                Preferences.setReconnectTimeSize(SettingsActivity.this, seekBar.getProgress() + MIN_RECONNECT_TIME);

            }
        });

        LinearLayout layoutPreferredEqualizer = findViewById(R.id.layout_preferred_equalizer);
        layoutPreferredEqualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                EqualizerDialogFragment dialog = EqualizerDialogFragment.newInstance();
                dialog.show(fm, DIALOG_EQ);
            }
        });

        LinearLayout layoutPrivacyPolicy = findViewById(R.id.layout_privacy_policy);
        layoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy policy page in whatever app handles ACTION_VIEW for web links.
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-maker.example/privacy_policy.html"));
                startActivity(browseIntent);
            }
        });


        mTextViewEqualizer = findViewById(R.id.text_preferred_equalizer);
        mTextViewSoundQuality = findViewById(R.id.text_sound_quality);

        // Must run after the two text views and layoutReconnectTime are assigned, because updateUI
        // writes to all three.
        updateUI();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // From Android 13 (TIRAMISU), registerReceiver needs an explicit export flag, so this call
        // passes RECEIVER_EXPORTED; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_SETTING_UI"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_SETTING_UI"));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with registration in onStart; broadcasts sent while the activity is stopped are
        // not received.
        unregisterReceiver(mBroadcastReceiver);

    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ru.ixbelia.capriceradio.UPDATE_SETTING_UI".equals(intent.getAction())) {
                updateUI();
            }
        }
    };

    /**
     * Maps stored codes to labels: equalizer 0 is built-in and 1 is external, sound quality 0 is
     * HQ and 1 is SQ. Any other code leaves that text as it was. The reconnect-time row is visible
     * only while reconnecting is enabled.
     */
    private void updateUI () {

        int preferredEqualizer = Preferences.getEqualizerType(this);

        switch (preferredEqualizer) {
            case 0:
                mTextViewEqualizer.setText(R.string.equalizer_built);
                break;
            case 1:
                mTextViewEqualizer.setText(R.string.equalizer_external);
                break;
        }

        int soundQuality = Preferences.getSoundQuality(this);

        switch (soundQuality) {
            case 0:
                mTextViewSoundQuality.setText(R.string.sound_hq);
                break;
            case 1:
                mTextViewSoundQuality.setText(R.string.sound_sq);
                break;
        }

        if (Preferences.getIsNeedReconnect(SettingsActivity.this)) {
            layoutReconnectTime.setVisibility(View.VISIBLE);
        } else {
            layoutReconnectTime.setVisibility(View.GONE);
        }

    }



}
