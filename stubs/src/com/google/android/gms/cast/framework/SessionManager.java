// Stand-in for the Cast framework's SessionManager: holds the current Cast session and tells the
// listeners about it. startSession / endCurrentSession stand in for the user's choice in the
// system's cast dialog.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> mListeners = new ArrayList<>();
    private CastSession mCurrentSession;

    SessionManager() {
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        mListeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return mCurrentSession;
    }

    /** Stand-in only: the user casts to the named device; a current session ends first. */
    public void startSession(String deviceFriendlyName) {
        endCurrentSession();
        CastSession session = new CastSession(new CastDevice(deviceFriendlyName));
        mCurrentSession = session;
        String sessionId = UUID.randomUUID().toString();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) listener.onSessionStarting(session);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) listener.onSessionStarted(session, sessionId);
    }

    /** Stand-in only: the user stops casting; nothing happens without a session. */
    public void endCurrentSession() {
        CastSession session = mCurrentSession;
        if (session == null) return;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) listener.onSessionEnding(session);
        mCurrentSession = null;
        session.disconnect();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) listener.onSessionEnded(session, 0);
    }
}
