/*
 * Opens the capriceradio.db SQLite file and defines its radios, styles and alarm tables from the
 * names in RadioDbSchema and AlarmDbSchema. On a first open onCreate builds all three tables. When
 * the stored version is below 59, onUpgrade copies the ids of favourite radios into
 * RadioLab.saveFavoriteList, drops and rebuilds the radios table, and adds the alarm table if it
 * is absent. The styles table is not touched by the upgrade.
 */
package ru.ixbelia.capriceradio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ru.ixbelia.capriceradio.RadioLab;

public class RadioBaseHelper extends SQLiteOpenHelper {
    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade with the stored old version, but the
     * only branch there tests for versions below 59, so a database already at 59 goes through
     * onUpgrade with no change.
     */
    private static final int VERSION = 59;
    private static final String DATABASE_NAME = "capriceradio.db";

    public RadioBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are listed by name only, with no declared type, so SQLite keeps each value in
        // whatever type it is written with; only _id is typed. The literal table name matches
        // RadioTable.NAME.
        db.execSQL("create table radios(" +

                " _id integer primary key autoincrement, " +

                RadioDbSchema.RadioTable.Cols.ID + ", " +
                RadioDbSchema.RadioTable.Cols.NAME + ", " +

                RadioDbSchema.RadioTable.Cols.URL + ", " +

                 RadioDbSchema.RadioTable.Cols.DESCRIPTION + ", " +

                RadioDbSchema.RadioTable.Cols.FAVORITE + ", " +
                RadioDbSchema.RadioTable.Cols.IMAGE_NAME + ", " +
                RadioDbSchema.RadioTable.Cols.IMAGE_ID + ", " +
                RadioDbSchema.RadioTable.Cols.STYLE + ", " +
                RadioDbSchema.RadioTable.Cols.SHOUTCAST + ")"
        );

        // Written as the literal name matching StyleTable.NAME; onUpgrade never rebuilds this
        // table.
        db.execSQL("create table styles(" +
                " _id integer primary key autoincrement, " +
                RadioDbSchema.StyleTable.Cols.ID + ", " +
                RadioDbSchema.StyleTable.Cols.STYLE + ")"
        );

        // Same layout as the alarm statement in onUpgrade, so a change here must be made in both
        // places.
        db.execSQL("create table " + AlarmDbSchema.AlarmTable.NAME + "(" +
                " _id integer primary key autoincrement, " +
                AlarmDbSchema.AlarmTable.Cols.IS_ENABLED + ", " +
                AlarmDbSchema.AlarmTable.Cols.TIME_HOUR + ", " +
                AlarmDbSchema.AlarmTable.Cols.TIME_MINUTE + ", " +
                 AlarmDbSchema.AlarmTable.Cols.REPEAT + ", " +
                 AlarmDbSchema.AlarmTable.Cols.REPEATING_DAYS + ", " +
                 AlarmDbSchema.AlarmTable.Cols.RADIO_ID + ")"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("oldVersion", Integer.toString(oldVersion));
        Log.d("newVersion", Integer.toString(newVersion));
        Cursor cursor;
        // Any database older than 59 loses its radios rows below, so the favourite ids are saved
        // first.
        if (oldVersion < 59) {

            // Only rows whose favorite value equals exactly 1 are read, while RadioCursorWrapper
            // treats any nonzero value as a favourite.
            cursor = db.query(RadioDbSchema.RadioTable.NAME,
                    new String[]{RadioDbSchema.RadioTable.Cols.ID},
                    RadioDbSchema.RadioTable.Cols.FAVORITE + " = 1",
                    null,
                    null,
                    null,
                    null);
            try {
                // On an empty result moveToFirst leaves the cursor past the end, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // The ids go into a static list on RadioLab; this method only adds to it.
                    RadioLab.saveFavoriteList.add(cursor.getInt(0));

                    cursor.moveToNext();
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }


            // The table is rebuilt empty with no rows copied across; the saved ids are all that
            // remains of the old data.
            db.execSQL("DROP TABLE IF EXISTS " + RadioDbSchema.RadioTable.NAME);
            db.execSQL("create table radios(" +
                    " _id integer primary key autoincrement, " +
                    RadioDbSchema.RadioTable.Cols.ID + ", " +
                    RadioDbSchema.RadioTable.Cols.NAME + ", " +
                    RadioDbSchema.RadioTable.Cols.URL + ", " +
                    RadioDbSchema.RadioTable.Cols.DESCRIPTION + ", " +
                    RadioDbSchema.RadioTable.Cols.FAVORITE + ", " +
                    RadioDbSchema.RadioTable.Cols.IMAGE_NAME + ", " +
                    RadioDbSchema.RadioTable.Cols.IMAGE_ID + ", " +
                    RadioDbSchema.RadioTable.Cols.STYLE + ", " +
                    RadioDbSchema.RadioTable.Cols.SHOUTCAST + ")"
            );

            // With if not exists, an alarm table that is already present keeps its rows; only
            // databases without one get a new empty table.
            db.execSQL("create table if not exists " + AlarmDbSchema.AlarmTable.NAME + "(" +
                    " _id integer primary key autoincrement, " +
                    AlarmDbSchema.AlarmTable.Cols.IS_ENABLED + ", " +
                    AlarmDbSchema.AlarmTable.Cols.TIME_HOUR + ", " +
                    AlarmDbSchema.AlarmTable.Cols.TIME_MINUTE + ", " +
                    AlarmDbSchema.AlarmTable.Cols.REPEAT + ", " +
                    AlarmDbSchema.AlarmTable.Cols.REPEATING_DAYS + ", " +
                    AlarmDbSchema.AlarmTable.Cols.RADIO_ID + ")"
            );

        }
    }
}
