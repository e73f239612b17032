/*
 * Receives channel and data callbacks from the service bus through a binder stub and ties each
 * opened channel to a SessionImpl held by the SessionManager singleton, keyed by channel id. Open
 * callbacks go through addChannelSession, which registers and enables a session and tells the
 * listener and the NearbyInterface about it; close callbacks go through closeSession, which
 * removes it. Data and result callbacks look the session up again and dispatch on its status flag:
 * 1 message, 2 bytes, 8 command, 16 audio, 32 video, 64 stream. Proxy messages and proxy closes
 * are posted to one handler thread, which is created lazily on the shared NearbyInterface under
 * its bindLock. acceptChannel records route types that onMessageReceived later reads, and file
 * callbacks confine created paths to rootDir.
 */
package app.lifecycle;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.util.Log;

import app.animation.BaseAnimatableValue;
import app.dalrozo.BroadcastEvent;
import app.privacy.ProxyChannelClosedTask;
import app.privacy.ServiceShareReceiver;
import app.stream.LogUtil;
import com.hihonor.hwddmp.servicebus.DirectChannel;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.IChannelListener;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.servicebus.SharedMemoryHelper;
import com.hihonor.hwddmp.servicebus.SheerChannel;
import com.hihonor.hwddmp.servicebus.StubChannel;
import ixrilix.ui.DelayedAction;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Most int-returning callbacks return 0 (DEFAULT_RESULT) for handled and -1 for a failure the bus
 * should see; a few return -1 on purpose after only accepting a channel.
 */
public final class NearbyChannelListener extends IChannelListener.Stub {
    /**
     * Maps a channel id (Long) to its route type (Integer). Only acceptChannel writes it,
     * onMessageReceived reads it, and no code in this class removes an entry.
     */
    public final HashMap channelRouteTypes = new HashMap();
    /**
     * Handed to every session that addChannelSession builds. Most file callbacks do nothing when
     * it is null, and onNstackxChannelOpened picks its open path by whether it is set.
     */
    public final BaseAnimatableValue listener;
    public final Application application;
    public final NearbyInterface nearby;
    public final String appName;
    public final String sessionName;
    /**
     * Set only by the six-argument constructor, so it stays null for instances built with the
     * five-argument one.
     */
    public String rootDir;
    public boolean isActive;
    /**
     * Success value returned by the callbacks.
     */
    public final static int DEFAULT_RESULT = 0;

    /**
     * Leaves rootDir unset; createFileWithUri and getDFileRootDir need the other constructor.
     */
    public NearbyChannelListener(NearbyInterface nearby, String appName, Application application, String sessionName, BaseAnimatableValue baseAnimatableValue) {
        this.nearby = nearby;
        this.sessionName = sessionName;
        this.appName = appName;
        this.application = application;
        this.listener = baseAnimatableValue;
    }

    public NearbyChannelListener(NearbyInterface nearby, String appName, Application application, String sessionName, BaseAnimatableValue baseAnimatableValue, String str) {
        this.nearby = nearby;
        this.sessionName = sessionName;
        this.appName = appName;
        this.application = application;
        this.listener = baseAnimatableValue;
        this.rootDir = str;
    }

    /**
     * Prepares a channel without creating a session: it gives the channel the application context
     * and remembers its route type. A null channel is logged and nothing is recorded.
     */
    public final void acceptChannel(long channelId, IChannel iChannel) {
        if (iChannel == null) {
            LogUtil.logError("NearbyInterface", "acceptChannel channel is null");
            return;
        }
        iChannel.isServerSide();
        new ArrayList();
        LogUtil.logInfo("SessionImpl", "set channel");
        this.application.getPackageName();
        iChannel.setContext(this.application.getApplicationContext());
        // A second accept for the same id replaces the earlier route type.
        this.channelRouteTypes.put(Long.valueOf(channelId), Integer.valueOf(iChannel.getRouteType()));
    }

