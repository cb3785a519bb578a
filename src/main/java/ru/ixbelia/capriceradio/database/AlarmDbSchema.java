/*
 * Names the alarm table and its six columns; RadioBaseHelper builds the table from these in
 * onCreate and again, if missing, in onUpgrade.
 */
package ru.ixbelia.capriceradio.database;

public class AlarmDbSchema {
    public static final class AlarmTable{
        public static final String NAME = "alarm";

        public static final class Cols {
            public static final String IS_ENABLED = "is_enabled";
            public static final String TIME_HOUR = "time_hour";
            public static final String TIME_MINUTE = "time_minute";
            public static final String REPEAT = "repeat";
            /**
             * Repeat and the days it repeats on are kept in two separate columns, with no type
             * declared for either.
             */
            public static final String REPEATING_DAYS = "repeating_days";
            public static final String RADIO_ID = "radio_id";

        }
    }

}
