package proxy;

import app.animation.BaseAnimatableValue;

/**
 * Session-server configuration handed to SessionProxy: the package and session names this side
 * registers, the peer's session name, the root directory for received files, the listener the
 * bus reports sessions to, and the remote service a byte session asks the peer to bind.
 */
public final class ProxySession {
    /**
     * A plain holder with no checks; any field stays null until the caller sets it.
     */
    public String pkgName;

    public String sessionName;

    public String peerSessionName;

    public String rootDir;

    public BaseAnimatableValue manager;

    public String remoteServiceName;
}