    /**
     * Registers a session for an opened channel and returns 0, or -1 for a null channel or a
     * failed registration. An existing session for channelId is reused, otherwise a new one is
     * made; status becomes the flag the receive and send dispatchers switch on.
     */
    public final int addChannelSession(long channelId, IChannel channel, int status) {
        if (channel == null) {
            return -1;
        }
        LogUtil.logError("NearbyInterface", "channel is reconnect" + channel.isReconnect());
        SessionImpl session = SessionManager.getInstance().getSession(channelId);
        if (session == null) {
            session = new SessionImpl();
        }
        // Server-side channels are never reported back through notifyChannel; only client-side
        // opens are.
        boolean z = channel.isServerSide();
        LogUtil.logInfo("SessionImpl", "set channel");
        session.channel = channel;
        session.status = status;
        BaseAnimatableValue baseAnimatableValue = this.listener;
        session.listener = baseAnimatableValue;
        session.busName = this.application.getPackageName();
        channel.setContext(this.application.getApplicationContext());
        // Clears any close reason left over on a reused session, so a later closeSession derives a
        // fresh one.
        session.closeReason = DEFAULT_RESULT;
        SessionManager sessionManager = SessionManager.getInstance();
        // A new connection must win registration and enable its channel. A reconnect skips
        // registration and only re-enables the channel.
        if (!channel.isReconnect()) {
            // The map key is the session's own channel id, not the channelId argument.
            long sessionId = session.getChannelId();
            // The check and the put run under the write lock, so two concurrent opens for one id
            // cannot both insert. The finally block releases the lock even if the map throws.
            Lock lock = sessionManager.writeLock;
            lock.lock();
            HashMap sessions = sessionManager.sessions;
            boolean zAddSession;
            try {
                // An id that is already mapped makes the add fail and leaves the existing entry
                // untouched.
                if (sessions.get(sessionId) == null) {
                    sessions.put(sessionId, session);
                    zAddSession = true;
                } else {
                    zAddSession = false;
                }
            } finally {
                lock.unlock();
            }
            LogUtil.logInfo("SessionManager", "addEntry: succ=" + zAddSession + " id=" + sessionId + session);
            if (zAddSession) {
                SessionManager.logSession("DUBAI_TAG_DIST_BUS_OPEN_SESSION", session);
            }
            boolean added;
            if (!zAddSession) {
                LogUtil.logError("SessionManager", "addEntry failed");
                added = false;
            } else {
                IChannel sessionChannel = session.channel;
                int enableResult;
                if (sessionChannel == null) {
                    LogUtil.logError("SessionImpl", "enable: channel is null");
                    enableResult = -1;
                } else {
                    enableResult = sessionChannel.enable();
                }
                // A negative enable result rolls the registration back, so the map never keeps a
                // session whose channel failed to enable.
                if (enableResult >= 0) {
                    added = true;
                } else {
                    LogUtil.logError("SessionManager", "enable session failed");
                    sessionManager.removeSession(session);
                    added = false;
                }
            }
            if (!added) {
                LogUtil.logError("NearbyInterface", "acceptChannelST: addSessionImpl failed");
                // A client waiting on this channel gets a null session as its failure signal.
                if (!z) {
                    NearbyInterface.notifyChannel(this.nearby, channelId, null);
                }
                return -1;
            }
        } else {
            // On reconnect the enable result is ignored and the session stays registered as it
            // was.
            IChannel sessionChannel = session.channel;
            if (sessionChannel == null) {
                LogUtil.logError("SessionImpl", "enable: channel is null");
            } else {
                sessionChannel.enable();
            }
        }
        if (channel.isReconnect()) {
            session.closeReason = DEFAULT_RESULT;
        } else {
            // The listener hears about new sessions only; reconnects just reset the close reason.
            baseAnimatableValue.addItem(session);
        }
        // For a new client-side channel the session is handed to the NearbyInterface.
        if (!z && !channel.isReconnect()) {
            NearbyInterface.notifyChannel(this.nearby, channelId, session);
        }
        return 0;
    }

    /**
     * Creates the shared handler thread at most once; the bindLock makes concurrent callbacks see
     * one handler. If no looper comes back, handler stays null, callers return -1, and the next
     * call starts another thread.
     */
    public final void ensureHandlerThread() {
        synchronized (this.nearby.bindLock) {
            NearbyInterface nearbyInterface = this.nearby;
            if (nearbyInterface.handler == null) {
                nearbyInterface.handlerThread = new HandlerThread("NearbyInterface");
                this.nearby.handlerThread.start();
                // HandlerThread.getLooper waits until the started thread has prepared its looper
                // and returns null if the thread is not alive.
                Looper looper = this.nearby.handlerThread.getLooper();
                if (looper != null) {
                    this.nearby.handler = new Handler(looper);
                } else {
                    LogUtil.logError("NearbyInterface", "get looper is null");
                }
            }
        }
    }

