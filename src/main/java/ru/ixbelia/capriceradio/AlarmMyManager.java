/*
 * Schedules and cancels the alarm broadcast to AlarmReceiver through the system AlarmManager, and
 * computes how long it is until the alarm next fires. setAlarm and cancelAlarm build the same
 * PendingIntent, with request code 0, the same component and the same flags, so a later cancel
 * matches an earlier schedule. They also enable or disable the receiver component. The instance
 * and the AlarmManager it wraps are static and are taken from the context given to the first get.
 */
package ru.ixbelia.capriceradio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Calendar;

class AlarmMyManager {

    private static AlarmMyManager sAlarmMyManager;
    private static AlarmManager alarmManager;

    public static AlarmMyManager get(Context context) {
        if (sAlarmMyManager == null) {
            sAlarmMyManager = new AlarmMyManager(context);
        }
        return sAlarmMyManager;
    }

    private AlarmMyManager(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    void setAlarm(Context context, Alarm alarm) {
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // The PendingIntent is immutable on Android 6 and later. cancelAlarm must build it with
        // identical flags for its cancel to match.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), flag);

        if (alarmManager != null) {
            // Any earlier pending alarm is dropped before the new one is set.
            alarmManager.cancel(alarmIntent);
        }

        // The trigger time is the next occurrence of the stored hour and minute: today if that
        // time is still ahead, otherwise tomorrow. For example, at 08:30 an alarm for 07:00 is set
        // for 07:00 tomorrow. The repeating-day flags are not read here.
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTimeInMillis(System.currentTimeMillis());
        alarmCalendar.set(Calendar.HOUR_OF_DAY, alarm.getTimeHour());
        alarmCalendar.set(Calendar.MINUTE, alarm.getTimeMinute());
        alarmCalendar.set(Calendar.SECOND, 0);
        alarmCalendar.set(Calendar.MILLISECOND, 0);

        if (alarmCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            alarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Without exact-alarm permission nothing is scheduled, even though the old alarm has
        // already been cancelled.
        if (checkPermissionScheduleExactAlarm()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), alarmIntent);
        }
    }

    void cancelAlarm(Context context) {
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), flag);
        alarmManager.cancel(alarmIntent);

        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Disables AlarmReceiver, which stays off until setAlarm enables it again.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Returns the milliseconds from now to the next trigger. Without repeating, a time that has
     * already passed today moves to tomorrow. With repeating, flag 0 is Monday and flag 6 is
     * Sunday. The loop walks forward from today, adding one day per step until it finds a set
     * flag, and skips today if today's time has passed.
     */
    static long calculateAlarmDay(Alarm alarm) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());

        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTimeInMillis(System.currentTimeMillis());
        alarmCalendar.set(Calendar.HOUR_OF_DAY, alarm.getTimeHour());
        alarmCalendar.set(Calendar.MINUTE, alarm.getTimeMinute());
        alarmCalendar.set(Calendar.SECOND, 0);
        alarmCalendar.set(Calendar.MILLISECOND, 0);

        int daysToAdd = 0;

        if (alarmCalendar.before(currentTime) && !alarm.isRepeating()) {
            daysToAdd = 1;
        }

        // Sunday is moved to the end so that the week starts on Monday
        int currentDay = currentTime.get(Calendar.DAY_OF_WEEK);
        if (currentDay == 1) {
            currentDay = 8;
        }

        if (alarm.isRepeating()) {
            boolean[] days = alarm.getRepeatingDays();

            // j runs from 2 to 8 (Monday to Sunday) and then wraps back to 2. Example: on Friday
            // at 08:00, with the alarm at 07:00 and flags 1111100, Friday is set but already
            // passed (1 day), Saturday is unset (2), Sunday is unset (3) and Monday is set. So 3
            // days are added.
            int j = currentDay - 1;
            for (int i = 0; i != 7; i++) {
                if (j <= 7) {
                    j += 1;
                } else {
                    j = 2;
                }
                if (days[j - 2] & alarmCalendar.before(currentTime) & i == 0) {
                    daysToAdd++;
                    continue;
                }
                if (days[j - 2]) {
                    break;
                } else {
                    daysToAdd++;
                }
            }
        }

        alarmCalendar.add(Calendar.DATE, daysToAdd);

        return alarmCalendar.getTimeInMillis() - currentTime.getTimeInMillis();
    }

    /**
     * Android 12 and later ask AlarmManager.canScheduleExactAlarms. Earlier versions always report
     * true.
     */
    boolean checkPermissionScheduleExactAlarm(){
        boolean flag;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flag = alarmManager.canScheduleExactAlarms();
        else flag = true;
        return flag;
    }
}
