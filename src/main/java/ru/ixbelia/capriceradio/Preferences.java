/*
 * Preferences gives static getters and setters over the app's default SharedPreferences, one
 * private key constant per setting, and also holds the broadcast action and filter strings that
 * the app's components share. Each getter supplies its own default for a key that has never been
 * written, so a fresh install reads those defaults. Setters commit with apply(), which updates the
 * in-memory map at once and writes to disk in the background. The equalizer band list is the one
 * setting stored through TinyDB rather than through the SharedPreferences editor. The class keeps
 * no fields of its own; all state lives in the preference store.
 */
package ru.ixbelia.capriceradio;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import ru.ixbelia.capriceradio.database.TinyDB;

/**
 * Static-only holder; the Context argument of each method is used only to reach the preference
 * store or, for the preset default, a string resource.
 */
public class Preferences {
    /**
     * Broadcast action and filter strings; sender and receiver match only on the exact string, so
     * editing a value silently cuts off whichever side still uses the old one.
     */
    public static final String ACTION_UPDATE_RANDOM_ICON = 
            "ru.ixbelia.capriceradio.RANDOM_ICON";

    static final String ACTION_UPDATE_SETTING_UI = 
            "ru.ixbelia.capriceradio.UPDATE_SETTING_UI";

    static final String ACTION_UPDATE_TIMER_ICON = 
            "ru.ixbelia.capriceradio.TIMER_ICON";

    static final String ACTION_CREATE_NEW_ADAPTER =
            "ru.ixbelia.capriceradio.NEW_ADAPTER";

    static final String ACTION_UPDATE_RANDOM_UI =
            "ru.ixbelia.capriceradio.UPDATE_RANDOM_UI";

    public static final String FILTER_RADIO_CHANGES =
            "ru.ixbelia.capriceradio.RADIO_CHANGES";

    public static final String FILTER_UPDATE_UI =
            "ru.ixbelia.capriceradio.UPDATE_UI";

    static final String FILTER_PLAY_RADIO =
            "ru.ixbelia.capriceradio.PLAY_RADIO";

    public static final String FILTER_NO_INTERNET =
            "ru.ixbelia.capriceradio.NO_INTERNET";

    static final String FILTER_UPDATE_ALARM_UI =
            "ru.ixbelia.capriceradio.UPDATE_ALARM_UI";

    /**
     * PresetDialogFragment sends this action with the chosen preset's list index as an extra.
     */
    static final String FILTER_UPDATE_EQUALIZER_UI =
            "ru.ixbelia.capriceradio.UPDATE_EQUALIZER_UI";

    /**
     * Values for the list-mode setting; getFlagListRadio returns 0 when unset, which equals
     * FLAG_LIST_ALL_RADIO, so the all-stations list is the default.
     */
    static final int FLAG_LIST_ALL_RADIO = 0;
    static final int FLAG_LIST_FAVORITE_RADIO = 1;
    static final int FLAG_LIST_GENRES_RADIO = 2;

    /**
     * Preference keys; renaming a key string leaves values saved under the old key unreachable,
     * and the getter falls back to its default.
     */
    private static final String PREF_RADIO_PLAY = "stationPlay";
    private static final String FLAG_LIST_RADIO = "flagListRadio";
    private static final String ID_GENRE_FOR_LIST_RADIO = "idGenreForListRadio";

    private static final String REK =
            "ru.ixbelia.capriceradio.r";

    private static final String AUTO_PLAY_SWIPE =
            "capriceradio.autoplay_swipe";
    private static final String STYLE_ID =
            "ru.ixbelia.capriceradio.style_id";

    private static final String GROUPFAVORITES =
            "ru.ixbelia.capriceradio.groupfavorites";

    private static final String SEARCH_TEXT =
            "SearchTextInSearchFragment";

     // Technical work
    private static final String TIME_LAST_CHECK_TECH_WORK = "TimeLastCheckTechWork";
    private static final String TECH_WORK_COUNT = "TechWorkCount";

