/*
 * Drives the alarm clock under Robolectric, from the alarm screen to what rings. The screen
 * schedules an alarm with the shadow AlarmManager. The test moves SystemClock's wall time past the
 * trigger and sends the stored PendingIntent itself, which reaches AlarmReceiver. The receiver's
 * started services and activities are read back from the shadow application and only run where a
 * test builds them. Every test relies on setUp clearing the lab singletons, and on the jan helper
 * for local times whose weekdays the assertions are built around.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * J15: the alarm clock, from its screen to the ring. The app's package is instrumented so that its
 * System.currentTimeMillis() follows SystemClock.setCurrentTimeMillis().
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ru.ixbelia.capriceradio")
public class AlarmTest {

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        // The labs are process singletons; each test gets its own application and database.
        for (Class<?> c : new Class<?>[]{AlarmLab.class, AlarmMyManager.class, RadioLab.class}) {
            // Only fields declared with the class's own type are cleared, that is the cached
            // instance, so the next get() builds a fresh one on this test's application and
            // database.
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Exact alarms are granted up front so that switching the alarm on schedules it; the
        // permission test withdraws this in its own body.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** January 2025: the 13th is a Monday. */
    private static long jan(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Clearing drops the current seconds and milliseconds, so the result lies exactly on the
        // minute and can be compared for equality with trigger times.
        c.clear();
        c.set(2025, Calendar.JANUARY, day, hour, minute);
        return c.getTimeInMillis();
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static void idle() {
        // Runs what is posted to the main looper, such as the picker's and dialog's fragment
        // transactions, before the test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setAlarmOnStationPageThenRingOnlineAndOffline() throws Exception {
        // Thirty seconds before Wednesday 06:00, so the preset 07:00 is 1 h 0 min 30 s away and
        // the first toast reads "1 h 0 min"; 07:30 later reads "1 h 30 min".
        SystemClock.setCurrentTimeMillis(jan(15, 6, 0) - 30000);
        // The station at index 2 of the lab's list; its id is what the alarm must later play and
        // pass to the station page.
        int radioId = RadioLab.get(app).getRadios().get(2).getId();
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class,
                AlarmActivity.newInstance(app, radioId)).setup();
        AlarmActivity activity = controller.get();
        SwitchCompat switchEnabled = activity.findViewById(R.id.alarm_enabled);

        // Switch on the preset 07:00, then pick 07:30 in the time picker.
        switchEnabled.performClick();
        assertEquals("Alarm rings in 1 h 0 min", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.alarm_time).performClick();
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("timePicker");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(7, 30);
        // Confirming the picker keeps the alarm on and moves it to 07:30, as the second toast, the
        // time label and the checked switch show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Alarm rings in 1 h 30 min", ShadowToast.getTextOfLatestToast());
        assertEquals("07:30", activity.mAlarmTime.getText().toString());
        assertTrue(switchEnabled.isChecked());

        // getNextScheduledAlarm removes the alarm it returns, so the null peek that follows proves
        // exactly one alarm was scheduled.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager().getNextScheduledAlarm();
        assertNull(alarmManager().peekNextScheduledAlarm());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        assertEquals(jan(15, 7, 30), scheduled.getTriggerAtMs());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, scheduled.getWindowLengthMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName());

        // Online: the station plays and its page opens as an alarm launch.
        // AlarmManager delivers a moment after the trigger time.
        SystemClock.setCurrentTimeMillis(jan(15, 7, 30) + 1000);
        // The shadow AlarmManager never fires on its own, so the test sends the scheduled
        // PendingIntent after moving the clock one second past the trigger.
        scheduled.operation.send();
        idle();
        // Online, the receiver starts playback in PlayerService, stores the station and the alarm
        // flag in Preferences, and opens the station page.
        Intent play = shadowApp.getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals(PlayerService.ACTION_PLAYBACK, play.getAction());
        assertEquals(radioId, Preferences.getStationPlay(app));
        assertTrue(Preferences.getIsAlarm(app));
        Intent page = shadowApp.getNextStartedActivity();
        assertEquals(RadioActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("notification", false));
        assertEquals(radioId, page.getIntExtra("radioId", 0));
        // A one-off alarm is switched off once it has rung.
        assertFalse(AlarmLab.get(app).getAlarm().isEnabled());
        assertNull(alarmManager().peekNextScheduledAlarm());

        // Offline, the next morning: the alarm screen and the alarm tone.
        controller.pause().resume();
        // After pause and resume the switch shows the stored alarm, which the ring has switched
        // off.
        assertFalse(switchEnabled.isChecked());
        // Switching on again at Wednesday 07:30 schedules the next 07:30, Thursday's, since
        // today's has passed; the clock is moved there below.
        switchEnabled.performClick();
        // With no active network the receiver takes the offline path: the alarm tone service and
        // the no-internet screen instead of the station.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SystemClock.setCurrentTimeMillis(jan(16, 7, 30) + 1000);
        alarmManager().getNextScheduledAlarm().operation.send();
        idle();
        Intent tone = shadowApp.getNextStartedService();
        assertEquals(AlarmNoInternetPlayService.class.getName(), tone.getComponent().getClassName());
        Intent screen = shadowApp.getNextStartedActivity();
        assertEquals(AlarmNoInternetActivity.class.getName(), screen.getComponent().getClassName());

        // The notification's stop action stops the tone and closes the alarm screen.
        AlarmNoInternetActivity noInternet = Robolectric.buildActivity(AlarmNoInternetActivity.class,
                screen).setup().get();
        assertEquals("07:30", ((android.widget.TextView) noInternet
                .findViewById(R.id.alarm_no_internet_text_time)).getText().toString());
        // The device's alarm tone, one minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The tone service is started by hand with the intent the receiver issued; the media info
        // provider above lets its player treat the tone as one minute long.
        ServiceController<AlarmNoInternetPlayService> service =
                Robolectric.buildService(AlarmNoInternetPlayService.class, tone).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Alarm", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stop", notification.actions[0].title.toString());
        // Sending the notification's first action must both stop the tone service and finish the
        // alarm screen built above.
        notification.actions[0].actionIntent.send();
        idle();
        assertEquals(AlarmNoInternetPlayService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
        assertTrue(noInternet.isFinishing());
    }

    @Test
    public void calculateAlarmDayAcrossTheWeek() {
        // calculateAlarmDay returns the milliseconds from now to the next ring, so each
        // expectation is the difference of two local times.
        Alarm alarm = new Alarm();
        alarm.setTimeHour(7);
        alarm.setTimeMinute(0);

        // Wednesday 06:00: later today, repeating or not.
        SystemClock.setCurrentTimeMillis(jan(15, 6, 0));
        assertEquals(jan(15, 7, 0) - jan(15, 6, 0), AlarmMyManager.calculateAlarmDay(alarm));
        alarm.setRepeating(true);
        alarm.setRepeatingDays("1111100");
        // Wednesday is ticked in "1111100" (Monday to Friday), and 07:00 is still ahead, so both
        // cases give one hour.
        assertEquals(jan(15, 7, 0) - jan(15, 6, 0), AlarmMyManager.calculateAlarmDay(alarm));

        // Wednesday 09:00: today's time has passed, so Thursday.
        SystemClock.setCurrentTimeMillis(jan(15, 9, 0));
        assertEquals(jan(16, 7, 0) - jan(15, 9, 0), AlarmMyManager.calculateAlarmDay(alarm));

        // Friday 09:00, Monday to Friday: over the weekend to Monday.
        SystemClock.setCurrentTimeMillis(jan(17, 9, 0));
        // From Friday 09:00 the next ticked day is Monday: three days less two hours, 70 hours.
        assertEquals(jan(20, 7, 0) - jan(17, 9, 0), AlarmMyManager.calculateAlarmDay(alarm));

        // Saturday 06:00, Sunday only: Sunday, the last slot of the week.
        alarm.setRepeatingDays("0000001");
        SystemClock.setCurrentTimeMillis(jan(18, 6, 0));
        // Saturday 06:00 to Sunday 07:00 is 25 hours.
        assertEquals(jan(19, 7, 0) - jan(18, 6, 0), AlarmMyManager.calculateAlarmDay(alarm));

        // Sunday 08:00, Sunday only: a full week ahead.
        SystemClock.setCurrentTimeMillis(jan(19, 8, 0));
        // Sunday's 07:00 has passed and Sunday is the only ticked day, so the answer is seven days
        // less one hour, 167 hours.
        assertEquals(jan(26, 7, 0) - jan(19, 8, 0), AlarmMyManager.calculateAlarmDay(alarm));

        // Not repeating, Sunday 08:00: tomorrow.
        alarm.setRepeating(false);
        // A one-off alarm ignores the day string and takes the next 07:00, 23 hours on.
        assertEquals(jan(20, 7, 0) - jan(19, 8, 0), AlarmMyManager.calculateAlarmDay(alarm));
    }

    @Test
    public void repeatingAlarmRingsOnlyOnTickedDays() throws Exception {
        // The alarm is configured in the lab directly, without the screen, before the receiver is
        // called as AlarmManager would call it.
        AlarmLab alarmLab = AlarmLab.get(app);
        Alarm alarm = alarmLab.getAlarm();
        alarm.setEnabled(true);
        alarm.setRepeating(true);
        alarm.setRepeatingDays("1111100");
        alarm.setTimeHour(7);
        alarm.setTimeMinute(30);
        alarm.setRadioID(RadioLab.get(app).getRadios().get(0).getId());
        alarmLab.updateAlarm(alarm);

        // Saturday: silent, only the next alarm is set.
        SystemClock.setCurrentTimeMillis(jan(18, 7, 30) + 1000);
        // The receiver runs one second after Saturday 07:30; Saturday is unticked in "1111100", so
        // nothing starts.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertNull(shadowApp.getNextStartedService());
        assertNull(shadowApp.getNextStartedActivity());
        // The expected next trigger is Sunday 07:30, though Sunday is unticked too, so the day is
        // checked when the alarm fires, not when it is scheduled.
        assertEquals(jan(19, 7, 30), alarmManager().getNextScheduledAlarm().getTriggerAtMs());

        // Monday: it rings, stays on and is set for Tuesday.
        SystemClock.setCurrentTimeMillis(jan(20, 7, 30) + 1000);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertNotNull(shadowApp.getNextStartedService());
        assertEquals(RadioActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        // Unlike the one-off alarm of the first test, a repeating alarm stays enabled after
        // ringing and is set for the next day.
        assertTrue(alarmLab.getAlarm().isEnabled());
        assertEquals(jan(21, 7, 30), alarmManager().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void withoutExactAlarmPermissionTheSwitchStaysOffAndAsks() {
        // Without exact alarms, switching on must leave the switch off, store nothing, schedule
        // nothing and show the permission dialog instead.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class,
                AlarmActivity.newInstance(app, 1)).setup().get();
        SwitchCompat switchEnabled = activity.findViewById(R.id.alarm_enabled);

        switchEnabled.performClick();
        idle();
        assertFalse(switchEnabled.isChecked());
        assertFalse(AlarmLab.get(app).getAlarm().isEnabled());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AlertPermissionDialog");
        assertTrue(dialog instanceof PermissionAlertDialogFragment);

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowApp.getNextStartedActivity();
        // The dialog's positive button opens the system's exact-alarm settings for this package,
        // addressed by a "package:" URI.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