    @Override
    public final String createFileWithUri(long channelId, String fileName) {
        SessionImpl session = SessionManager.getInstance().getSession(channelId);
        String fileUri = "";
        if (session != null) {
            // fileName is joined as given, so a name such as "../x" could point outside rootDir;
            // the check below rejects that.
            String filePath = this.rootDir + File.separator + fileName;
            IChannel channel = session.channel;
            if (!(channel instanceof FileChannel)) {
                LogUtil.logError("SessionImpl", "createFileWithUri: channel is null");
            } else if (!isInsideRootDir(filePath)) {
                LogUtil.logError("SessionImpl", "createFileWithUri: file path is outside root dir");
            } else {
                fileUri = ((FileChannel) channel).createFileUri(filePath, fileName);
            }
        }
        return fileUri;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. With rootDir
     * "/data/r": "../x" gives "/data/x" (rejected); "" gives "/data/r", the root itself, which the
     * length test rejects; "/data/r2/x" fails because the prefix keeps its trailing separator. Any
     * IOException counts as outside.
     */
    private boolean isInsideRootDir(String filePath) {
        try {
            String base = new File(String.valueOf(this.rootDir)).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * ST sessions are removed here with a close reason derived from their route; other sessions go
     * to SessionManager.closeSession with false. An unknown id produces a null notifyChannel.
     */
    public final void closeSession(long channelId) {
        SessionManager sessionManager = SessionManager.getInstance();
        SessionImpl session = sessionManager.getSession(channelId);
        if (session != null) {
            LogUtil.logInfo("NearbyInterface", "closeSessionByChannelId session=" + session);
            if (session.isForST()) {
                // Looked up again and rechecked before removal, in case the map changed after the
                // first lookup.
                SessionImpl closedSession = sessionManager.getSession(channelId);
                if (closedSession == null) {
                    LogUtil.logError("SessionManager", "onSessionClosed: no session for channelId=" + channelId);
                } else if (closedSession.isForST()) {
                    sessionManager.removeSession(closedSession);
                    BaseAnimatableValue sessionListener = closedSession.listener;
                    if (sessionListener != null) {
                        LogUtil.logInfo("SessionImpl", "onSessionSTClosed: " + closedSession.toString() + " isClosedByUser : " + closedSession.closedByUser);
                        // Derive a close reason from the link type unless one is already set.
                        if (!closedSession.closedByUser && closedSession.closeReason < 700000) {
                            if (closedSession.getRouteType() != 4 && closedSession.getRouteType() != 3) {
                                if (closedSession.getRouteType() == 2) {
                                    closedSession.closeReason = 730000;
                                } else if (closedSession.getRouteType() == 1) {
                                    closedSession.closeReason = 710000;
                                }
                            } else {
                                closedSession.closeReason = 720000;
                            }
                        }
                        // Marked dead before the listener drops it, so message callbacks that
                        // check isAlive discard late data. With no listener the session is removed
                        // but not marked dead.
                        closedSession.setAlive(false);
                        sessionListener.removeItem(closedSession);
                    }
                }
            } else {
                sessionManager.closeSession(session, false);
            }
        } else {
            NearbyInterface.notifyChannel(this.nearby, channelId, null);
        }
    }

    @Override
    public final String getDFileRootDir() {
        String str = this.rootDir;
        File file = new File(str);
        if (!file.exists()) {
            boolean zMkdir = file.mkdir();
            LogUtil.logError("NearbyInterface", "root path mkdir result: " + zMkdir);
        }
        Application application = this.application;
        NearbyInterface.fixFilePermission(application, str);
        if (NearbyInterface.isPrivatePath(application, str)) {
            return "PRIVATE_DIR";
        }
        return str;
    }

    @Override
    public final int onChannelEvent(String command, String param) {
        LogUtil.logInfo("NearbyInterface", "onChannelEvent :" + command);
        switch (command) {
            case "openChannelFailed":
            case "onNstackxChannelError": {
                LogUtil.logInfo("NearbyInterface", "openChannelFailed!");
                NearbyInterface nearbyInterface = this.nearby;
                // Expected format: "<channelId>;<errorCode>"
                String[] params = param.split(";");
                // For example "42;-3" gives channelId 42 and errorCode -3, while "42" or "42;-3;x"
                // is rejected here.
                if (params.length != 2) {
                    LogUtil.logError("NearbyInterface", "onEventOpenChannelFailed: invalid param, param numbers=" + params.length);
                    break;
                }
                try {
                    long channelId = Long.parseLong(params[0]);
                    int errorCode = Integer.parseInt(params[1]);
                    LogUtil.logError("NearbyInterface", "onEventOpenChannelFailed : " + channelId + " errorCode : " + errorCode);
                    // Runs before the session lookup, so the interface hears about the failure
                    // even when no session exists.
                    nearbyInterface.onOpenChannelFailed(errorCode, channelId);
                    SessionImpl session = SessionManager.getInstance().getSession(channelId);
                    if (session != null) {
                        // -1000 marks the session as closed by the user and leaves closeReason
                        // alone; any other code becomes the close reason.
                        if (errorCode == -1000) {
                            session.closedByUser = true;
                            break;
                        }
                        session.closeReason = errorCode;
                    }
                } catch (NumberFormatException e) {
                    // Either part failing to parse skips onOpenChannelFailed entirely.
                    LogUtil.logError("NearbyInterface", "onEventOpenChannelFailed, NumberFormatException: invalid param, param=".concat(param));
                }
                break;
            }
            case "closeSTChannelForSave":
                LogUtil.logInfo("NearbyInterface", "closeSTChannelForSave!");
                // SessionManager applies the task, built with this listener, to choose and close
                // sessions.
                SessionManager.getInstance().closeSessions(new ServiceShareReceiver(6, this));
                break;
            default:
                LogUtil.logError("NearbyInterface", "onChannelEvent: command parse fail, command=" + command);
                break;
        }
        return 0;
    }

    @Override
    public final void onDeviceOffline(String deviceUdid) {
        // Sessions are closed through a BroadcastEvent bound to this listener and the device id.
        LogUtil.logInfo("NearbyInterface", "onDeviceOffline");
        SessionManager.getInstance().closeSessions(new BroadcastEvent(this, deviceUdid));
    }

    @Override
    public final int onDirectChannelClosed(long channelId) {
        // The null notification is sent after closing, whether or not a session existed.
        closeSession(channelId);
        NearbyInterface.notifyChannel(this.nearby, channelId, null);
        return 0;
    }

    @Override
    public final int onDirectChannelOpened(long channelId, DirectChannel channel) {
        // A non-positive session type falls back to 2, the bytes flag.
        return addChannelSession(channelId, channel, channel.getSessionType() > 0 ? channel.getSessionType() : 2);
    }

    @Override
    public final int onFileChannelClosed(long channelId) {
        closeSession(channelId);
        return 0;
    }

    @Override
    public final int onFileChannelOpened(long channelId, FileChannel channel) {
        LogUtil.logInfo("NearbyInterface", "file channel opened: " + channelId + ", listener: " + ((Object) null));
        // File channels always get status 4.
        return addChannelSession(channelId, channel, 4);
    }

    @Override
    public final int onFileReceiveFinished(long channelId, int status, List fileNames, int result) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            // The session may be null if the channel id is unknown; it is passed on as is.
            baseAnimatableValue.onItemsChanged(SessionManager.getInstance().getSession(channelId), fileNames);
        }
        return 0;
    }

    @Override
    public final int onFileReceived(long channelId, String[] uris) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            SessionImpl session = SessionManager.getInstance().getSession(channelId);
            if (session != null) {
                IChannel channel = session.channel;
                if (!(channel instanceof FileChannel)) {
                    LogUtil.logError("SessionImpl", "onReceiveFileFinished: channel is null");
                } else {
                    ((FileChannel) channel).cancelUrisPermission(uris);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onFileSendFinished(long channelId, int sendRet, List list) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            baseAnimatableValue.onItemInserted(SessionManager.getInstance().getSession(channelId), sendRet, list);
        }
        return 0;
    }

    @Override
    public final int onFileTransError(long channelId, int errorCode) {
        // Errors for unknown channels are dropped.
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            SessionImpl session = SessionManager.getInstance().getSession(channelId);
            if (session != null) {
                baseAnimatableValue.onItemUpdated(session, errorCode);
            }
        }
        return 0;
    }

