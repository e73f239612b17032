package app.transfer.channel;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import app.lifecycle.SessionImpl;
import app.stream.LogUtil;
import channel.ChannelOwner;
import channel.RecvCallback;
import common.types.Logger;
import magiclink.service.FileSendTask;
import magiclink.service.SendDataTask;
import magiclink.service.SessionProxy;
import proxy.ProxySession;

/**
 * The hardware-share (camera sharing with a PC) byte channel: its own session server on the
 * nearby bus, with TransChannel in mode 0 as the listener. It keeps the open sessions, hands
 * received bytes to one receive callback, and closes the sessions when none sends within 60 s
 * of opening (TimeoutTask).
 */
public final class MagicLinkChannelState implements ChannelOwner {
    /**
     * Shared by every channel; here it guards timeoutScheduled.
     */
    public static final Object lock = new Object();

    /**
     * The channel the idle timeout acts on; the latest one built.
     */
    public static volatile MagicLinkChannelState instance;

    /**
     * Copy-on-write, so closeIdleSessions can iterate while sessions are added or removed on other
     * threads.
     */
    public final List<SessionImpl> sessions = new CopyOnWriteArrayList<>();
    public final TransChannel listener;
    public Context context;
    public ProxySession config;
    public boolean initialized;
    public RecvCallback recvCallback;
    public Timer timer;
    public TimerTask timeoutTask;
    public boolean timeoutScheduled;

    public MagicLinkChannelState(Context context) {
        this.listener = new TransChannel(this);
        this.context = context;
        this.config = new ProxySession();
        // The peer session name equals the local one, so both ends open the same session name.
        this.config.pkgName = "com.hihonor.crossdeviceserviceshare";
        this.config.sessionName = "com.hihonor.crossdeviceserviceshare.devicehardwareshare";
        this.config.peerSessionName = "com.hihonor.crossdeviceserviceshare.devicehardwareshare";
        // Session events of the server go to TransChannel.
        this.config.manager = this.listener;
        // Set even when context is null, so TimeoutTask acts on this channel whether or not the
        // server started.
        instance = this;
        if (context != null) {
            // initialized stays false when context is null or the server fails to start.
            this.initialized = SessionProxy.initSessionServer(this.config);
        } else {
            Logger.logWarn("MagicLinkTransChannel", "MagicLinkTransChannel: context is null.");
        }
    }

    /**
     * A byte session failed to open (direction 0) or a send failed (direction 1); the camera
     * share has no resend, so the loss is only logged.
     */
    public static void dispatchBytes(MagicLinkChannelState owner, byte[] data, byte direction, int code) {
        // Any direction other than 0 is logged as a failed send.
        Logger.logWarn("MagicLinkTransChannel", (direction == 0 ? "open session failed" : "send bytes failed")
                + ": [" + LogUtil.toShortHex(data) + "], code = " + code + ", sessions = " + owner.sessions.size());
    }

    /**
     * Closes every session and clears the idle timer.
     */
    public final void closeIdleSessions() {
        synchronized (lock) {
            // The flag is cleared under the lock; the sessions are closed outside it.
            timeoutScheduled = false;
        }
        for (SessionImpl session : sessions) {
            Logger.logWarn("MagicLinkTransChannel", "no data within 60 s, close session.");
            SessionProxy.closeSession(session);
        }
    }

    @Override
    public boolean registerReceiver(RecvCallback callback) {
        if (callback == null) {
            Logger.logError("MagicLinkTransChannel", "registerRecvCb: receiver is null.");
            return false;
        }
        // Only one receive callback is kept; a later one replaces the earlier.
        this.recvCallback = callback;
        return true;
    }

    @Override
    public int sendBytesTo(String dev, int requestId, byte[] data) {
        if (data != null && data.length > 0 && !TextUtils.isEmpty(dev)) {
            // Each send runs on a new thread, so sends can finish out of order; 0 is returned
            // whether the send is started or dropped.
            new Thread(new FileSendTask(data, dev, config, requestId, 1)).start();
        } else {
            Logger.logWarn("MagicLinkTransChannel", "sendByte: param is null.");
        }
        return 0;
    }

    @Override
    public void deInit(RecvCallback callback) {
        // The callback argument is not used; the stored callback is cleared whatever is passed.
        SessionProxy.deInitSessionServer(config);
        this.initialized = false;
        this.recvCallback = null;
    }

    @Override
    public int sendBytes(byte[] data, String target) {
        // Null or empty data or target is only logged; the caller still gets 0.
        if (data == null || data.length <= 0 || TextUtils.isEmpty(target)) {
            Logger.logWarn("MagicLinkTransChannel", "sendByte: param is null.");
        } else {
            new Thread(new SendDataTask(data, target, config)).start();
        }
        return 0;
    }
}
