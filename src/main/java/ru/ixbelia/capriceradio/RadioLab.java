/*
 * Gives the app one shared access point to its SQLite station catalogue. On first construction it
 * fills the radios and styles tables from bundled JSON assets, then answers every catalogue query.
 * The constructor opens the database through RadioBaseHelper, adds the missing tail of radios.json
 * when the radios table has fewer rows than expected, and loads styles.json when styles is short.
 * Each list query builds a where clause and sort order, wraps the cursor, walks it from first row
 * to after-last collecting objects, and closes it in a finally block. The static saveFavoriteList
 * only takes effect if it is filled before the first get() call.
 */
package ru.ixbelia.capriceradio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.ixbelia.capriceradio.database.RadioBaseHelper;
import ru.ixbelia.capriceradio.database.RadioCursorWrapper;
import ru.ixbelia.capriceradio.database.StyleCursorWrapper;

public class RadioLab {
    /**
     * Asset file names read by loadJSONFromAsset; radios.json must hold a top-level "radios" array
     * and styles.json a "styles" array.
     */
    private static final String JSON_FILE_RADIOS = "radios.json";
    private static final String JSON_FILE_STYLES = "styles.json";

    /**
     * Raw ORDER BY fragments passed straight to SQLite; the style ordering groups rows by style
     * number, then by name within each group.
     */
    private static final String SORT_BY_NAME = "name";
    private static final String SORT_BY_STYLE = "style, name";

    /**
     * Row counts below which the constructor treats a table as incomplete and reloads it from its
     * asset.
     */
    private static final int COUNT_RADIOS = 439;
    private static final int COUNT_STYLE = 13;

    /**
     * Station ids to mark as favourite when rows are inserted, so favourites can be carried into a
     * freshly rebuilt radios table; it is read only during insertion, which happens only in the
     * constructor.
     */
    public static List<Integer> saveFavoriteList = new ArrayList<>();

    private static RadioLab sRadioLab;

    private Context mContext;
    private SQLiteDatabase mDatabase;


    /**
     * Lazily creates the single instance; later calls ignore their context and return the first
     * instance, and there is no locking, so two threads could each build one.
     */
    public static RadioLab get(Context context) {
        if(sRadioLab == null) {
            sRadioLab = new RadioLab(context);
        }
        return sRadioLab;
    }


