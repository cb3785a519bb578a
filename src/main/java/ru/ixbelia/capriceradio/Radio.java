/*
 * Radio is a mutable model of one station: id, name, now-playing text, stream URL, shoutcast text,
 * image resource id and name, a favorite flag and a style id. It implements Parcelable so it can
 * be passed in Intents and Bundles. writeToParcel and the Parcel constructor read and write the
 * same fields in the same order. The image name is left out of the parcel, so a copy rebuilt from
 * a Parcel holds null there.
 */
package ru.ixbelia.capriceradio;

import android.os.Parcel;
import android.os.Parcelable;

public class Radio implements Parcelable {
    private int mId;
    private String mName;
    private String mNowPlay;
    private String mURL;
    private String mShoutcast;
    private int mImageResourceId;

    private String mImageName;

    private boolean mFavoriteRadio;
    private int mStyle;

    /**
     * Required by Parcelable; Android uses it to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel in) {
            return new Radio(in);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };

    /**
     * Only the id is set; the string fields start null, the ints 0 and the favorite flag false
     * until the setters run.
     */
    public Radio(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNowPlay() {
        return mNowPlay;
    }

    public void setNowPlay(String nowPlay) {
        mNowPlay = nowPlay;
    }

    public int getImageResourceId() {
        return mImageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        mImageResourceId = imageResourceId;
    }

    @SuppressWarnings("unused")
    public String getImageName() {
        return mImageName;
    }

    @SuppressWarnings("unused")
    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId =  id;
    }

    public boolean isFavoriteRadio() {
        return mFavoriteRadio;
    }

    public void setFavoriteRadio(boolean isFavoriteRadio) {
        this.mFavoriteRadio = isFavoriteRadio;
    }

    public int getStyle() {
        return mStyle;
    }

    @SuppressWarnings("unused")
    public void setStyle(int styleId) {
        this.mStyle = styleId;
    }

    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        mURL = url;
    }


    public String getShoutcast() {
        return mShoutcast;
    }

    @SuppressWarnings("unused")
    public void setShoutcast(String shoutcast) {
        mShoutcast = shoutcast;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them (id, name, now-playing,
     * URL, shoutcast, image resource id, favorite, style); adding a field means adding it at the
     * same position in both methods.
     */
    protected Radio(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mNowPlay = in.readString();
        mURL = in.readString();
        mShoutcast = in.readString();
        mImageResourceId = in.readInt();
        // The boolean was written as a byte, so any non-zero byte reads back as true.
        mFavoriteRadio = in.readByte() != 0;
        mStyle = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mNowPlay);
        dest.writeString(mURL);
        dest.writeString(mShoutcast);
        dest.writeInt(mImageResourceId);

        // Parcel has no boolean writer used here, so the flag is stored as byte 1 or 0.
        dest.writeByte((byte) (mFavoriteRadio ? 1 : 0));
        dest.writeInt(mStyle);
    }

}