    @Override
    public final void onGroupOffline(String groupUdid) {
        LogUtil.logInfo("NearbyInterface", "onGroupOffline");
        // Sessions are closed through a task bound to this listener, the group id and the value 6.
        SessionManager.getInstance().closeSessions(new app.zenrotix.GroupOfflineTask(this, groupUdid, 6));
    }

    @Override
    public final void onLinkShutdown(String macAddr, int reason) {
        LogUtil.logInfo("NearbyInterface", "onLinkShutdown: " + reason);
        // Sessions are closed through a task carrying the link address and shutdown reason.
        SessionManager.getInstance().closeSessions(new link.LinkShutdownTask(this, macAddr, reason));
    }

    @Override
    public final int onMessageReceived(long channelId, byte[] msg) {
        // Route type 8 channels are dispatched synchronously on the calling binder thread, and
        // their session's result is returned. Other messages go to the single handler thread,
        // which runs posted tasks in order.
        if (this.channelRouteTypes.get(Long.valueOf(channelId)) != null && ((Integer) this.channelRouteTypes.get(Long.valueOf(channelId))).intValue() == 8) {
            SessionImpl session = SessionManager.getInstance().getSession(channelId);
            if (session == null) {
                LogUtil.logError("NearbyInterface", "onMessageReceived: no session for channelId=" + channelId);
                return -1;
            }
            return session.onMessageReceived(msg);
        }
        ensureHandlerThread();
        Handler handler = this.nearby.handler;
        if (handler != null) {
            // Handler.post returns false when the looper is quitting, so the message is not queued
            // and -1 is returned.
            boolean zPost = handler.post(new DelayedAction(this, channelId, msg, 1));
            if (!zPost) {
                LogUtil.logError("NearbyInterface", "onMessageReceived: post runnable failed");
                return -1;
            }
            return 0;
        }
        LogUtil.logError("NearbyInterface", "proxyMsghandler is null");
        return -1;
    }

