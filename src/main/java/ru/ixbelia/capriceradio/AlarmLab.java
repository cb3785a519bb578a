/*
 * Process-wide store for the single alarm row in the alarm table of the app database. The first
 * get creates the instance, opens a writable database and inserts a default row if the table is
 * empty. getAlarm reads the first row into an Alarm, and updateAlarm writes an Alarm over every
 * row in the table. Reads and writes therefore stay consistent only while the table holds one row.
 */
package ru.ixbelia.capriceradio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import ru.ixbelia.capriceradio.database.RadioBaseHelper;

public class AlarmLab {
    private Context mContext;
    private SQLiteDatabase mDatabase;
    /**
     * Created on the first get and then kept for the life of the process.
     */
    private static AlarmLab sAlarmLab;

    public static AlarmLab get(Context context) {
        if (sAlarmLab == null) {
            sAlarmLab = new AlarmLab(context);
        }
        return sAlarmLab;
    }

    private AlarmLab(Context context) {
        // The application context is stored instead of the caller's, so the singleton does not
        // hold on to an activity.
        mContext = context.getApplicationContext();
        try {
            mDatabase = new RadioBaseHelper(mContext).getWritableDatabase();
            Cursor cursor = mDatabase.query("alarm", null, null,
                    null, null, null, null);
            // Default row values: disabled, 07:00, not repeating, and the first five of the seven
            // day flags set. radio_id is not written.
            if (cursor.getCount() < 1){
                ContentValues values = new ContentValues();
                values.put("is_enabled", 0);
                values.put("time_hour", 7);
                values.put("time_minute", 0);
                values.put("repeat", 0);
                values.put("repeating_days", "1111100");
                mDatabase.insert("alarm", null, values);
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.database_unavailable,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public Alarm getAlarm() {
        Cursor cursor = mDatabase.query("alarm", null,
                null, null, null, null, null);
        // Returns null when the table has no rows. Otherwise only the first row is read, and a
        // stored 1 means true for both flag columns.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int isEnabled = cursor.getInt(cursor.getColumnIndex("is_enabled"));
            int repeat = cursor.getInt(cursor.getColumnIndex("repeat"));
            int timeHour = cursor.getInt(cursor.getColumnIndex("time_hour"));
            int timeMinute = cursor.getInt(cursor.getColumnIndex("time_minute"));
            String repeatingDays = cursor.getString(cursor.getColumnIndex("repeating_days"));
            int radioID = cursor.getInt(cursor.getColumnIndex("radio_id"));

            Alarm alarm = new Alarm();
            alarm.setEnabled(isEnabled == 1);
            alarm.setRepeating(repeat == 1);
            alarm.setTimeHour(timeHour);
            alarm.setTimeMinute(timeMinute);
            alarm.setRepeatingDays(repeatingDays);
            alarm.setRadioID(radioID);
            cursor.close();
            return alarm;
        } else {
            cursor.close();
            return null;
        }
    }

    public void updateAlarm(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("is_enabled", alarm.isEnabled() ? 1 : 0);
        values.put("time_hour", alarm.getTimeHour());
        values.put("time_minute", alarm.getTimeMinute());
        values.put("repeat", alarm.isRepeating() ? 1 : 0);
        values.put("repeating_days", alarm.getRepeatingDaysString());
        values.put("radio_id", alarm.getRadioID());
        // There is no where clause, so every row in the table receives these values.
        mDatabase.update("alarm", values, null, null);
    }
}
