/*
 * Turns the current row of a radios-table cursor into a Radio object, reading each column by the
 * names in RadioDbSchema.RadioTable. The caller moves the cursor; getRadio reads only the row it
 * points at.
 */
package ru.ixbelia.capriceradio.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import ru.ixbelia.capriceradio.Radio;

public class RadioCursorWrapper extends CursorWrapper {
    public RadioCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    public Radio getRadio() {
        int id = getInt(getColumnIndex(RadioDbSchema.RadioTable.Cols.ID));
        String title = getString(getColumnIndex(RadioDbSchema.RadioTable.Cols.NAME));

        String url = getString(getColumnIndex(RadioDbSchema.RadioTable.Cols.URL));
        String nowPlay = getString(getColumnIndex(RadioDbSchema.RadioTable.Cols.DESCRIPTION));
        // Favourite is stored as an integer, and setFavoriteRadio gets true for any nonzero value,
        // so 1 and 2 both count.
        int favorite = getInt(getColumnIndex(RadioDbSchema.RadioTable.Cols.FAVORITE));


        String imageName = getString(getColumnIndex(RadioDbSchema.RadioTable.Cols.IMAGE_NAME));
        int imageID = getInt(getColumnIndex(RadioDbSchema.RadioTable.Cols.IMAGE_ID));
        int style = getInt(getColumnIndex(RadioDbSchema.RadioTable.Cols.STYLE));
        String shoutcast = getString(getColumnIndex(RadioDbSchema.RadioTable.Cols.SHOUTCAST));
        Radio radio = new Radio(id);
        radio.setName(title);
        radio.setNowPlay(nowPlay);
        radio.setFavoriteRadio(favorite != 0);
        radio.setURL(url);
        radio.setImageName(imageName);
        radio.setImageResourceId(imageID);
        radio.setStyle(style);
        radio.setShoutcast(shoutcast);
        return radio;
    }

    /**
     * Reads only the id column, for callers that need the station id without building a whole
     * Radio.
     */
    public int getRadioId() {
        return getInt(getColumnIndex(RadioDbSchema.RadioTable.Cols.ID));
    }

}