    /**
     * Returns 1 when no station has been stored yet, not 0.
     */
    public static int getStationPlay(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(PREF_RADIO_PLAY, 1);
    }
    /**
     * apply() makes the new value visible to the next get at once, even before the disk write
     * finishes.
     */
    public static void setStationPlay(Context c, int intStation) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(PREF_RADIO_PLAY, intStation)
                .apply();
    }

    static int getFlagListRadio(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(FLAG_LIST_RADIO, 0);
    }
    static void setFlagListRadio(Context c, int flagListRadio) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(FLAG_LIST_RADIO, flagListRadio)
                .apply();
    }

    /**
     * Returns 0 when no genre id has been stored.
     */
    static int getIdGenreForRadioList(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(ID_GENRE_FOR_LIST_RADIO, 0);
    }
    static void setIdGenreForListRadio(Context c, int id) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(ID_GENRE_FOR_LIST_RADIO, id)
                .apply();
    }

    /*
     * Random listening alarm
     */
    private static final String RANDOM_INTERVAL = "randomInterval";
    private static final String RANDOM_STATIONS = "randomStations";
    private static final String IS_ALARM = "isAlarm";
    /**
     * Stored as a String rather than a number; returns an empty string when unset, so callers
     * parsing it must handle that case.
     */
    public static String getRandomInterval(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getString(RANDOM_INTERVAL, "");
    }
    static void setRandomInterval(Context c, String randomInterval) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putString(RANDOM_INTERVAL, randomInterval)
                .apply();
    }

    /**
     * Returns 0 when no station id has been stored.
     */
    static int getRandomStationsID(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(RANDOM_STATIONS, 0);
    }
    static void setRandomStationsID(Context c, int stationID) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(RANDOM_STATIONS, stationID)
                .apply();
    }

    /**
     * Returns false until setIsAlarm(true) has been called.
     */
    static boolean getIsAlarm(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(IS_ALARM, false);
    }

    static void setIsAlarm(Context c, boolean isAlarm) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(IS_ALARM, isAlarm)
                .apply();
    }


    private static final String AUTO_PLAY = "autoplay";
    /**
     * Autoplay defaults to off, while the swipe autoplay setting further down defaults to on.
     */
    static boolean getAutoplay(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(AUTO_PLAY, false);
    }
    static void setAutoplay(Context c, boolean isAutoplay) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(AUTO_PLAY, isAutoplay)
                .apply();
    }

    /*
     * Headphones listener
     */
    private static final String HEADPHONESUNPLUG = "headphonesunplug";
    /**
     * The default is true, so this option is on until the user turns it off.
     * The plug option below defaults to false.
     */
    public static boolean getHeadphonesUnplug(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(HEADPHONESUNPLUG, true);
    }
    static void setHeadphonesUnplug(Context c, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(HEADPHONESUNPLUG, isOn)
                .apply();
    }

    private static final String HEADPHONESPLUG = "headphonesplug";
    public static boolean getHeadphonesPlug(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(HEADPHONESPLUG, false);
    }
    static void setHeadphonesPlug(Context c, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(HEADPHONESPLUG, isOn)
                .apply();
    }

    /*
     * Equalizer
     */
    private static final String IS_EQUALIZER = "isEqualizer";
    /**
     * The equalizer is off by default.
     */
    public static boolean getEqualizerEnable(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(IS_EQUALIZER, false);
    }
    static void setEqualizerEnable(Context c, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(IS_EQUALIZER, isOn)
                .apply();
    }

    private static final String BASSBOOST = "bassboost";
    /**
     * Returns 0 when unset; the range of stored values is whatever callers pass to setBassBoost.
     */
    public static int getBassBoost(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(BASSBOOST, 0);
    }
    static void setBassBoost(Context c, int i) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(BASSBOOST, i)
                .apply();
    }

    private static final String PRESET = "presetequalizer";
    /**
     * The default is a localized string resource resolved through the given Context, so an unset
     * preset reads as that resource's text in the current locale.
     */
    static String getPresetName(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getString(PRESET,
                        c.getString(R.string.preset_flat));
    }
    /**
     * PresetDialogFragment stores the tapped list item's text here, so the saved value is a
     * display name.
     */
    static void setPresetName(Context c, String s) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putString(PRESET, s)
                .apply();
    }

    private static final String EQUALIZER = "equalizer";
    /**
     * A list of ints cannot be stored as a single SharedPreferences value, so this goes through a
     * new TinyDB instance on each call.
     */
    public static ArrayList<Integer> getEqualizerValues(Context c) {
        return new TinyDB(c)
                .getListInt(EQUALIZER);
    }

    /**
     * Unlike the other setters, this does not use the editor and apply() directly; the write is
     * whatever TinyDB.putListInt performs.
     */
    static void setEqualizerValues(Context c, ArrayList<Integer> list) {
        new TinyDB(c)
                .putListInt(EQUALIZER, list);
    }

    private static final String BUFFERSIZE = "buffersize";
    /**
     * Returns 5 when unset.
     */
    public static int getBufferSize(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(BUFFERSIZE, 5);
    }
    static void setBufferSize(Context c, int i) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(BUFFERSIZE, i)
                .apply();
    }

    // Technical work
    static long getTimeLastCheckTechWork(Context c) {
        // Returns 0 when no check time has been stored.
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getLong(TIME_LAST_CHECK_TECH_WORK, 0);
    }
    static void setTimeLastCheckTechWork(Context c, long value) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putLong(TIME_LAST_CHECK_TECH_WORK, value)
                .apply();
    }

    /**
     * Returns 0 when no count has been stored.
     */
    static int getTechWorkCount(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(TECH_WORK_COUNT, 0);
    }
    static void setTechWorkCount(Context c, int value) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(TECH_WORK_COUNT, value)
                .apply();
    }

    // Group favorite stations by genre
    static boolean isGroupFavoritesRadioByGenre(Context c) {
        // Favorites are not grouped by genre unless this has been turned on.
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(GROUPFAVORITES, false);
    }

    static void setGroupFavoritesRadioByGenre(Context c, boolean isGroup) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(GROUPFAVORITES, isGroup)
                .apply();
    }

    /**
     * Reads a boolean stored under REK, defaulting to false.
     */
    static boolean isAdsBuyed(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(REK, false);
    }

    public static void setAdsBuyed(Context c, boolean isAdsBuyed) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(REK, isAdsBuyed)
                .apply();
    }

    private static final String IS_EXTERNAL_EQUALIZER =
            "ru.ixbelia.capriceradio.isexternaleq";
    /**
     * Although the key's name suggests a boolean, it holds an int index, defaulting to 0.
     */
    public static int getEqualizerType(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(IS_EXTERNAL_EQUALIZER, 0);
    }
    static void setEqualizerType(Context c, int index) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(IS_EXTERNAL_EQUALIZER, index)
                .apply();
    }

    /**
     * Defaults to true, the opposite of plain autoplay's default.
     */
    static boolean getAutoplaySwipe(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(AUTO_PLAY_SWIPE, true);
    }

    static void setAutoplaySwipe(Context c, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(AUTO_PLAY_SWIPE, isOn)
                .apply();
    }

    /**
     * Returns style id 0 when unset.
     */
    static int getStyleIdForRadioListStyleFragment(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(STYLE_ID, 0);
    }
    static void setStyleIdForRadioListStyleFragment(Context c, int style_id) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(STYLE_ID, style_id)
                .apply();
    }

    /*
    * Choose the quality of the audio stream
    * */
    private static final String SOUND_QUALITY =
            "capriceradio.soundQuality";
    /**
     * Returns quality index 0 when unset.
     */
    public static int getSoundQuality(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(SOUND_QUALITY, 0);
    }
    static void setSoundQuality(Context c, int i) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(SOUND_QUALITY, i)
                .apply();
    }

    // Reconnect
    private static final String IS_RECONNECT =
            "capriceradio.isreconnect";
    /**
     * Reconnecting is off by default.
     */
    public static boolean getIsNeedReconnect(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(IS_RECONNECT, false);
    }
    public static void setIsNeedReconnect(Context c, boolean b) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean(IS_RECONNECT, b)
                .apply();
    }

    // ReconnectSize
    private static final String RECONNECTSIZE = "reconnectsize";
    /**
     * Returns 5 when unset, the same default as the buffer size.
     */
    public static int getReconnectTimeSize(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(RECONNECTSIZE, 5);
    }
    static void setReconnectTimeSize(Context c, int i) {
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putInt(RECONNECTSIZE, i)
                .apply();
    }

}
