package ru.ixbelia.capriceradio;

/**
 * The stored alarm: time, on/off, repeat with its week days and the station to play. The days run
 * Monday first, index 0 to 6, and are kept in AlarmLab as a string of seven 0/1 chars.
 */
public class Alarm {
    private boolean mEnabled;
    private boolean mRepeating;
    private int mTimeHour;
    private int mTimeMinute;
    private int mRadioID;
    private boolean[] mRepeatingDays = new boolean[7];

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isRepeating() {
        return mRepeating;
    }

    public void setRepeating(boolean repeating) {
        mRepeating = repeating;
    }

    public int getTimeHour() {
        return mTimeHour;
    }

    public void setTimeHour(int timeHour) {
        mTimeHour = timeHour;
    }

    public int getTimeMinute() {
        return mTimeMinute;
    }

    public void setTimeMinute(int timeMinute) {
        mTimeMinute = timeMinute;
    }

    public int getRadioID() {
        return mRadioID;
    }

    public void setRadioID(int radioID) {
        mRadioID = radioID;
    }

    public boolean[] getRepeatingDays() {
        return mRepeatingDays;
    }

    public boolean getRepeatingDay(int day) {
        return mRepeatingDays[day];
    }

    public void setRepeatingDay(int day, boolean isOn) {
        mRepeatingDays[day] = isOn;
    }

    /**
     * For example, Monday to Friday gives "1111100".
     */
    public String getRepeatingDaysString() {
        StringBuilder days = new StringBuilder();
        for (boolean day : mRepeatingDays) {
            days.append(day ? '1' : '0');
        }
        return days.toString();
    }

    /**
     * Only '1' ticks a day. A null or short string leaves the missing days unticked.
     */
    public void setRepeatingDays(String days) {
        for (int i = 0; i < mRepeatingDays.length; i++) {
            mRepeatingDays[i] = days != null && i < days.length() && days.charAt(i) == '1';
        }
    }
}
