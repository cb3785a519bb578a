/*
 * Builds an equalizer screen whose band sliders, bass boost slider, preset button, reset button
 * and enable switch edit values kept in Preferences and push them to a bound PlayerService.
 * onCreate reads the band count, level range and preset names from a temporary Equalizer, then
 * creates one seek bar row per band and maps stored millibel levels onto a 0–20 progress scale.
 * Slider moves reach the service at once and are saved on release. Reset and preset broadcasts
 * rewrite the levels list, the slider positions and the preferences together. The service is bound
 * in onStart and unbound in onStop, and the preset receiver lives from onResume to onPause; the
 * slider listeners call mPlayerService, so it has to be connected before the user edits anything.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class EqualizerActivity extends AppCompatActivity {

    /**
     * Tag under which the preset dialog is shown through the FragmentManager.
     */
    private static final String TAG_PRESET = "tagforpreset";
    /**
     * Each band's level range is split into this many equal parts, so progress 0 is the minimum
     * level and progress 20 the maximum.
     */
    private static final int STEP_SEEKBAR = 20; // шаг seekbar от 0 до 20

    private SeekBar mSeekBarBassBoost;
    /**
     * One seek bar per band, added in band order, so index j here is the band number passed to
     * changeEqualizer.
     */
    private List<AppCompatSeekBar> mSeekBarsEQ = new ArrayList<>();
    private TextView mButtonPreset, mButtonReset;
    /**
     * Level range in millibels and the band count, read from the Equalizer in onCreate; updateUI
     * and every band loop iterate up to bands_number.
     */
    private int min_band_level, max_band_level, bands_number;
    /**
     * Band levels in millibels, indexed by band; onCreate replaces this list with the one stored
     * in Preferences.
     */
    private ArrayList <Integer> mEQValuesList = new ArrayList<>();
    /**
     * Preset names indexed by preset number; the receiver uses its size to decide which preset
     * numbers it accepts.
     */
    private ArrayList<String> mPresetList = new ArrayList<>();

    PlayerService mPlayerService;

    /**
     * Set by the service connection callbacks; onStop unbinds only while this is true, because
     * unbinding a connection that is not bound throws IllegalArgumentException.
     */
    boolean isPlayerServiceBound = false;

    /**
     * valueEqualizer is shared by all band listeners: onProgressChanged stores the last computed
     * level here and onStopTrackingTouch writes it into mEQValuesList; valueBassBoost holds the
     * bass slider progress that is saved on release.
     */
    private int valueEqualizer, valueBassBoost;

    /**
     * Probes whether an Equalizer can be created on this device and releases the probe at once; if
     * creation throws, this returns null instead of an intent, so callers must check for null
     * before starting the activity.
     */
    public static Intent newInstance(Context context){
        try {
            Equalizer equalizer = new Equalizer(0, 1);
            equalizer.release();
            Intent intent = new Intent(context, EqualizerActivity.class);
            return intent;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        // Кнопка возврата
        ImageView buttonBack = findViewById(R.id.equalizer_button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // BassBoost
        mSeekBarBassBoost = findViewById(R.id.bass_boost);
        // The stored value is used directly as slider progress and passed as is to
        // changeBassBoost, so it is kept in the slider's own scale.
        valueBassBoost = Preferences.getBassBoost(EqualizerActivity.this);
        mSeekBarBassBoost.setProgress(valueBassBoost);
        mSeekBarBassBoost.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, once per gesture, while onProgressChanged sends
                // every intermediate value to the service.
                Preferences.setBassBoost(EqualizerActivity.this, valueBassBoost);
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips setProgress calls made by code, such as the restore above and the
                // reset button, so those do not reach the service a second time.
                if (fromUser){
                    valueBassBoost = progress;
                    mPlayerService.changeBassBoost(valueBassBoost);
                }
            }
        });

        // EqualizerSeekBars
        LinearLayout seekBarsLayout = findViewById(R.id.equalizer_seekbars_layout);
        // Temporary effect used only to read device capabilities; it is released near the end of
        // onCreate once all reads are done.
        Equalizer equalizer = new Equalizer(0, 1);
        bands_number = equalizer.getNumberOfBands();
        min_band_level = equalizer.getBandLevelRange()[0]; // минимальный level EQ
        max_band_level = equalizer.getBandLevelRange()[1]; // максимальный level EQ
        // For example, a range of -1500..1500 millibels gives a delta of 3000.
        int delta_band_level = (max_band_level - min_band_level);

        // текст от минимального до максимального
        TextView textMin = findViewById(R.id.equalizer_text_min);
        TextView textCenter = findViewById(R.id.equalizer_text_center);
        TextView textMax = findViewById(R.id.equalizer_text_max);
        // Levels are in millibels, so dividing by 100 gives whole decibels, e.g. -1500 becomes
        // -15; the max label adds an explicit plus sign.
        textMin.setText(String.format("%s",min_band_level / 100) + getString(R.string.decibel));
        textMax.setText(String.format("+%s",max_band_level / 100) + getString(R.string.decibel));
        // For a -1500..1500 range this is (-1500 + 1500) / 2 / 100 = 0 dB.
        textCenter.setText(String.format("%s",(min_band_level + max_band_level) / 2 / 100) + getString(R.string.decibel));

        // preset-ы
        for (int i = 0; i < equalizer.getNumberOfPresets(); i++){
            // The list index equals the preset number, which the receiver later passes to
            // usePreset.
            mPresetList.add(i, equalizer.getPresetName((short)i));
        }

        // кнопка-меню для выбора preset-ов
        mButtonPreset = findViewById(R.id.equalizer_preset);
        // Shows the last stored preset name; it is not derived from the current band levels.
        mButtonPreset.setText(Preferences.getPresetName(EqualizerActivity.this));
        mButtonPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                PresetDialogFragment.newInstance(mPresetList).show(fm, TAG_PRESET);
            }
        });

        // созданию лейаут-ов для EQ, проверке есть ли значения, если нет - заполняем дефолтными со средним значением
        mEQValuesList = Preferences.getEqualizerValues(EqualizerActivity.this);
        // Midpoint level, used both as the default for every band and as the initial shared slider
        // value.
        valueEqualizer = (max_band_level + min_band_level) / 2;
        if (mEQValuesList.size() == 0){
            for (int i = 0 ; i < bands_number; i++){
                mEQValuesList.add(i, valueEqualizer);
            }
            Preferences.setEqualizerValues(EqualizerActivity.this, mEQValuesList);
        }

        for (short i = 0; i < bands_number; i++){
            // границы диапазона частот полосы
            int numEqualizerMinHz = equalizer.getBandFreqRange(i)[0];
            int numEqualizerMaxHz = equalizer.getBandFreqRange(i)[1];
            // Density converts dp to pixels, e.g. 14 dp at density 2 gives 28 px for the label's
            // top padding.
            float scale = getResources().getDisplayMetrics().density;

            // создаем main LinearLayout
            LinearLayout linearLayout = new LinearLayout(EqualizerActivity.this);
            linearLayout.setLayoutParams( new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // создаем left TextView
            TextView textViewLeft = new  TextView(EqualizerActivity.this);
            textViewLeft.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            textViewLeft.setTextSize(8);
            textViewLeft.setPadding(0, (int) (14 * scale), 0, 0);
            textViewLeft.setGravity(Gravity.END);
            textViewLeft.setTextColor(ContextCompat.getColor(EqualizerActivity.this, R.color.TextColorPrimary));
            textViewLeft.setText(mHzToString(numEqualizerMinHz, numEqualizerMaxHz));

            // аppCompatSeekBar для EQ
            AppCompatSeekBar appCompatSeekBar = new AppCompatSeekBar(EqualizerActivity.this);

            // TextView для EQ
            TextView textViewRight = new  TextView(EqualizerActivity.this);
            // The right text view gets the same weight as the left label, which keeps each seek
            // bar centred in its row.
            textViewRight.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // добавляем View
            linearLayout.addView(textViewLeft);
            linearLayout.addView(appCompatSeekBar);
            linearLayout.addView(textViewRight);
            seekBarsLayout.addView(linearLayout);

            // After addView the row holds the LinearLayout.LayoutParams set above, which extend
            // MarginLayoutParams, so the cast works; it adds 2 dp margins on both sides.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
            layoutParams.setMargins((int)(2 * scale), 0, (int)(2 * scale), 0);
            linearLayout.requestLayout();

            // добавляем LayoutParams для seekbar
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 9f);
            // Weights 1, 9 and 1 give the seek bar 9/11 of the row width.
            appCompatSeekBar.setLayoutParams(params);

            appCompatSeekBar.setMax(STEP_SEEKBAR);

            // находим значение между минимальным и максимальным level EQ, переводим его в pregress seekbar
            double partEQValue = mEQValuesList.get(i) - min_band_level;
            double divisionValue = partEQValue / delta_band_level;
            int resultProgress = (int) (divisionValue * STEP_SEEKBAR);
            appCompatSeekBar.setProgress(resultProgress);

            // добавляем стиль seekbar-у
            Drawable progressDrawable = ContextCompat.getDrawable(EqualizerActivity.this, R.drawable.progress_drawable);
            appCompatSeekBar.setProgressDrawable(progressDrawable);
            Drawable thumbDrawable = ContextCompat.getDrawable(EqualizerActivity.this, R.drawable.seekbar_rectangle_red);
            appCompatSeekBar.setThumb(thumbDrawable);

            // для доступности
            String equalizerAccess = getResources().getString(R.string.menu_equalizer);
            // Produces 1-based descriptions such as the menu string followed by "1", "2" and so on
            // for each band.
            appCompatSeekBar.setContentDescription(equalizerAccess + " " + (i + 1));

            // Final copy so the anonymous listener can read the delta.
            final int delta = delta_band_level;
            appCompatSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // находим на каком seekbar была нажата кнопка и меняем значение level EQ в соответствии с прогрессом
                    for (short j = 0; j < bands_number; j++){
                        // сохраняем значения EQ
                        if (mSeekBarsEQ.get(j) == seekBar) mEQValuesList.set(j, valueEqualizer);
                    }
                    Preferences.setEqualizerValues(EqualizerActivity.this, mEQValuesList);
                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser){
                        seekBar.setProgress(progress);
                        // Inverse of the progress mapping, using integer step size delta / 20,
                        // e.g. 3000 / 20 = 150 and progress 10 gives -1500 + 1500 = 0.
                        valueEqualizer = min_band_level + (delta / STEP_SEEKBAR) * progress;
                        for (short j = 0; j < bands_number; j++){
                            // находим на каком seekbar была нажата кнопка и меняем значение level EQ в соответствии с прогрессом
                            if (mSeekBarsEQ.get(j) == seekBar) mPlayerService.changeEqualizer(j, (short) valueEqualizer);
                        }
                        // Any manual band change marks the preset as custom, both on the button
                        // and in Preferences.
                        mButtonPreset.setText(R.string.preset_custom);
                        Preferences.setPresetName(EqualizerActivity.this, getString((R.string.preset_custom)));
                    }
                }
            });
            // Appended after its listener is set, so the list position matches band index i.
            mSeekBarsEQ.add(appCompatSeekBar);
        }

        // switcher
        SwitchCompat equalizerSwitch = findViewById(R.id.equalizer_enabled);
        // The state is restored before the listener is attached, so this setChecked call does not
        // reach the service.
        equalizerSwitch.setChecked(Preferences.getEqualizerEnable(EqualizerActivity.this));
        equalizerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setEqualizerEnable(EqualizerActivity.this, isChecked);
                // The service switches the effect first, then updateUI dims or restores the
                // controls.
                mPlayerService.manageAudioEffect(isChecked);
                updateUI(isChecked);
        }});

        // кнопка сброса значений EQ
        mButtonReset = findViewById(R.id.equalizer_reset);
        mButtonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset puts every band at the midpoint, sets bass boost to 0 and saves both, then
                // labels and stores the preset as flat.
                int updateValue = (max_band_level + min_band_level) / 2;
                for (short i = 0; i < bands_number; i++){
                    mEQValuesList.set(i, updateValue);
                    mPlayerService.changeEqualizer(i, (short) updateValue);
                    double partEQValue = updateValue - min_band_level;
                    double divisionValue = partEQValue / delta_band_level;
                    // The midpoint maps to about half the scale, e.g. 10 for a symmetric range.
                    int resultProgress = (int) (divisionValue * STEP_SEEKBAR);
                    // Progress set from code is not fromUser, so the band listeners neither call
                    // the service again nor switch the preset to custom.
                    mSeekBarsEQ.get(i).setProgress(resultProgress);
                }
                Preferences.setEqualizerValues(EqualizerActivity.this, mEQValuesList);
                mPlayerService.changeBassBoost(0);
                mSeekBarBassBoost.setProgress(0);
                Preferences.setBassBoost(EqualizerActivity.this, 0);
                mButtonPreset.setText(R.string.preset_flat);
                Preferences.setPresetName(EqualizerActivity.this, getString(R.string.preset_flat));
            }
        });

        // Frees the temporary effect after its band, range and preset data have been read.
        equalizer.release();
        // Runs after the sliders exist, since updateUI iterates over mSeekBarsEQ.
        updateUI(Preferences.getEqualizerEnable(EqualizerActivity.this));
    }

    @Override
    public void onPause(){
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while the
        // screen is in the foreground.
        unregisterReceiver(mMessageReceiver);
    }

    // включение приема сообщений от других окон при возвращении к активности
    @Override
    public void onResume(){
        super.onResume();
        // Hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The RECEIVER_NOT_EXPORTED flag exists from API 33 (Tiramisu) and keeps broadcasts from
        // other apps out; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_EQUALIZER_UI"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_EQUALIZER_UI"));
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        // BIND_AUTO_CREATE starts the service if needed; mPlayerService is set later and
        // asynchronously, in onServiceConnected.
        Intent intent = new Intent(this, PlayerService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop(){
        super.onStop();
        if (isPlayerServiceBound) {
            unbindService(mServiceConnection);
            isPlayerServiceBound = false;
        }
    }

    // применение выбранного preset-а и обновление UI
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            Equalizer equalizer;
            // The -1 default marks a missing extra; only presets that the device has are applied.
            short preset = (short) intent.getIntExtra("ru.ixbelia.capriceradio.preset", -1);
            if (preset >= 0 && preset < mPresetList.size()){
                // usePreset on a temporary effect lets getBandLevel read the levels that preset
                // defines, which are then copied into the list and the sliders; the service
                // applies the same preset itself through changePreset.
                equalizer = new Equalizer(0, 1);
                equalizer.usePreset(preset);
                mPlayerService.changePreset(preset);
                for (short i = 0; i < bands_number; i++){
                    mEQValuesList.set(i, (int) equalizer.getBandLevel(i));
                    // Same level-to-progress mapping as in onCreate.
                    double partEQValue = equalizer.getBandLevel(i) - min_band_level;
                    double divisionValue = partEQValue / (max_band_level - min_band_level);
                    int resultProgress = (int) (divisionValue * STEP_SEEKBAR);
                    mSeekBarsEQ.get(i).setProgress(resultProgress);
                }
                Preferences.setEqualizerValues(EqualizerActivity.this, mEQValuesList);
                // The name is read back from Preferences rather than from mPresetList, so the
                // button shows whatever name is stored at that moment.
                mButtonPreset.setText(Preferences.getPresetName(EqualizerActivity.this));
                equalizer.release();
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on PlayerService returning its MyBinder to this in-process client.
            PlayerService.MyBinder binder = (PlayerService.MyBinder) service;
            mPlayerService = binder.getService();
            isPlayerServiceBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; mPlayerService keeps the last reference.
            isPlayerServiceBound = false;
        }
    };

    // делаем недоступным EQ и BassBoost при отключении Equalizer
    private void updateUI(boolean isChecked){
        // Enabled controls are drawn at alpha 255 and 1f; disabled ones at 75 of 255 and 0.34f,
        // with setEnabled(false) blocking input.
        if (isChecked){
            for (short i = 0; i < bands_number; i++){
                mSeekBarsEQ.get(i).setEnabled(true);
                mSeekBarsEQ.get(i).getProgressDrawable().setAlpha(255);
                mSeekBarsEQ.get(i).getThumb().setAlpha(255);
            }
            mSeekBarBassBoost.setEnabled(true);
            mSeekBarBassBoost.getProgressDrawable().setAlpha(255);
            mSeekBarBassBoost.getThumb().setAlpha(255);
            mButtonPreset.setEnabled(true);
            mButtonPreset.setAlpha(1f);
            mButtonReset.setEnabled(true);
            mButtonReset.setAlpha(1f);
        } else {
            for (short i = 0; i < bands_number; i++){
                mSeekBarsEQ.get(i).setEnabled(false);
                mSeekBarsEQ.get(i).getProgressDrawable().setAlpha(75);
                mSeekBarsEQ.get(i).getThumb().setAlpha(75);
            }
            mSeekBarBassBoost.setEnabled(false);
            mSeekBarBassBoost.getProgressDrawable().setAlpha(75);
            mSeekBarBassBoost.getThumb().setAlpha(75);
            mButtonPreset.setEnabled(false);
            mButtonPreset.setAlpha(0.34f);
            mButtonReset.setEnabled(false);
            mButtonReset.setAlpha(0.34f);
        }
    }

    // перевод числового значения частоты (в миллигерцах) в текст под seekbar
    public String mHzToString (int currentHz, int nextHz){
        // Uses the midpoint of the range when currentHz <= nextHz, computed with integer division
        // before widening, and otherwise currentHz alone.
        double frequency = (currentHz <= nextHz) ? ((currentHz + nextHz) / 2) : (currentHz);
        if (frequency < 1000) { // меньше 1 Hz
            // Values under 1000 mHz produce an empty label.
            return "";
        } else {
            if (frequency < 1000000) { // меньше 1 kHz
                // E.g. 75000 mHz becomes "75Hz".
                return ((int) (frequency / 1000)) + "Hz";
            } else { // 1 kHz и выше
                // E.g. 3600000 mHz / 100000 = 36, rounded and divided by 10, gives "3.6kHz", which
                // keeps one decimal.
                return (double) Math.round(frequency / 100000) / 10 + "kHz";
            }
        }
    }
}