    private RadioLab(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity.
        mContext = context.getApplicationContext();
        try {
            mDatabase = new RadioBaseHelper(mContext).getWritableDatabase();

            Cursor cursorRadios = mDatabase.query("radios", null, null, null, null, null, null);
            // A short table is topped up rather than cleared, e.g. 400 existing rows make
            // insertRadiosInTable start at JSON index 400.
            if(cursorRadios.getCount() < COUNT_RADIOS) {
                Log.d("++getCount() = ", Integer.toString(cursorRadios.getCount()));
                if(cursorRadios.getCount() == 0) {
                    insertRadiosInTable(0);
                } else {
                    insertRadiosInTable(cursorRadios.getCount());
                }
            }
            cursorRadios.close();

            Cursor cursorStyles = mDatabase.query("styles", null, null, null, null, null, null);
            // Every entry in styles.json is inserted whenever the count is short, however many
            // style rows already exist.
            if(cursorStyles.getCount() < COUNT_STYLE) {
                try {
                    JSONObject jsonObject = new JSONObject(loadJSONFromAsset(JSON_FILE_STYLES));
                    JSONArray jsonArrayStyles = jsonObject.getJSONArray("styles");
                    JSONObject styleObject;
                    int id;
                    String genre;
                    for(int i = 0; i < jsonArrayStyles.length(); i++) {
                        styleObject = jsonArrayStyles.getJSONObject(i);
                        id = styleObject.getInt("id");
                        genre = styleObject.getString("style");

                        ContentValues values = new ContentValues();
                        values.put("id", id);
                        values.put("style", genre);
                        mDatabase.insert("styles", null, values);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursorStyles.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns every station sorted by name, or an empty list if the table is empty.
     */
    public List<Radio> getRadios() {
        List<Radio> radios = new ArrayList<>();

        RadioCursorWrapper cursorWrapper = queryRadios(null, SORT_BY_NAME);

        try {
            cursorWrapper.moveToFirst();
            while (!cursorWrapper.isAfterLast()) {
                radios.add(cursorWrapper.getRadio());
                cursorWrapper.moveToNext();
            }
        } finally {
            cursorWrapper.close();
        }
        return radios;
    }


    /**
     * Returns the styles in whatever order SQLite yields them, since queryStyles passes no ORDER
     * BY.
     */
    public List<Style> getStyles() {
        List<Style> styles = new ArrayList<>();

        StyleCursorWrapper cursorWrapper = queryStyles();

        try {
            cursorWrapper.moveToFirst();
            while (!cursorWrapper.isAfterLast()) {
                styles.add(cursorWrapper.getStyle());
                cursorWrapper.moveToNext();
            }
        } finally {
            cursorWrapper.close();
        }
        return styles;
    }


    /**
     * Looks up one station by its id column; returns null when no row matches, and the first row
     * if several do.
     */
    public Radio getRadio(int id) {
        RadioCursorWrapper cursorWrapper = queryRadios("id=" + Integer.toString(id), SORT_BY_NAME);

        try {
            if (cursorWrapper.getCount() == 0) {
                return null;
            }

            cursorWrapper.moveToFirst();
            return cursorWrapper.getRadio();
        } finally {
            cursorWrapper.close();
        }
    }


    /**
     * Same lookup pattern as getRadio but on the styles table, returning null for an unknown id.
     */
    public Style getStyleFromTable(int styleID) {
        Cursor cursor = mDatabase.query("styles",
                null,
                "id = " + Integer.toString(styleID),
                null,
                null,
                null,
                null
        );
        StyleCursorWrapper cursorWrapper = new StyleCursorWrapper(cursor);

        try {
            if (cursorWrapper.getCount() == 0) {
                return null;
            }
            cursorWrapper.moveToFirst();
            return cursorWrapper.getStyle();
        } finally {
            cursorWrapper.close();
        }
    }


    public List<Radio> getFavoriteRadios() {
        List<Radio> radios = new ArrayList<>();

        RadioCursorWrapper cursorWrapper;
        // The user preference decides whether favourites come grouped by style number or purely
        // alphabetical.
        if(Preferences.isGroupFavoritesRadioByGenre(mContext)) {
            cursorWrapper = queryRadios("favorite = 1", SORT_BY_STYLE);
        } else {
            cursorWrapper = queryRadios("favorite = 1", SORT_BY_NAME);
        }

        try {
            cursorWrapper.moveToFirst();
            while (!cursorWrapper.isAfterLast()) {
                radios.add(cursorWrapper.getRadio());
                cursorWrapper.moveToNext();
            }
        } finally {
            cursorWrapper.close();
        }
        return radios;
    }


    /**
     * Writes only the favourite flag for the station's id, stored as 1 or 0; all other columns and
     * rows are left untouched.
     */
    public void updateFavoriteRadio(Radio radio) {
        int id = radio.getId();
        ContentValues values = new ContentValues();
        values.put("favorite", radio.isFavoriteRadio() ? 1 : 0);

        mDatabase.update("radios",
                values,
                "id=" + Integer.toString(id),
                null
        );
    }


    /**
     * Stations whose style column equals styleID, sorted by name.
     */
    public List<Radio> getRadiosOfStyle(int styleID) {
        List<Radio> radios = new ArrayList<>();
        RadioCursorWrapper cursorWrapper = queryRadios("style = " + Integer.toString(styleID), SORT_BY_NAME);
        try {
            cursorWrapper.moveToFirst();
            while (!cursorWrapper.isAfterLast()) {
                radios.add(cursorWrapper.getRadio());
                cursorWrapper.moveToNext();
            }
        } finally {
            cursorWrapper.close();
        }
        return radios;
    }


    /**
     * Intersection of the favourite and style filters, e.g. styleID 4 gives "favorite = 1 AND
     * style = 4".
     */
    public List<Radio> getFavoriteRadiosOfStyle(int styleID) {
        List<Radio> radios = new ArrayList<>();
        RadioCursorWrapper cursorWrapper = queryRadios(
                "favorite = 1" +
                        " AND " +
                        "style = " + Integer.toString(styleID),
                SORT_BY_NAME);

        try {
            cursorWrapper.moveToFirst();
            while (!cursorWrapper.isAfterLast()) {
                radios.add(cursorWrapper.getRadio());
                cursorWrapper.moveToNext();
            }
        } finally {
            cursorWrapper.close();
        }
        return radios;
    }


    public List<Radio> getRadiosBySearch(String searchString) {
        List<Radio> radios = new ArrayList<>();

        // The search text is bound as a selection argument and wrapped in wildcards, so "rock"
        // matches any name containing "rock"; LIKE here is case-insensitive for ASCII letters.
        Cursor cursor = mDatabase.query("radios",
                null,
                "name LIKE ?",
                new String[] {"%"+searchString+"%"},
                null,
                null,
                SORT_BY_NAME);
        RadioCursorWrapper cursorWrapper = new RadioCursorWrapper(cursor);
        try {
            cursorWrapper.moveToFirst();
            while (!cursorWrapper.isAfterLast()) {
                radios.add(cursorWrapper.getRadio());
                cursorWrapper.moveToNext();
            }
        } finally {
            cursorWrapper.close();
        }
        return radios;
    }


    /**
     * Builds the id pool for random play from the saved preference; only ids are collected, not
     * full Radio objects.
     */
    public List<Integer> getRadiosIdForRandomPlay() {
        List<Integer> radiosId = new ArrayList<>();

        RadioCursorWrapper cursorWrapper = null;

        int random = Preferences.getRandomStationsID(mContext);

        // 0 - Favorites
        if(random == 0) {
            cursorWrapper = queryRadios("favorite = 1", SORT_BY_NAME);

        // 1 - All
        } else if (random == 1) {
            cursorWrapper = queryRadios(null, SORT_BY_NAME);

        // > 1 - Styles
        } else {
            // Preference values from 2 upward map to style numbers by subtracting 2, e.g. a stored
            // 5 selects style 3.
            cursorWrapper = queryRadios("style = " + (random - 2), SORT_BY_NAME);
        }

        try {
            cursorWrapper.moveToFirst();
            while (!cursorWrapper.isAfterLast()) {
                radiosId.add(cursorWrapper.getRadioId());
                cursorWrapper.moveToNext();
            }
        } finally {
            cursorWrapper.close();
        }
        return radiosId;
    }


    /**
     * Shared radios query; whereClause may be null for all rows, and callers build it by string
     * concatenation of integers.
     */
    private RadioCursorWrapper queryRadios(String whereClause, String orderBy) {
        Cursor cursor = mDatabase.query("radios",
                null,
                whereClause,
                null,
                null,
                null,
                orderBy
        );
        return new RadioCursorWrapper(cursor);
    }


    private StyleCursorWrapper queryStyles() {
        Cursor cursor = mDatabase.query("styles", null, null, null, null, null, null);

        return new StyleCursorWrapper(cursor);
    }


    /**
     * Reads a whole asset as UTF-8 text; on an I/O error it logs the trace and returns null
     * instead of rethrowing.
     */
    public String loadJSONFromAsset(String file) throws IOException {
        String json = null;

        try {
            InputStream inputStream = mContext.getAssets().open(file);
            // The buffer is sized from available() and filled by a single read call.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Inserts radios.json entries starting at the given index, which assumes the first
     * countRadioInTable entries in the file are the ones already stored.
     */
    private void insertRadiosInTable(int countRadioInTable) {
        try {
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset(JSON_FILE_RADIOS));
            JSONArray jsonArrayRadios = jsonObject.getJSONArray("radios");
            JSONObject radioObject;

            int id;
            String name;
            String imageName;
            String url;
            int style;
            String shoutCast;
            int imageID;

            // All inserts run in one transaction, so they are committed together and the batch is
            // faster than separate writes.
            mDatabase.beginTransaction();
            try {
                for (int i = countRadioInTable; i < jsonArrayRadios.length(); i++) {

                    radioObject = jsonArrayRadios.getJSONObject(i);
                    id = radioObject.getInt("id");
                    name = radioObject.getString("name");
                    url = radioObject.getString("url");
                    imageName = radioObject.getString("image");
                    style = radioObject.getInt("style");
                    shoutCast = radioObject.getString("shoutcast");

                    ContentValues values = new ContentValues();
                    // recovery favorite radios
                    if(saveFavoriteList.size() > 0) {
                        if(containInFavorite(id)) {
                            values.put("favorite", 1);
                        }
                    }
                    values.put("id", id);
                    values.put("name", name);
                    values.put("URL", url);
                    values.put("image_name", imageName);
                    // Resolves the image name to a drawable resource id at insert time; an unknown
                    // name yields 0.
                    imageID = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
                    values.put("image_id", imageID);
                    values.put("style", style);
                    values.put("shoutcast", shoutCast);
                    // A failing row is logged and skipped so the rest of the batch still goes in.
                    try {
                        mDatabase.insert("radios", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Marks the batch as successful; without this call endTransaction rolls every
                // insert back.
                mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan of saveFavoriteList; duplicates in the list do not matter.
     */
    private boolean containInFavorite(int idRadio) {
        for(int id : saveFavoriteList) {
            if(id == idRadio) {
                return true;
            }
        }
        return false;
    }
}
