package connect;

/**
 * What DataTransManager.startConnect opens a link with: the peer's node id, and whether the link
 * is a dynamic (on-demand) one opened after a file session failed.
 */
public final class ConnectParams {
    public String nodeId;
    /**
     * Defaults to false, so an unset flag means a regular link, not a dynamic one.
     */
    public boolean isDynamicConnect;
}