    @Override
    public final int onNstackxChannelClosed(long channelId) {
        closeSession(channelId);
        return DEFAULT_RESULT;
    }

    @Override
    public final int onNstackxChannelMsgRecvResult(long channelId, int threadId, byte[] msg) {
        LogUtil.logInfo("NearbyInterface", "onNstackxChannelMsgRecvResult: channelId=" + channelId + " transId=" + threadId);
        SessionImpl session = SessionManager.getInstance().getSession(channelId);
        if (session == null) {
            LogUtil.logError("NearbyInterface", "onNstackxChannelMsgRecvResult: getSession fail, channelId=" + channelId);
            return -1;
        }
        // Data for a closed session is dropped but reported as success.
        if (!session.isAlive()) {
            LogUtil.logDebug("onNstackxChannelMsgRecvResult: session not Alive" + session);
            return DEFAULT_RESULT;
        }
        switch (session.status) {
            case 1:
                session.onMessageReceived(msg);
                break;
            case 2:
                session.onBytesReceived(msg);
                break;
            case 8:
                session.onCommandReceived(msg);
                break;
            case 16:
                session.onAudioReceived(msg);
                break;
            case 32:
                session.onVideoReceived(msg);
                break;
            case 64:
                session.onStreamReceived(msg);
                break;
            default:
                LogUtil.logError("NearbyInterface", "onNstackxChannelMsgRecvResult: getFlags invaild, channelId=" + channelId + " flag=" + session.status);
                break;
        }
        return DEFAULT_RESULT;
    }

