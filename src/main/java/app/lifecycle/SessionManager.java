/*
 * Keeps the process-wide map from channel id to session, guarded by a read-write lock, and closes
 * sessions through it. Lookups and traffic-class updates take the read lock and removals take the
 * write lock; each closing path removes the map entry first and only then calls SessionImpl.close,
 * so a session already gone from the map is not closed again here. Incoming data is routed by
 * channel id to the session's channel, and a negative result closes the session. Sessions with
 * route type 8 are first closed through the Nearby data bus and are removed only when that call
 * returns 0.
 */
package app.lifecycle;

import android.os.Binder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import app.stream.LogUtil;
import com.hihonor.android.util.HwLogEx;
import com.hihonor.hwddmp.servicebus.EpollListener;
import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.IDataBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SessionManager {
    private static final String TAG = "SessionManager";

    /**
     * Guards only the one-time creation of instance.
     */
    public static final Object lock = new Object();
    /**
     * Volatile so a thread that skips the synchronized block still sees a fully built manager.
     */
    public static volatile SessionManager instance;
    public final Lock readLock;
    /**
     * Keyed by the channel id each session reports; readLock and writeLock come from one
     * ReentrantReadWriteLock that guards it.
     */
    public final HashMap<Long, SessionImpl> sessions = new HashMap<>();
    public final Lock writeLock;

    public SessionManager() {
        ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
        readLock = rwl.readLock();
        writeLock = rwl.writeLock();
    }

    public static SessionManager getInstance() {
        // The check is repeated inside the lock so two threads racing past the first check still
        // create one manager.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public static void logSession(String tag, Session s) {
        // The cast requires a SessionImpl; any other Session throws ClassCastException.
        SessionImpl impl = (SessionImpl) s;
        StringBuilder sb = new StringBuilder("uid=");
        sb.append(Process.myUid());
        sb.append(" pid=");
        sb.append(Process.myPid());
        sb.append(" handle=");
        sb.append(impl.getChannelId());
        sb.append(" busName=");
        sb.append(impl.getMySessionName());
        sb.append(" protocol=");
        sb.append("TCP");
        sb.append(" route=");
        sb.append(impl.getRouteType());
        sb.append(" accept=");
        sb.append(impl.isServerSide() ? 1 : 0);
        HwLogEx.dubaid(tag, sb.toString());
    }

    public int closeSession(SessionImpl s, boolean byUser) {
        LogUtil.logDebug("closeSession: silent=false" + s);
        // Route type 8 is closed by peer device id through the data bus instead of by disabling
        // the channel first.
        if (s.getRouteType() == 8) {
            NearbyInterface nbi = NearbyInterface.getInstance();
            String deviceId = s.getPeerDeviceId();
            nbi.getClass();
            int ret = -1;
            if (TextUtils.isEmpty(deviceId)) {
                LogUtil.logError("NearbyInterface", "closeThirdDevChannel: device id is null");
            } else {
                IDataBus bus = nbi.getDataBus();
                if (bus == null) {
                    LogUtil.logError("NearbyInterface", "closeThirdDevChannel: binder is null");
                } else {
                    // Clearing the identity makes the bus call run as this process rather than as
                    // the binder caller; the saved identity is restored after the call or its
                    // RemoteException.
                    long originalIdentity = Binder.clearCallingIdentity();
                    try {
                        ret = bus.closeThirdDevChannel(deviceId);
                        if (ret < 0) {
                            LogUtil.logError("NearbyInterface", "closeThirdChannel failed ret=" + ret);
                        }
                    } catch (RemoteException e) {
                        LogUtil.logError("NearbyInterface", "closeThirdChannel RemoteException:" + e);
                    }
                    Binder.restoreCallingIdentity(originalIdentity);
                }
            }
            // Only a bus result of 0 removes and closes the session; an empty device id, a missing
            // bus, a negative result or a RemoteException leaves it in the map.
            if (ret == 0) {
                if (!this.removeSession(s)) {
                    LogUtil.logError(TAG, "closeSession: removeEntry failed");
                    return -1;
                }
                // forceSuccess true keeps close from remapping the reason or calling the
                // listener's removeItem.
                s.close(true, false);
            }
            // This path returns 0 even when the bus call failed.
            return 0;
        }
        // Removal fails when the session is not in the map or another instance holds its id, and
        // then close is not called.
        if (!this.removeSession(s)) {
            LogUtil.logError(TAG, "closeSession: removeEntry failed");
            return -1;
        }
        s.close(false, byUser);
        return 0;
    }

    public void closeSessions(SessionFilter filter) {
        ArrayList sessions = new ArrayList();
        // Matching sessions are removed under the write lock and closed only after it is released,
        // so channel and listener calls never run while other threads are locked out of the map.
        writeLock.lock();
        try {
            Iterator<Map.Entry<Long, SessionImpl>> iter = this.sessions.entrySet().iterator();
            while (iter.hasNext()) {
                SessionImpl next = iter.next().getValue();
                if (filter.matches(next)) {
                    sessions.add(next);
                    iter.remove();
                }
            }
        } finally {
            writeLock.unlock();
        }
        Iterator it = sessions.iterator();
        while (it.hasNext()) {
            SessionImpl s = (SessionImpl) it.next();
            logSession("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", s);
            // byUser is true for every filtered close, and route-8 sessions take this plain close
            // path too.
            s.close(false, true);
        }
    }

    public SessionImpl getSession(long sessionId) {
        readLock.lock();
        try {
            // Returns null when no session holds the id.
            return sessions.get(sessionId);
        } finally {
            readLock.unlock();
        }
    }

    public int dispatchData(long sessionId, byte[] data) {
        // Starting at -1 means empty data or a missing channel counts as a failure and closes the
        // session below.
        int ret = -1;
        SessionImpl s = getSession(sessionId);
        if (s == null) {
            LogUtil.logError(TAG, "onDataAvailable: no session for channelId=" + sessionId);
            return -1;
        } else if (data == null || data.length == 0) {
            LogUtil.logError("SessionImpl", "onDataAvailable: empty data");
        } else {
            IChannel channel = s.channel;
            if (channel == null) {
                LogUtil.logError("SessionImpl", "onDataAvailable: channel is null" + s);
            } else if (!s.isAlive()) {
                LogUtil.logDebug("onDataAvailable: session not Alive" + s);
                // Data for a session that is not alive is dropped with result 0, so the session
                // stays open.
                ret = 0;
            } else {
                ret = channel.onDataAvailable(s, data);
            }
        }
        // Example: a channel result of -3 closes the session with byUser true and -3 is still
        // returned; a missing session returns -1 earlier without closing anything.
        if (ret < 0) {
            closeSession(s, true);
        }
        return ret;
    }

    public void updateTrafficClass(String appName, boolean restore) {
        // An empty app name changes nothing.
        if (!TextUtils.isEmpty(appName)) {
            readLock.lock();
            try {
                Iterator<SessionImpl> iter = sessions.values().iterator();
                while (iter.hasNext()) {
                    SessionImpl next = iter.next();
                    IChannel channel = next.channel;
                    int i2 = 0;
                    int type;
                    if (channel == null) {
                        LogUtil.logError("SessionImpl", "getChannelType: channel is null");
                        type = 0;
                    } else {
                        type = channel.getChannelType();
                    }
                    // A missing channel counts as type 0, so only sessions with a type-1 channel
                    // and a matching busName are updated.
                    if (type == 1 && appName.equals(next.busName)) {
                        long channelId = next.getChannelId();
                        EpollListener instance2 = EpollListener.getInstance();
                        // Restoring sets the traffic class to 0, otherwise it is set to 32; the
                        // channel id is narrowed to int for the call.
                        if (!restore) {
                            i2 = 32;
                        }
                        instance2.setTrafficClass((int) channelId, i2);
                    }
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    public boolean removeSession(SessionImpl sessionItem) {
        long sessionId = sessionItem.getChannelId();
        boolean ret = false;
        writeLock.lock();
        try {
            // The identity check keeps a different session that now holds the same id from being
            // removed; a session without a channel is looked up under -1.
            if (sessions.get(sessionId) == sessionItem) {
                sessions.remove(sessionId);
                ret = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.logWarn(TAG, "removeEntry: succ=" + ret + sessionItem);
        if (ret) {
            // Only a successful removal is logged with the close tag.
            logSession("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", sessionItem);
        }
        return ret;
    }
}
