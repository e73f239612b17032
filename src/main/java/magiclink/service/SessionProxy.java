/*
 * Static helpers that manage peer sessions for a ProxySession: registering and removing its
 * session server, finding or opening a session to a target node, closing sessions, sending byte
 * payloads and unbinding a remote service. openSession first reuses a live session held by the
 * ProxySession's manager, and only opens a new one through LogUtil when there is none.
 * sendByteData builds on openSession: it sends over the session's channel, caches a copy of the
 * payload in SessionRegistry under a key built from the send id, body id and node, and reports
 * failures back to the same manager. Each method checks its inputs first, and when they are
 * missing it logs and returns early.
 */
package magiclink.service;

import android.os.Binder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.servicebus.SessionAttribute;

import proxy.ProxySession;
import common.types.Logger;
import app.animation.BaseAnimatableValue;
import app.lifecycle.NearbyInterface;
import app.lifecycle.SessionImpl;
import app.lifecycle.SessionManager;
import app.stream.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

public abstract class SessionProxy {

    /**
     * Five numeric error codes, held in a public, mutable list that every caller shares.
     */
    public static final ArrayList<Integer> errorCodes = new ArrayList<>(Arrays.asList(
            401002,
            401003,
            401004,
            401005,
            401026));

    /**
     * Logs the session's node, type and route, then closes it on a new thread so the caller does
     * not wait for the close; a null session is only logged.
     */
    public static void closeSession(SessionImpl session)  {
        if (session == null) {
            Logger.error("MagicLinkSessionProxy", "closeSession: session is null.");
            return;
        }

        // A status of 4 prefixes the log line with the cross-file tag, the same tag openSession
        // uses for session type 4.
        String tag = session.status == 4 ? "[CrossFileTag]" : "";
        Logger.info("MagicLinkSessionProxy", tag + " closeSession: NodeId: " + Logger.formatNodeId(session.getPeerDeviceId()) +
                ", SessionType:" + Logger.formatSessionType(session.status)
                + ", RouteType:" + Logger.formatRouteType(session.getRouteType()));
        new Thread(() -> SessionManager.getInstance().closeSession(session, true)).start();
    }

    /**
     * Removes the session server registered under the ProxySession's pkgName and sessionName; a
     * null holder or an empty name or package skips the removal.
     */
    public static void deInitSessionServer(ProxySession sessionManager) {
        if (sessionManager == null || TextUtils.isEmpty((String) sessionManager.sessionName)
                || TextUtils.isEmpty((String) sessionManager.pkgName)) {
            Logger.error("MagicLinkSessionProxy", "deInitSessionServer: param is null.");
            return;
        }

        LogUtil.removeSessionServer((String) sessionManager.pkgName, (String) sessionManager.sessionName);
        Logger.info("MagicLinkSessionProxy", "deInitSessionServer: pkgName: " + (String) sessionManager.pkgName
                + " sessionName: " + (String) sessionManager.sessionName);
    }

    /**
     * Registers a session server for pkgName and sessionName with the manager as the callback
     * target, passing rootDir only when it is non-empty. It returns true when LogUtil reports 0.
     * On any other result it removes the server and tries the same variant once more, so the retry
     * starts with nothing registered under those names.
     */
    public static boolean initSessionServer(ProxySession sessionManager) {
        if (sessionManager == null || TextUtils.isEmpty((String) sessionManager.sessionName)
                || TextUtils.isEmpty((String) sessionManager.pkgName)
                || (BaseAnimatableValue) sessionManager.manager == null) {
            Logger.error("MagicLinkSessionProxy", "initSessionServer: param is null.");
            return false;
        }

        Logger.info("MagicLinkSessionProxy", "initSessionServer: " + (String) sessionManager.sessionName);
        int result;
        if (TextUtils.isEmpty((String) sessionManager.rootDir)) {
            result = LogUtil.createSessionServer((String) sessionManager.pkgName, (String) sessionManager.sessionName,
                    (BaseAnimatableValue) sessionManager.manager);
            if (result == 0) {
                Logger.info("MagicLinkSessionProxy", "initSessionServer: Success.");
                return true;
            }
        } else {
            result = LogUtil.createSessionServer((String) sessionManager.pkgName, (String) sessionManager.sessionName,
                    (BaseAnimatableValue) sessionManager.manager, (String) sessionManager.rootDir);
            if (result == 0) {
                Logger.info("MagicLinkSessionProxy", "initSessionServer: Success, has rootDor.");
                return true;
            }
        }

        // First attempt failed: release the server and try once more.
        LogUtil.removeSessionServer((String) sessionManager.pkgName, (String) sessionManager.sessionName);
        // The retry makes the same rootDir choice as the first attempt; if it fails, the result
        // code is logged and false is returned.
        if (TextUtils.isEmpty((String) sessionManager.rootDir)) {
            result = LogUtil.createSessionServer((String) sessionManager.pkgName, (String) sessionManager.sessionName,
                    (BaseAnimatableValue) sessionManager.manager);
            if (result == 0) {
                Logger.info("MagicLinkSessionProxy", "initSessionServer: Retry Create SessionServer Success.");
                return true;
            }
            Logger.warn("MagicLinkSessionProxy", "initSessionServer: Retry Create SessionServer Failed, result = " + result);
            return false;
        }

        result = LogUtil.createSessionServer((String) sessionManager.pkgName, (String) sessionManager.sessionName,
                (BaseAnimatableValue) sessionManager.manager, (String) sessionManager.rootDir);
        if (result == 0) {
            Logger.info("MagicLinkSessionProxy", "initSessionServer: Retry Create SessionServer Success, has rootDor.");
            return true;
        }
        Logger.warn("MagicLinkSessionProxy", "initSessionServer: Retry Create SessionServer Failed, result = " + result + ", has rootDor.");
        return false;
    }

