// Stand-in for the old Facebook SDK 3 (com.facebook), which no registry serves: called members only.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A Facebook login session. There is no Facebook app or login here: opening one fails at once
 * (CLOSED_LOGIN_FAILED) and it holds no permissions.
 */
public class Session {
    private static Session activeSession;
    private SessionState state = SessionState.CREATED;
    private final List<String> permissions = new ArrayList<String>();

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** A request for more permissions on an open session. */
    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session();
        activeSession.state = SessionState.CLOSED_LOGIN_FAILED;
        if (callback != null) {
            callback.call(activeSession, activeSession.state, new FacebookException("The Facebook app is not installed"));
        }
        return activeSession;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }
}
