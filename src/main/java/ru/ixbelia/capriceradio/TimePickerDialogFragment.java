/*
 * Sets the single alarm from a time picker. onCreateDialog loads the alarm from AlarmLab and opens
 * a 24-hour picker preset to the current time. onTimeSet saves the chosen time with the alarm
 * enabled, schedules it through AlarmMyManager, broadcasts a UI refresh and, if the picker is
 * still on screen, shows a toast with how long until it rings.
 */
package ru.ixbelia.capriceradio;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerDialogFragment  extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private AlarmLab alarmLab;
    private Alarm alarm;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        alarmLab = AlarmLab.get(getActivity());
        // Kept in fields because onTimeSet, which runs later, updates and saves this same object.
        alarm = alarmLab.getAlarm();

        // Устанавливаем текущее время по умолчанию
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // создаем новый объект TimePickerDialog и возвращаем его
        return new TimePickerDialog(getActivity(), this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Saving before scheduling means AlarmMyManager and the refreshed screens see the new
        // time.
        alarm.setTimeHour(hourOfDay);
        alarm.setTimeMinute(minute);
        alarm.setEnabled(true);
        alarmLab.updateAlarm(alarm);

        // устанавливаем будильник
        AlarmMyManager.get(getActivity()).setAlarm(getActivity(),alarm);

        // Tells open screens to redraw the alarm state.
        Intent intent = new Intent("ru.ixbelia.capriceradio.UPDATE_ALARM_UI");
        getActivity().sendBroadcast(intent);

        // выводим сообщение, через сколько сработает будильник
        if (view.isShown())
        {
            // Treated as milliseconds until the alarm. Example: 93,780,000 gives days 1, hours 26
            // % 24 = 2, minutes 1563 % 60 = 3.
            long milliseconds = AlarmMyManager.calculateAlarmDay(alarm);
            int miliseconds = (int) milliseconds;
            // 86400000 - один день, 3600000 - один час, 60000 - одна минута
            int days = (miliseconds / 86400000) % 7;
            int hours = (miliseconds / 3600000) % 24;
            int minutes = (miliseconds / 60000) % 60;

            // Less than a full day leaves out the days part of the message.
            if (days >= 1){
                Toast.makeText(getActivity(), getString(R.string.alarm_set_days, days, hours, minutes), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.alarm_set_hours_minutes, hours, minutes), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