    /**
     * Returns a session of sessionType to targetNodeId, preferring one the manager already holds.
     * An existing session is dropped when it is no longer alive, and it is also closed
     * asynchronously. A type 4 session is also dropped when it is server-side. Any other existing
     * session is returned at once. With no usable session, a new one is opened from sessionName to
     * peerSessionName; a null result from LogUtil gives an empty Optional, and LogUtil's error
     * code is logged.
     */
    public static Optional<SessionImpl> openSession(ProxySession sessionManager, String targetNodeId, int sessionType, boolean isForceOpen) {
        Optional<SessionImpl> hasSession;
        if (TextUtils.isEmpty(targetNodeId)) {
            Logger.error("MagicLinkSessionProxy", "openSession: param is null.");
            return Optional.empty();
        }
        if (sessionManager == null || (BaseAnimatableValue) sessionManager.manager == null) {
            Logger.error("MagicLinkSessionProxy", "openSession: sessionManager is null.");
            return Optional.empty();
        }
        if (sessionManager == null || TextUtils.isEmpty(targetNodeId)) {
            Logger.error("MagicLinkSessionProxy", "getExistSession: param is null.");
            hasSession = Optional.empty();
        } else {
            // Times only the findValue lookup; the time is logged when an existing session is
            // reused.
            long startTime = System.currentTimeMillis();
            String tag = sessionType == 4 ? "[CrossFileTag]" : "";
            hasSession = ((BaseAnimatableValue) sessionManager.manager).findValue(sessionType, targetNodeId);
            if (hasSession.isPresent()) {
                if (!hasSession.get().isAlive()) {
                    Logger.error("MagicLinkSessionProxy", tag + " getExistSession: session is not alive, close it. NodeId: "
                            + Logger.formatNodeId(targetNodeId) + ", SessionType: " + Logger.formatSessionType(sessionType));
                    closeSession(hasSession.get());
                    hasSession = Optional.empty();
                } else if (sessionType == 4 && hasSession.get().isServerSide()) {
                    Logger.error("MagicLinkSessionProxy", "[CrossFileTag] getExistSession: file session isServerSide.");
                    hasSession = Optional.empty();
                } else {
                    // The elapsed milliseconds are split into seconds and a remainder, so 2345 ms
                    // logs as "2s 345".
                    long costTime = System.currentTimeMillis() - startTime;
                    Logger.info("MagicLinkSessionProxy", tag + " getExistSession: session exist, NodeId: " + Logger.formatNodeId(targetNodeId)
                            + ", SessionType: " + Logger.formatSessionType(sessionType)
                            + ", Spend Time: " + (costTime / 1000) + "s " + (costTime % 1000));
                }
            }
        }
        if (hasSession.isPresent()) {
            return hasSession;
        }
        long startOpenTime = System.currentTimeMillis();
        SessionImpl newSession = null;
        // isForceOpen takes priority over the type 2 branch: the attribute gets key 10 set to an
        // array holding 1, and remoteServiceName is not applied.
        if (isForceOpen) {
            SessionAttribute attr = new SessionAttribute(sessionType);
            attr.setAttribute(10, new int[]{1});
            newSession = LogUtil.openSession((String) sessionManager.sessionName, (String) sessionManager.peerSessionName,
                    targetNodeId, attr);
        } else if (sessionType == 2
                && !TextUtils.isEmpty(TextUtils.isEmpty((String) sessionManager.remoteServiceName)
                        ? "" : (String) sessionManager.remoteServiceName)) {
            // Only type 2 sessions with a non-empty remoteServiceName reach here, and that name is
            // set on the attribute passed to the open call.
            SessionAttribute attr = new SessionAttribute(sessionType);
            attr.setRemoteServiceName(TextUtils.isEmpty((String) sessionManager.remoteServiceName)
                    ? "" : (String) sessionManager.remoteServiceName);
            Logger.info("MagicLinkSessionProxy", "openSession: setRemoteServiceName.");
            newSession = LogUtil.openSession((String) sessionManager.sessionName, (String) sessionManager.peerSessionName,
                    targetNodeId, attr);
        } else {
            // Every other case opens with a bare attribute carrying only the session type.
            newSession = LogUtil.openSession((String) sessionManager.sessionName, (String) sessionManager.peerSessionName,
                    targetNodeId, new SessionAttribute(sessionType));
        }
        // spendTime covers only the open call, not the earlier lookup.
        long spendTime = System.currentTimeMillis() - startOpenTime;
        String tag2 = sessionType == 4 ? "[CrossFileTag]" : "";
        if (newSession == null) {
            Logger.warn("MagicLinkSessionProxy", tag2 + " openSession: Failed, sessionType: "
                    + Logger.formatSessionType(sessionType) + ", TargetNode: "
                    + Logger.formatNodeId(targetNodeId) + ", isForceOpen: " + isForceOpen
                    + ", Spend Time: " + (spendTime / 1000) + "s " + (spendTime % 1000)
                    + "ms, errCode: " + LogUtil.getErrorCode());
            return Optional.empty();
        }
        Logger.info("MagicLinkSessionProxy", tag2 + " openSession: Success, sessionType: "
                + Logger.formatSessionType(sessionType) + ", isForceOpen: " + isForceOpen
                + ", Spend Time: " + (spendTime / 1000) + "s " + (spendTime % 1000));
        return Optional.of(newSession);
    }

