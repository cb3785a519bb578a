/*
 * Plain holder for a music style's numeric id and display name, filled through setters and read by
 * the style list.
 */
package ru.ixbelia.capriceradio;

public class Style {

    private int mStyleId;

    private String mStyleName;

    public int getStyleId() {
        return mStyleId;
    }

    public void setStyleId(int styleId) {
        mStyleId = styleId;
    }

    public String getStyleName() {
        return mStyleName;
    }

    public void setStyleName(String styleName) {
        mStyleName = styleName;
    }
}
