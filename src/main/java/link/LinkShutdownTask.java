package link;

import app.lifecycle.SessionFilter;
import app.lifecycle.SessionImpl;

/**
 * Selects the sessions carried by a link that the bus reported shut down, and records the
 * shutdown reason as their close reason. The channel does not expose the link's MAC address, so
 * every session on a link route (1 or 2) is taken as carried by it.
 */
public final class LinkShutdownTask implements SessionFilter {
    public final Object owner;
    public final String macAddress;
    public final int reason;

    public LinkShutdownTask(Object owner, String macAddress, int reason) {
        this.owner = owner;
        this.macAddress = macAddress;
        this.reason = reason;
    }

    @Override
    public final boolean matches(SessionImpl session) {
        if (session == null) {
            return false;
        }
        int routeType = session.getRouteType();
        // macAddress is never compared, so every route 1 or 2 session matches.
        if (routeType != 1 && routeType != 2) {
            return false;
        }
        // Matching writes the close reason onto each accepted session, so this check is not free
        // of side effects.
        session.closeReason = this.reason;
        return true;
    }
}