    /**
     * Sends data to targetNodeId over a type 2 session, opening one if needed, never forced. With
     * a negative packetId, failures go to onBytesRead and the copy goes to sessionsByKey.
     * Otherwise failures go to onRangeRead along with packetId and isResend, and a TypedBytes
     * holding packetId goes to nodesByKey.
     */
    public static void sendByteData(byte[] data, String targetNodeId, ProxySession sessionManager,boolean isResend, int packetId) {
        // Only null or empty data is rejected here; the header copy below still needs at least two
        // bytes.
        if (data == null || data.length <= 0) {
            Logger.error("MagicLinkSessionProxy", "sendByteData: param is null.");
            return;
        }
        if (sessionManager == null || (BaseAnimatableValue) sessionManager.manager == null) {
            Logger.error("MagicLinkSessionProxy", "sendByteData: sessionManager is null, dataPrefix = " + LogUtil.toShortHex(data));
            return;
        }

        // When no session can be had, the error code read right after the failed open is passed to
        // the manager callback, and nothing is sent or cached.
        Optional<SessionImpl> hasSession = openSession(sessionManager, targetNodeId, 2, false);
        if (!hasSession.isPresent()) {
            int errCode = LogUtil.getErrorCode();
            Logger.warn("MagicLinkSessionProxy", "sendByteData: [" + Thread.currentThread().getName()+ "] [" + LogUtil.toShortHex(data)
                    + "] Open Node:" + Logger.formatNodeId(targetNodeId)
                    + " ByteSession Failed, errorCode: " + errCode
                    + ", resendNum: " + packetId);
            if (packetId < 0) {
                ((BaseAnimatableValue) sessionManager.manager).onBytesRead(data, errCode);
            } else {
                ((BaseAnimatableValue) sessionManager.manager).onRangeRead(data, targetNodeId, errCode, packetId, isResend);
            }
            return;
        }
        SessionImpl session = hasSession.get();
        int bytesId;
        // 4194304 bytes is 4 MiB; a larger payload or a missing channel gives bytesId -1 without
        // sending.
        if (data.length != 0 && data.length <= 4194304) {
            IChannel channel = session.channel;
            if (channel != null) {
                bytesId = channel.sendBytes(data);
            } else {
                LogUtil.logError("SessionImpl", "sendBytes: channel is null");
                bytesId = -1;
            }
        } else {
            LogUtil.logError("SessionImpl", "sendBytes: invalid param");
            bytesId = -1;
        }
        // The first two bytes of the payload identify the data body.
        byte[] dataHead = new byte[2];
        System.arraycopy(data, 0, dataHead, 0, 2);
        // bodyId is derived from the first two bytes by LogUtil.bytesToInt and forms part of the
        // cache key together with bytesId and the node; a payload shorter than two bytes makes
        // arraycopy throw.
        int bodyId = LogUtil.bytesToInt(dataHead, 2);
        // Caching happens even when bytesId is -1, so a failed send is still stored under a key
        // built from -1.
        if (packetId < 0) {
            SessionRegistry.getInstance();
            byte[] dataCopy = data.clone();
            if (dataCopy.length <= 0) {
                Logger.warn("BytesTransCacheManager", "cacheBytes: data bytes error.");
            } else {
                // An empty key from buildKey skips caching, with only a warning.
                String key = SessionRegistry.buildKey(bytesId, bodyId, targetNodeId);
                if (TextUtils.isEmpty(key)) {
                    Logger.warn("BytesTransCacheManager", "cacheBytes: keyStr is null.");
                } else {
                    SessionRegistry.sessionsByKey.put(key, dataCopy.clone());
                }
            }
        } else {
            // The TypedBytes keeps its own copy of data together with packetId and is stored whole
            // in nodesByKey.
            TypedBytes cacheInfo = new TypedBytes(packetId, data.clone());
            SessionRegistry.getInstance();
            byte[] cachedData = cacheInfo.data;
            cachedData.clone();
            if (cachedData.clone().length <= 0) {
                Logger.warn("BytesTransCacheManager", "cacheBytesCacheInfo: data error.");
            } else {
                String key = SessionRegistry.buildKey(bytesId, bodyId, targetNodeId);
                if (TextUtils.isEmpty(key)) {
                    Logger.warn("BytesTransCacheManager", "cacheBytesCacheInfo: keyStr is null.");
                } else {
                    SessionRegistry.nodesByKey.put(key, cacheInfo);
                }
            }
        }
        Logger.info("MagicLinkSessionProxy", "[" +
                Thread.currentThread().getName() + "] sendByteData: [" + LogUtil.toShortHex(data) +
                "], Node:" + Logger.formatNodeId(targetNodeId) + ", bytesId = " + bytesId + ", resendNum = " + packetId);
        // A negative bytesId is reported to the manager through onBytesWritten with that id; a
        // successful send gets no callback here.
        if (bytesId < 0) {
            ((BaseAnimatableValue) sessionManager.manager).onBytesWritten(data, bytesId);
            return;
        }
    }

