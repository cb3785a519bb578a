// Stand-in for the Cast framework's CastContext: the shared entry point to Cast sessions, one per
// application (a test host's fresh application gets a fresh one, without the old listeners).
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext sInstance;

    private final Context mApplication;
    private final SessionManager mSessionManager = new SessionManager();

    private CastContext(Context application) {
        mApplication = application;
    }

    public static CastContext getSharedInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new CastContext(application);
        }
        return sInstance;
    }

    /** The instance made by getSharedInstance(Context), or null before that. */
    public static CastContext getSharedInstance() {
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }
}
