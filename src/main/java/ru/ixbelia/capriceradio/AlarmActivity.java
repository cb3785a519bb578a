/*
 * Screen for editing the single stored alarm: its time, on/off state, repeat flag, day toggles and
 * station. Each control writes the changed Alarm through AlarmLab. It may then arm or cancel the
 * system alarm through AlarmMyManager. It then calls updateUI, which reloads the alarm from
 * AlarmLab and redraws every view. When exact-alarm permission is missing, the alarm is forced off
 * and a permission dialog is shown. Changes made elsewhere, such as in the station picker, reach
 * this screen through an UPDATE_ALARM_UI broadcast, whose receiver is registered only between
 * onResume and onPause.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

public class AlarmActivity extends AppCompatActivity {

    /**
     * Intent extra key for the station id passed in by newInstance.
     */
    private final static String ARG_PARAM = "ru.ixbelia.capriceradio.radio_id";
    private final static String DIALOG_ALARM = "AlarmDialog";
    private final static String DIALOG_PERMISSION_ALERT = "AlertPermissionDialog";
    private Alarm alarm;
    private AlarmLab alarmLab;
    /**
     * Station id from the launching intent. It is static, so every instance shares it, and each
     * onCreate overwrites it. updateUI falls back to it when the stored alarm has no station, and
     * the station picker receives it as the current station.
     */
    private static int sRadioID;
    TextView mAlarmTime;
    SwitchCompat mSwitchAlarmEnabled;
    CheckBox mCheckBoxAlarmRepeat;
    Button mButtonStation;
    LinearLayout mLinearLayoutDays;
    LinearLayout mLinearLayoutHideShow;

    /**
     * Builds the launch intent. onCreate reads the id back and uses 1 when the extra is absent.
     */
    public static Intent newInstance(Context context, int radioID) {
        Intent arguments = new Intent(context, AlarmActivity.class);
        arguments.putExtra(ARG_PARAM, radioID);
        return arguments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sRadioID = getIntent().getIntExtra(ARG_PARAM, 1);
        setContentView(R.layout.activity_alarm);

        alarmLab = AlarmLab.get(this);
        // Loaded once here so the first switch and checkbox states can be set. Each updateUI call
        // replaces this reference with a fresh copy from AlarmLab.
        alarm = alarmLab.getAlarm();

        mAlarmTime = findViewById(R.id.alarm_time);
        mLinearLayoutDays = findViewById(R.id.alarm_days);
        mLinearLayoutHideShow = findViewById(R.id.alarm_hide_show);

        mSwitchAlarmEnabled = findViewById(R.id.alarm_enabled);
        mCheckBoxAlarmRepeat = findViewById(R.id.alarm_repeat);
        mButtonStation = findViewById(R.id.alarm_button_station);

        ImageView buttonBack = findViewById(R.id.alarm_button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAlarmTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmMyManager alarmMyManager = AlarmMyManager.get(AlarmActivity.this);
                // The time picker opens only when exact-alarm permission is granted. Otherwise the
                // alarm is switched off and saved, and the permission dialog is shown instead.
                if (alarmMyManager.checkPermissionScheduleExactAlarm()) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    TimePickerDialogFragment dialog = new TimePickerDialogFragment();
                    dialog.show(fragmentManager, "timePicker");
                } else {
                    alarm.setEnabled(false);
                    alarmLab.updateAlarm(alarm);
                    updateUI();
                    showPermissionAlertDialog();
                }
            }
        });

        // The initial state is set before the listener is attached, so restoring it does not
        // schedule anything. Later setChecked calls in updateUI fire the listener only when the
        // value actually changes.
        mSwitchAlarmEnabled.setChecked(alarm.isEnabled());
        mSwitchAlarmEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AlarmMyManager alarmMyManager = AlarmMyManager.get(AlarmActivity.this);
                if (alarmMyManager.checkPermissionScheduleExactAlarm()) {
                    alarm.setEnabled(isChecked);
                    alarmLab.updateAlarm(alarm);
                    if (alarm.isEnabled()) {
                        // Time until the next trigger in milliseconds, split into days, hours and
                        // minutes for the toast. Example: 95,400,000 ms gives 1 day, 26 % 24 = 2
                        // hours and 1,590 % 60 = 30 minutes. The int cast holds values up to about
                        // 24 days.
                        int difference = (int) AlarmMyManager.calculateAlarmDay(alarm);
                        int days = (difference / (1000 * 60 * 60 * 24)) % 7;
                        int hours = (difference / (1000 * 60 * 60)) % 24;
                        int minutes = (difference / (1000 * 60)) % 60;
                        if (days >= 1) {
                            Toast.makeText(AlarmActivity.this, getString(R.string.alarm_set_days,
                                    days, hours, minutes), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AlarmActivity.this, getString(R.string.alarm_set_hours_minutes,
                                    hours, minutes), Toast.LENGTH_SHORT).show();
                        }
                        // The system alarm is armed after the toast is shown. Switching off
                        // cancels it instead.
                        AlarmMyManager.get(AlarmActivity.this).setAlarm(AlarmActivity.this,
                                alarm);
                    } else {
                        AlarmMyManager.get(AlarmActivity.this).cancelAlarm(AlarmActivity.this);
                    }
                    updateUI();
                } else {
                    // Without permission the disabled state is saved, and updateUI pushes the
                    // switch back off.
                    alarm.setEnabled(false);
                    alarmLab.updateAlarm(alarm);
                    updateUI();
                    showPermissionAlertDialog();
                }
            }
        });

        mButtonStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                AlarmDialogFragmentRadios dialog = AlarmDialogFragmentRadios.newInstance(sRadioID);
                dialog.show(fragmentManager, DIALOG_ALARM);
            }
        });

        mCheckBoxAlarmRepeat.setChecked(alarm.isRepeating());
        mCheckBoxAlarmRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm.setRepeating(isChecked);

                // Turning repeat on while no day is selected would leave nothing to repeat on. In
                // that case the seven day flags fall back to having the first five set.
                if (alarm.getRepeatingDaysString().equals("0000000") & alarm.isRepeating()) {
                    alarm.setRepeatingDays("1111100");
                }

                alarmLab.updateAlarm(alarm);
                // The system alarm is armed again with the saved settings whenever this box
                // changes.
                AlarmMyManager.get(AlarmActivity.this).setAlarm(AlarmActivity.this,
                        alarm);
                updateUI();
            }
        });

        // Child i of the days row toggles day flag i of the alarm, so the child order must match
        // the flag order.
        for (int i = 0; i < mLinearLayoutDays.getChildCount(); i++) {
            final int day = i;
            mLinearLayoutDays.getChildAt(day).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a day turns repeating on. Clearing the last selected day turns
                    // repeating back off.
                    if (!alarm.isRepeating()) {
                        alarm.setRepeating(true);
                    }

                    alarm.setRepeatingDay(day, !alarm.getRepeatingDay(day));
                    if (alarm.getRepeatingDaysString().equals("0000000")) {
                        alarm.setRepeating(false);
                    }
                    alarmLab.updateAlarm(alarm);
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws an exception.
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Android 13 and later take a registration flag, and the receiver is registered as
        // exported there. Older versions use the two-argument overload.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_EXPORTED : 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_ALARM_UI"), flag);
        } else{
            registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_ALARM_UI"));
        }

        // Redraws on every resume, so changes made while the screen was hidden, such as a revoked
        // permission, are shown.
        updateUI();
    }

    /**
     * Redraws when a broadcast with the UPDATE_ALARM_UI action arrives, as sent by the station
     * picker. Null actions and any other action are ignored.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("ru.ixbelia.capriceradio.UPDATE_ALARM_UI")) {
                    updateUI();
                }
            }
        }
    };

    /**
     * Reloads the alarm from AlarmLab rather than reusing the field, so edits saved by other
     * components are picked up.
     */
    private void updateUI() {
        alarm = alarmLab.getAlarm();

        // If exact-alarm permission has been revoked, the stored alarm is forced off before the
        // switch is drawn.
        if (!AlarmMyManager.get(this).checkPermissionScheduleExactAlarm()) {
            alarm.setEnabled(false);
            alarmLab.updateAlarm(alarm);
        }

        String hours;
        String minutes;
        // Pads each part with a leading zero to give HH:MM. For example, hour 7 and minute 5 give
        // 07:05.
        if (alarm.getTimeHour() < 10) {
            hours = "0" + alarm.getTimeHour();
        } else {
            hours = "" + alarm.getTimeHour();
        }

        if (alarm.getTimeMinute() < 10) {
            minutes = "0" + alarm.getTimeMinute();
        } else {
            minutes = "" + alarm.getTimeMinute();
        }

        mAlarmTime.setText(hours + ":" + minutes);

        mSwitchAlarmEnabled.setChecked(alarm.isEnabled());
        mCheckBoxAlarmRepeat.setChecked(alarm.isRepeating());

        // The days and repeat controls are shown only while the alarm is enabled.
        if (alarm.isEnabled()) {
            mLinearLayoutHideShow.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutHideShow.setVisibility(View.GONE);
        }

        // A radio id below 1 means no station is stored yet. The station from the launching intent
        // is then shown and saved as the alarm's station.
        if (alarm.getRadioID() < 1) {
            RadioLab radioLab = RadioLab.get(this);
            Radio radio = radioLab.getRadio(sRadioID);
            mButtonStation.setText(radio.getName());
            alarm.setRadioID(sRadioID);
            alarmLab.updateAlarm(alarm);
        } else {
            RadioLab radioLab = RadioLab.get(this);
            Radio radio = radioLab.getRadio(alarm.getRadioID());
            mButtonStation.setText(radio.getName());
        }

        int color;

        // Selected days use the accent colour when repeating is on and the scrollbar colour when
        // it is off. Unselected days always use the primary colour.
        if (alarm.isRepeating()) {
            color = R.color.ColorAccent;
        } else {
            color = R.color.Scrollbar;
        }

        for (int i = 0; i < mLinearLayoutDays.getChildCount(); i++) {
            if (alarm.getRepeatingDay(i)) {
                mLinearLayoutDays.getChildAt(i).setBackgroundResource(color);
            } else {
                mLinearLayoutDays.getChildAt(i).setBackgroundResource(R.color.ColorPrimary);
            }
        }
    }

    /**
     * Called whenever an action needs exact-alarm permission that has not been granted.
     */
    void showPermissionAlertDialog() {
        FragmentManager manager = getSupportFragmentManager();
        PermissionAlertDialogFragment dialog = PermissionAlertDialogFragment.newInstance();
        dialog.show(manager, DIALOG_PERMISSION_ALERT);
    }
}
