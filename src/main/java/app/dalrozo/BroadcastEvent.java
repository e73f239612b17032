package app.dalrozo;

import app.lifecycle.SessionFilter;
import app.lifecycle.SessionImpl;

/**
 * Merged holder whose fields mean different things to different owners. Built with an owner and
 * a device udid it is the filter that selects the sessions of a device that went offline.
 */
public final class BroadcastEvent implements SessionFilter {
    public Object target;
    public Object state;
    public Object timer;
    public Object handler;

    public BroadcastEvent(Object target, String deviceUdid) {
        this.target = target;
        this.state = deviceUdid;
    }

    @Override
    public final boolean matches(SessionImpl session) {
        // A null session, or a holder built without a udid, matches nothing. The udid comparison
        // is exact and case-sensitive.
        return session != null && this.state != null && this.state.equals(session.getPeerDeviceId());
    }
}