    /**
     * Asks the data bus to unbind remoteServiceName under a fixed package name; an empty name, a
     * missing NearbyInterface or a missing bus is only logged.
     */
    public static void unbindSessionService(final String remoteServiceName) {
        if (TextUtils.isEmpty("com.hihonor.crossdeviceserviceshare") || TextUtils.isEmpty(remoteServiceName)) {
            Logger.error("MagicLinkSessionProxy", "unbindSessionService: param is null.");
            return;
        }
        Logger.info("MagicLinkSessionProxy",
                "unbindSessionService: pkgName: com.hihonor.crossdeviceserviceshare remoteServiceName: ".concat(remoteServiceName));
        if (!TextUtils.isEmpty("com.hihonor.crossdeviceserviceshare") && !TextUtils.isEmpty(remoteServiceName)) {
            NearbyInterface serverManager = NearbyInterface.getInstance();
            if (serverManager == null) {
                LogUtil.logError("SessionServiceST", "unbindRemoteService: get serverManager failed");
            } else {
                IDataBus bus = serverManager.getDataBus();
                if (bus == null) {
                    LogUtil.logError("NearbyInterface", "unbindRemoteService: binder is null");
                } else {
                    // clearCallingIdentity makes the bus call run with this process's identity
                    // rather than that of any IPC caller on this thread. The saved token is
                    // restored after the call, whether it returned or threw RemoteException.
                    long callingIdentity = Binder.clearCallingIdentity();
                    try {
                        int ret = bus.unbindRemoteServiceByServiceName("com.hihonor.crossdeviceserviceshare",
                                remoteServiceName);
                        // A negative return is only logged; nothing is reported to the caller.
                        if (ret < 0) {
                            LogUtil.logError("NearbyInterface", "unbindRemoteService failed ret=" + ret);
                        }
                    } catch (RemoteException e) {
                        LogUtil.logError("NearbyInterface",
                                androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("unbindRemoteService RemoteException:")));
                    }
                    Binder.restoreCallingIdentity(callingIdentity);
                }
            }
        } else {
            LogUtil.logError("SessionServiceST", "unbindRemoteService: invalid param");
        }
    }
}