    @Override
    public final int onNstackxChannelMsgSendResult(long channelId, int threadId, int result) {
        LogUtil.logInfo("NearbyInterface", "onNstackxChannelMsgSendResult: channelId=" + channelId + " transId=" + threadId);
        SessionImpl session = SessionManager.getInstance().getSession(channelId);
        if (session == null) {
            LogUtil.logError("NearbyInterface", "onNstackxChannelMsgSendResult: getSession fail, channelId=" + channelId);
            return -1;
        }
        if (!session.isAlive()) {
            LogUtil.logDebug("onNstackxChannelMsgSendResult: session not Alive" + session);
            return DEFAULT_RESULT;
        }
        switch (session.status) {
            case 1:
                session.onSendMessageResult(threadId, result);
                break;
            case 2:
                session.onSendBytesResult(threadId, result);
                break;
            case 8:
                session.onSendCommandResult(threadId, result);
                break;
            case 16:
                session.onSendAudioResult(threadId, result);
                break;
            case 32:
                session.onSendVideoResult(threadId, result);
                break;
            case 64:
                session.onSendStreamResult(threadId, result);
                break;
            default:
                LogUtil.logError("NearbyInterface", "onNstackxChannelMsgSendResult: getFlags invaild, channelId=" + channelId + " flag=" + session.status);
                break;
        }
        return DEFAULT_RESULT;
    }

    @Override
    public final int onNstackxChannelOpened(long channelId, NstackxStubChannel channel) {
        LogUtil.logInfo("NearbyInterface", "onNstackxChannelOpened: channelId=" + channelId + " channelInfo=" + channel.toString());
        if (this.listener != null) {
            return addChannelSession(channelId, channel, channel.getSessionType());
        }
        channel.getSessionType();
        acceptChannel(channelId, channel);
        return -1;
    }

    @Override
    public final int onNstackxChannelQoeEvent(long channelId, String qoeEvent) {
        LogUtil.logInfo("NearbyInterface", "onNstackxChannelQoeEvent: channelId=" + channelId);
        SessionImpl session = SessionManager.getInstance().getSession(channelId);
        if (session == null) {
            LogUtil.logError("NearbyInterface", "onNstackxChannelQoeEvent: getSession fail, channelId=" + channelId);
            return -1;
        }
        if (session.listener == null) {
            LogUtil.logError("SessionImpl", "onQoeEvent: no listener " + session);
        } else {
            LogUtil.logDebug("onQoeEvent: qoeEvent=" + qoeEvent + session);
        }
        return DEFAULT_RESULT;
    }

    @Override
    public final int onProxyChannelClosed(long channelId) {
        ensureHandlerThread();
        Handler handler = this.nearby.handler;
        if (handler != null) {
            boolean zPost = handler.post(new ProxyChannelClosedTask(this, channelId, 1));
            if (!zPost) {
                LogUtil.logError("NearbyInterface", "onMessageReceived: post runnable failed");
                return -1;
            }
            return 0;
        }
        LogUtil.logError("NearbyInterface", "proxyMsghandler is null");
        return -1;
    }

    @Override
    public final int onProxyChannelOpened(long channelId, StubChannel channel) {
        // A non-positive session type falls back to 1, the message flag.
        return addChannelSession(channelId, channel, channel.getSessionType() > 0 ? channel.getSessionType() : 1);
    }

