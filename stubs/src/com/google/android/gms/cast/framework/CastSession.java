// Stand-in for the Cast framework's CastSession: a connection to one device and its media client.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final CastDevice mDevice;
    private final RemoteMediaClient mRemoteMediaClient = new RemoteMediaClient();
    private boolean mConnected = true;

    CastSession(CastDevice device) {
        mDevice = device;
    }

    public CastDevice getCastDevice() {
        return mDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return mRemoteMediaClient;
    }

    public boolean isConnected() {
        return mConnected;
    }

    void disconnect() {
        mConnected = false;
    }
}
