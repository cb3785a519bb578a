/*
 * Holds the table and column names for the radios and styles tables, shared by RadioBaseHelper's
 * create statements and the cursor wrappers that read rows back.
 */
package ru.ixbelia.capriceradio.database;

public class RadioDbSchema {
    public static final class RadioTable {
        public static final String NAME = "radios";

        public static final class Cols {
            /**
             * This id is a plain column apart from the autoincrement _id key RadioBaseHelper adds;
             * the wrappers and the upgrade read this one.
             */
            public static final String ID = "id";
            public static final String NAME = "name";
            public static final String URL = "URL";
            public static final String DESCRIPTION = "description";
            public static final String FAVORITE = "favorite";
            public static final String IMAGE_NAME = "image_name";
            public static final String IMAGE_ID = "image_id";
            public static final String STYLE = "style";
            public static final String SHOUTCAST = "shoutcast";
        }
    }

    public static final class StyleTable {
        public static final String NAME = "styles";

        public static final class Cols {
            /**
             * As in the radios table, separate from the _id key.
             */
            public static final String ID = "id";
            public static final String STYLE = "style";

        }
    }


}
