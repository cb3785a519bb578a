package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * Fires at the alarm time. Online it plays the alarm's station and opens its page over the lock
 * screen; offline it sounds the alarm tone with AlarmNoInternetActivity. Then a repeating alarm is
 * set for the next day and a one-off alarm is switched off.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmLab alarmLab = AlarmLab.get(context);
        Alarm alarm = alarmLab.getAlarm();
        // An alarm switched off after it was scheduled does not ring.
        if (alarm == null || !alarm.isEnabled()) {
            return;
        }

        // AlarmMyManager schedules every day at the alarm time, so a repeating alarm checks the
        // day here. Calendar counts Sunday as 1, so (day + 5) % 7 gives 0 for Monday.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if (alarm.isRepeating() && !alarm.getRepeatingDay(today)) {
            AlarmMyManager.get(context).setAlarm(context, alarm);
            return;
        }

        if (PlayerTools.isOnline(context)) {
            Preferences.setStationPlay(context, alarm.getRadioID());
            // RadioActivity reads this flag to show over the lock screen, then clears it.
            Preferences.setIsAlarm(context, true);

            Intent playIntent = new Intent(context, PlayerService.class);
            playIntent.setAction(PlayerService.ACTION_PLAYBACK);
            startService(context, playIntent);

            Intent radioIntent = new Intent(context, RadioActivity.class);
            radioIntent.putExtra("notification", true);
            radioIntent.putExtra("radioId", alarm.getRadioID());
            radioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(radioIntent);
        } else {
            startService(context, new Intent(context, AlarmNoInternetPlayService.class));

            Intent noInternetIntent = new Intent(context, AlarmNoInternetActivity.class);
            noInternetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(noInternetIntent);
        }

        if (alarm.isRepeating()) {
            AlarmMyManager.get(context).setAlarm(context, alarm);
        } else {
            alarm.setEnabled(false);
            alarmLab.updateAlarm(alarm);
        }
    }

    // From API 26 a service started from the background has to be a foreground service.
    private static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