    @Override
    public final int onReceiveFileProgress(long chennelId, long sendBytes, long totalBytes) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            SessionManager.getInstance().getSession(chennelId);
        }
        return 0;
    }

    @Override
    public final int onSendFileFinished(long chennelId, int sendFailed, String sendFilepath) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            SessionImpl session = SessionManager.getInstance().getSession(chennelId);
            if (session != null) {
                IChannel channel = session.channel;
                // After the send finishes, the URI permission for the sent path is revoked.
                if (!(channel instanceof FileChannel)) {
                    LogUtil.logError("SessionImpl", "sendFile: channel is null");
                } else {
                    ((FileChannel) channel).cancelUriPermission(sendFilepath);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onSendFileProgress(long chennelId, long sendBytes, long totalBytes) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            SessionManager.getInstance().getSession(chennelId);
        }
        return 0;
    }

    @Override
    public final void onSessionOverQosSpec(long channelId) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            // Only looks the session up; nothing is forwarded to the listener.
            SessionManager.getInstance().getSession(channelId);
        }
    }

    @Override
    public final void onSessionReconnectFailed(long channelId, int reason) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            SessionManager.getInstance().getSession(channelId);
        }
    }

    @Override
    public final void onSessionReconnecting(long channelId, int reason) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            SessionManager.getInstance().getSession(channelId);
        }
    }

    @Override
    public final int onSheerChannelClosed(long channelId) {
        closeSession(channelId);
        return DEFAULT_RESULT;
    }

    @Override
    public final int onSheerChannelOpened(long channelId, SheerChannel channel) {
        acceptChannel(channelId, channel);
        return -1;
    }

    @Override
    public final int onSheerDataReceived(long channelId, byte[] data) {
        // The SessionManager routes the data by channel id; 0 maps to success and any other value
        // to -1.
        int iDispatchData = SessionManager.getInstance().dispatchData(channelId, data);
        LogUtil.logDebug("onSheerDataReceived ret: " + iDispatchData);
        return iDispatchData == 0 ? DEFAULT_RESULT : -1;
    }

    @Override
    public final int onSheerDataReceivedExMLink(long channelId, MLCharacteristic characteristic, byte[] data) {
        int result = DEFAULT_RESULT;
        SessionManager sessionManager = SessionManager.getInstance();
        SessionImpl session = sessionManager.getSession(channelId);
        if (session == null) {
            LogUtil.logError("SessionManager", "onDataAvailable: no session for channelId=" + channelId);
        } else {
            // Null or empty data, or a session with no listener, closes the session via
            // SessionManager.closeSession with true.
            if (data != null && data.length != 0) {
                if (session.listener != null) {
                    session.onBytesReceived(data);
                    return result;
                }
                LogUtil.logError("SessionImpl", "onBytesReceivedExBle: no listener" + session);
            } else {
                LogUtil.logError("SessionImpl", "onBytesReceivedExBle: empty data");
            }
            sessionManager.closeSession(session, true);
        }
        LogUtil.logDebug("onSheerDataReceivedExMLink ret: -1");
        return result;
    }

    @Override
    public final int onSingleFileReceiveFinished(long channelId, int result, String fileName, int code) {
        BaseAnimatableValue baseAnimatableValue = this.listener;
        if (baseAnimatableValue != null) {
            SessionManager.getInstance().getSession(channelId);
        }
        return DEFAULT_RESULT;
    }

    @Override
    public final int onStreamChannelMsgRecvResult(long channelId, int threadId) {
        LogUtil.logInfo("NearbyInterface", "onStreamChannelMsgRecvResult: channelId=" + channelId + " transId=" + threadId);
        SessionImpl session = SessionManager.getInstance().getSession(channelId);
        if (session == null) {
            LogUtil.logError("NearbyInterface", "onStreamChannelMsgRecvResult: getSession fail, channelId=" + channelId);
            return -1;
        }
        if (!session.isAlive()) {
            LogUtil.logDebug("onStreamChannelMsgRecvResult: session not Alive" + session);
            return DEFAULT_RESULT;
        }
        ByteBuffer byteBuffer = null;
        byte[] bArr = null;
        try {
            // Maps the channel's shared memory region for reading; a null buffer returns -1 before
            // any dispatch.
            byteBuffer = SharedMemoryHelper.readReadStream(session.channel.getShm());
            if (byteBuffer == null) {
                LogUtil.logError("NearbyInterface", "shm buffer is null");
                return -1;
            }
            // The shared memory holds a length prefix followed by the payload.
            bArr = new byte[byteBuffer.getInt()];
            // For example, a prefix of 5 followed by five bytes yields a 5-byte array; the bytes
            // are copied out of the mapping.
            byteBuffer.get(bArr);
        } catch (ErrnoException e) {
            String str = "stream receive RemoteException: " + this.appName + e.getMessage();
            if (LogUtil.logEnabled || Log.isLoggable("LogUtil", 2)) {
                Log.e("NearbyInterface", LogUtil.joinStrings(str), e);
            }
        }
        // Only the audio, video and stream flags are valid for stream channels.
        switch (session.status) {
            case 16:
                session.onAudioReceived(bArr);
                break;
            case 32:
                session.onVideoReceived(bArr);
                break;
            case 64:
                session.onStreamReceived(bArr);
                break;
            default:
                LogUtil.logError("NearbyInterface", "onStreamChannelMsgRecvResult: getFlags invaild, channelId=" + channelId + " flag=" + session.status);
                break;
        }
        // The payload was copied into bArr, so the mapping is released after dispatch.
        if (byteBuffer != null) {
            SharedMemory.unmap(byteBuffer);
        }
        return DEFAULT_RESULT;
    }
}
