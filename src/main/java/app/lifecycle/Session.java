package app.lifecycle;

/**
 * A session on the nearby data bus, as handed to callers and to SessionManager.logSession.
 * SessionImpl is the implementation.
 */
public interface Session {
    long getChannelId();

    String getMySessionName();

    String getPeerDeviceId();

    int getRouteType();

    boolean isServerSide();
}
