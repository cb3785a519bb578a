// Stand-in for the Cast SDK's CastDevice: a receiver known by its friendly name.
package com.google.android.gms.cast;

public final class CastDevice {
    private final String mFriendlyName;

    /** Stand-in only: SessionManager.startSession names the device the user picked. */
    public CastDevice(String friendlyName) {
        mFriendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }
}
