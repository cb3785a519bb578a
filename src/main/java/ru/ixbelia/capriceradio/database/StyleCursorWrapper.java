/*
 * Builds a Style from the current row of a styles-table cursor, taking its id and name from the
 * columns in RadioDbSchema.StyleTable; the caller moves the cursor between rows.
 */
package ru.ixbelia.capriceradio.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import ru.ixbelia.capriceradio.Style;

public class StyleCursorWrapper extends CursorWrapper {
    public StyleCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    public Style getStyle(){
        int id = getInt(getColumnIndex(RadioDbSchema.StyleTable.Cols.ID));
        String style = getString(getColumnIndex(RadioDbSchema.StyleTable.Cols.STYLE));
        Style newStyle=new Style();
        newStyle.setStyleId(id);
        newStyle.setStyleName(style);
        return newStyle;
    }
}
