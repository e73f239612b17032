/*
 * Process-wide singleton holding one camera virtualization session: the shared CameraInfo, the Dv
 * managers filled in by DeviceStateHandler.onDvConnect, the message handler, the listener and
 * connection flags. Static helpers read the error code, bitrate and fps from status events for
 * DeviceStateHandler. checkDvConnectStatus gates handler messages on the Dv connection, queuing
 * the same message again after 100 ms while not ready, and closeVirtualCameraChannel posts message
 * 3 with the device id. The handler must be set before either method can queue anything.
 */
package camera.proxy;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.sharehandler.ServiceMessageHandler;

import common.types.Logger;

import dvkit.DvKit;
import dvkit.DvManager;
import dvkit.VirtualCameraManager;

import dvservice.StatusUpdateTask;

import app.pelnerex.PelneRexCallback;

import java.util.Map;

public final class DmsdpProxy {
    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance once another
     * thread has published it.
     */
    public static volatile DmsdpProxy ins;

    public static final Object ins_Lock = new Object();

    public final Context context;

    public final CameraInfo cameraInfo = new CameraInfo();

    /**
     * Passed to DvKit.connect on reconnect, so its onDvConnect writes into this proxy.
     */
    public final DeviceStateHandler dvCallback = new DeviceStateHandler(this);

    /**
     * Registered on the DvManager during onDvConnect.
     */
    public final DeviceStateHandler dvStateCallback = new DeviceStateHandler(this);

    public DvManager dvManager;

    public VirtualCameraManager virtualCameraManager;

    public ServiceMessageHandler handler;

    public HandlerThread handlerThread;

    public PelneRexCallback stateListener;

    /**
     * Process state read by DeviceStateHandler through ProcessStates.ordinal to route failures;
     * reset to 1 after each handled outcome.
     */
    public int state = 1;

    /**
     * Shared by all calls to checkDvConnectStatus; once it reaches 50 that method stops queuing
     * retries.
     */
    public int retryCount;

    public volatile boolean dvConnected;

    public volatile boolean dvReconnecting;

    /**
     * Set when the peer has opened the virtual camera; pause and config need it.
     */
    public volatile boolean cameraOpened;

    public DmsdpProxy(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 for a null map, a missing key or a non-Integer value; 361001018 is also mapped to
     * 0 so callers report the raw status event instead of that code.
     */
    public static int getErrorCode(Map<String, Object> map) {
        if (map != null) {
            if (map.containsKey("ERROR_CODE")) {
                Object obj = map.get("ERROR_CODE");
                if (obj instanceof Integer) {
                    Logger.info("DMSDPProxy", "onDeviceCapabilityStateChange: ABNORMAL ERROR:" + obj);
                    int result = (Integer)obj;
                    if (result == 361001018) {
                        Logger.info("DMSDPProxy", "Camera occupied, use event to report");
                        return 0;
                    }
                    return (Integer)obj;
                }
            }
        }
        return 0;
    }

    /**
     * The first caller's context is kept; later calls get the same instance whatever context they
     * pass.
     */
    public static synchronized DmsdpProxy getInstance(Context context) {
        if (ins == null) {
            synchronized (ins_Lock) {
                if (ins == null) {
                    ins = new DmsdpProxy(context);
                }
            }
        }
        return ins;
    }

    /**
     * Returns 0 when the property is absent or empty; a non-numeric value makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int getBitrate(StatusUpdateTask service) {
        String bitrate = service.getProperty("CAMERA_BITRATE");
        if (!TextUtils.isEmpty(bitrate)) {
            return Integer.parseInt(bitrate);
        }
        return 0;
    }

    public static int getFps(StatusUpdateTask service) {
        String fps = service.getProperty("CAMERA_FPS");
        if (!TextUtils.isEmpty(fps)) {
            return Integer.parseInt(fps);
        }
        return 0;
    }

    // Returns true when Dv is ready; otherwise reconnects or retries the message after 100ms.
    public final boolean checkDvConnectStatus(final int what, final String deviceId) {
        // Ready only when connected and not reconnecting.
        if (this.dvConnected && !this.dvReconnecting) {
            return true;
        }
        // Reconnecting without a connection: both flags are cleared, DvKit is asked to connect
        // again with dvCallback, and the same message is queued again after 100 ms, carrying
        // deviceId as its object when one is given.
        if (!this.dvConnected && this.dvReconnecting) {
            Logger.info("DMSDPProxy", "checkDvConnectStatus, Dv has disconnect, reconnect");
            this.dvReconnecting = false;
            this.dvConnected = false;
            DvKit.getInstance().connect(this.context, this.dvCallback);
            if (deviceId != null) {
                ServiceMessageHandler handler = this.handler;
                Message message = handler.obtainMessage(what, deviceId);
                long count = 100L;
                handler.sendMessageDelayed(message, count);
                return false;
            } else {
                this.handler.sendEmptyMessageDelayed(what, 100L);
                return false;
            }
        }
        // Connected while reconnecting, or 50 retries already used, returns false without queuing
        // anything, so the message is dropped.
        if (this.dvConnected || this.dvReconnecting || this.retryCount >= 50) {
            return false;
        }
        Logger.warn("DMSDPProxy", "checkDvConnectStatus: Dv hasn't connect success, retry after 100ms");
        if (deviceId != null) {
            ServiceMessageHandler handler1 = this.handler;
            Message message1 = handler1.obtainMessage(what, deviceId);
            long count1 = 100L;
            handler1.sendMessageDelayed(message1, count1);
        } else {
            this.handler.sendEmptyMessageDelayed(what, 100L);
        }
        // Counts only this branch; 50 retries of 100 ms each come to about 5 s of waiting.
        this.retryCount = this.retryCount + 1;
        return false;
    }

    public final void closeVirtualCameraChannel(final String deviceId) {
        Logger.info("DMSDPProxy", "closeVirtualCameraChannel");
        // Without a handler the close request is logged and dropped.
        if (this.handler == null) {
            Logger.error("DMSDPProxy", "handler is null");
            return;
        }
        ServiceMessageHandler handler = this.handler;
        Message message = handler.obtainMessage(3, deviceId);
        handler.sendMessage(message);
        return;
    }
}
