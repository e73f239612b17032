/*
 * Wraps one bus channel as a session: queries such as id, route type and peer device go to the
 * channel, and each returns -1, null or false with an error log when no channel is set. Incoming
 * data and send-result callbacks are checked for empty input and a missing listener before the
 * listener is reached; received bytes and byte-send results are passed on to it. close disables
 * and closes the channel, and on a normal close maps the close reason from the route type and
 * removes the session from its listener. The alive and released flags, together with the channel,
 * decide isAlive and isOpened.
 */
package app.lifecycle;

import app.animation.BaseAnimatableValue;
import app.stream.LogUtil;
import com.hihonor.hwddmp.sdkdfx.HiTraceSdkWrapper;
import com.hihonor.hwddmp.servicebus.IChannel;

import java.util.ArrayList;

public final class SessionImpl implements Session {
    private static final String TAG = "SessionImpl";
    
    /**
     * Compared with the app name in SessionManager.updateTrafficClass to pick the sessions whose
     * traffic class changes.
     */
    public String busName;

    /**
     * Receives incoming bytes through onData, byte-send results through onItemChanged and this
     * session through removeItem on a normal close.
     */
    public BaseAnimatableValue listener;

    /**
     * Every query delegates here; while it is null the getters fall back to -1, null or false.
     */
    public IChannel channel = null;
    public boolean closedByUser;
    /**
     * Rewritten by close from the route type unless the session was closed by the user or the
     * reason is already at or above 700000.
     */
    public int closeReason;

    public int status = 0;
    /**
     * Cleared when the bus reports the session closed; a session that is not alive drops data.
     */
    public boolean alive = true;
    /**
     * Set once close has run.
     */
    public boolean released;

    public SessionImpl() {
        new ArrayList<>();
    }

    public void close(boolean forceSuccess, boolean byUser) {
        // The field is read once into a local so the null check and the later calls act on the
        // same channel.
        IChannel ch = channel;
        // Set before the channel is touched, so isOpened reports false from here on whatever
        // disable and close return.
        released = true;
        LogUtil.logWarn(TAG, "close silent=" + forceSuccess + this);
        if (ch != null) {
            int ret = ch.disable();
            // Only a non-forced close whose disable returned 0 reaches the listener;
            // SessionManager passes forceSuccess true on its route-8 path, which skips both the
            // reason mapping and removeItem.
            if (!forceSuccess && ret == 0) {
                if (listener != null) {
                    LogUtil.logWarn(TAG, "onSessionClosed: " + toString() + "getRouteType : " + getRouteType()
                            + " isClosedByUser : " + closedByUser);
                    // The closedByUser field, not the byUser argument, guards the remapping.
                    // Example: route type 2 with closeReason 0 becomes 730000, route type 3 or 4
                    // becomes 720000, and route type 5 keeps 0.
                    if (!closedByUser && closeReason < 700000) {
                        if (getRouteType() == 4 || getRouteType() == 3) {
                            closeReason = 720000;
                        } else if (getRouteType() == 2) {
                            closeReason = 730000;
                        } else if (getRouteType() == 1) {
                            closeReason = 710000;
                        }
                    }
                    listener.removeItem(this);
                } else {
                    LogUtil.logError(TAG, "onSessionClosed: no listener" + this);
                }
            }
            // The channel is closed whatever disable returned and whether or not the listener was
            // told.
            ch.close(byUser);
        }
    }

    /**
     * Shuts the channel down without setting released, changing closeReason or telling the
     * listener; nonzero results from disable and close are only logged.
     */
    public void closeTerminal(boolean byUser) {
        IChannel channel2 = channel;
        LogUtil.logDebug("close super terminal");
        if (channel2 == null) {
            LogUtil.logError(TAG, "closeST: channel is null");
            return;
        }
        int ret = channel2.disable();
        if (ret != 0) {
            LogUtil.logError(TAG, "closeST: channel disable ret=" + ret);
        }
        int ret2 = channel2.close(byUser);
        if (ret2 != 0) {
            LogUtil.logError(TAG, "closeST: close channel ret=" + ret2);
        }
    }

    public long getChannelId() {
        IChannel ch = channel;
        if (ch == null) {
            LogUtil.logError(TAG, "getChannelId: channel is null");
            // With no channel SessionManager.removeSession looks up the key -1.
            return -1;
        }
        return ch.getChannelId();
    }

    public String getMySessionName() {
        IChannel ch = channel;
        if (ch == null) {
            LogUtil.logError(TAG, "getMySessionName: channel is null");
            return null;
        }
        return ch.getMyBusName();
    }

    public String getPeerDeviceId() {
        IChannel ch = channel;
        if (ch == null) {
            LogUtil.logError(TAG, "getPeerDeviceId: channel is null");
            return null;
        }
        return ch.getPeerDeviceId();
    }

    public int getRouteType() {
        IChannel ch = channel;
        if (ch == null) {
            LogUtil.logError(TAG, "getRouteType: channel is null");
            return -1;
        }
        return ch.getRouteType();
    }

    /**
     * Both the local flag, cleared through setAlive, and the channel's own liveness must hold;
     * SessionManager.dispatchData drops data without closing the session when this is false.
     */
    public boolean isAlive() {
        IChannel ch = channel;
        if (ch == null) {
            LogUtil.logError(TAG, "isAlive: channel is null");
            return false;
        }
        return alive && ch.isAlive();
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * True while a channel is set and the session has not been closed.
     */
    public boolean isOpened() {
        // Unlike isAlive this does not ask the channel, so a channel that has stopped on its own
        // still counts as opened until alive is cleared.
        return channel != null && !released && alive;
    }

    public boolean isForST() {
        IChannel channel2 = channel;
        if (channel2 == null) {
            // No channel gives false without the error log the other getters write.
            return false;
        }
        return channel2.isForST();
    }

    public boolean isServerSide() {
        IChannel ch = channel;
        if (ch == null) {
            LogUtil.logError(TAG, "isServerSide: channel is null");
            return false;
        }
        return ch.isServerSide();
    }

    public void onAudioReceived(byte[] data) {
        // Null or empty data and a missing listener each end the call after a log line; the same
        // guard opens every receive method.
        if (data == null || data.length == 0) {
            LogUtil.logError(TAG, "onAudioReceived: empty data");
            return;
        }
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onAudioReceived: no listener" + this);
            return;
        }
        LogUtil.logDebug("onAudioReceived: length=" + data.length + toString());
        listener2.getClass();
    }

    public void onBytesReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.logError(TAG, "onBytesReceived: empty data");
            return;
        }
        BaseAnimatableValue listener2 = this.listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onBytesReceived: no listener" + this);
            return;
        }
        LogUtil.logDebug("onBytesReceived: length=" + data.length + toString());
        // Received bytes are handed to the listener with this session as the source.
        listener2.onData(this, data);
    }

    public void onCommandReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.logDebug("onCommandReceived: empty data");
            return;
        }
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logDebug("onCommandReceived: no listener" + this);
            return;
        }
        LogUtil.logDebug("onCommandReceived: length=" + data.length + toString());
        // Input shorter than the 16-byte trace id is dropped, and exactly 16 bytes leaves an empty
        // payload.
        if (data.length < 16) {
            LogUtil.logDebug("onCommandReceived: data too short" + this);
            return;
        }
        // The last 16 bytes carry the trace id, the rest is the payload.
        byte[] traceid = new byte[16];
        // Example: 40 bytes give a 24-byte payload from offsets 0 to 23 and a trace id from
        // offsets 24 to 39.
        byte[] payload = new byte[data.length - 16];
        System.arraycopy(data, data.length - 16, traceid, 0, 16);
        System.arraycopy(data, 0, payload, 0, data.length - 16);
        // The trailing bytes seed a HiTrace context that is started before the two tracelog calls
        // use it.
        HiTraceSdkWrapper hiTraceSdkWrapper = new HiTraceSdkWrapper(traceid);
        hiTraceSdkWrapper.startTrace();
        hiTraceSdkWrapper.tracelog(3, "onCommandReceived: length=%d", payload.length);

        hiTraceSdkWrapper.tracelog(2, "onCommandReceived: send length=%d", payload.length);
        listener2.getClass();
    }

    /**
     * Returns -1 for null or empty data or a missing listener, and 0 otherwise.
     */
    public int onMessageReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.logError(TAG, "onMessageReceived: empty data");
            return -1;
        }
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onMessageReceived: no listener" + this);
            return -1;
        }
        LogUtil.logDebug("onMessageReceived: length=" + data.length + toString());
        listener2.getClass();
        return 0;
    }

    public void onSendAudioResult(int audioId, int errorCode) {
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onSendCommandResult: no listener " + this);
            return;
        }
        LogUtil.logDebug("onSendCommandResult: audioId=" + audioId + " errorCode=" + errorCode + this);
        int rst = errorCode;
        if (errorCode != 0) {
            rst = Math.abs(rst) + 801000;
        }
        listener2.getClass();
    }

    public void onSendBytesResult(int bytesId, int errorCode) {
        BaseAnimatableValue listener = this.listener;
        if (listener == null) {
            LogUtil.logError(TAG, "onSendBytesResult: no listener " + this);
            return;
        }
        LogUtil.logDebug("onSendBytesResult: bytesId=" + bytesId + " errorCode=" + errorCode + this);
        // A nonzero code is made positive and offset by 801000, so both -5 and 5 become 801005; 0
        // passes through unchanged.
        if (errorCode != 0) {
            errorCode = (Math.abs(errorCode) + 801000);
        }
        // The listener gets the mapped code together with the id of the send it belongs to.
        listener.onItemChanged(this, bytesId, errorCode);
    }

    public void onSendCommandResult(int cmdId, int errorCode) {
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onSendCommandResult: no listener " + this);
            return;
        }
        LogUtil.logDebug("onSendCommandResult: cmdId=" + cmdId + " errorCode=" + errorCode + this);
        int rst = errorCode;
        if (errorCode != 0) {
            rst = Math.abs(rst) + 801000;
        }
        listener2.getClass();
    }

    public void onSendMessageResult(int msgId, int errorCode) {
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onSendMessageResult: no listener " + this);
            return;
        }
        LogUtil.logDebug("onSendMessageResult: msgId=" + msgId + " errorCode=" + errorCode + this);
        int rst = errorCode;
        if (errorCode != 0) {
            rst = Math.abs(rst) + 801000;
        }
        listener2.getClass();
    }

    public void onSendStreamResult(int streamId, int errorCode) {
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onSendStreamResult: no listener " + this);
            return;
        }
        LogUtil.logDebug("onSendStreamResult: streamId=" + streamId + " errorCode=" + errorCode + this);
        int rst = errorCode;
        if (errorCode != 0) {
            rst = Math.abs(rst) + 801000;
        }
        listener2.getClass();
    }

    public void onSendVideoResult(int videoId, int errorCode) {
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onSendVideoResult: no listener " + this);
            return;
        }
        LogUtil.logDebug("onSendVideoResult: videoId=" + videoId + " errorCode=" + errorCode + this);
        int rst = errorCode;
        if (errorCode != 0) {
            rst = Math.abs(rst) + 801000;
        }
        listener2.getClass();
    }

    public void onStreamReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.logError(TAG, "onStreamReceived: empty data");
            return;
        }
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onStreamReceived: no listener" + this);
            return;
        }
        LogUtil.logDebug("onStreamReceived: length=" + data.length + toString());
        listener2.getClass();
    }

    @Override
    public String toString() {
        IChannel channel2 = channel;
        if (channel2 == null) {
            return "[Session]null";
        }
        return channel2.toString();
    }

    public void onVideoReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.logError(TAG, "onVideoReceived: empty data");
            return;
        }
        BaseAnimatableValue listener2 = listener;
        if (listener2 == null) {
            LogUtil.logError(TAG, "onVideoReceived: no listener" + this);
            return;
        }
        LogUtil.logDebug("onVideoReceived: length=" + data.length + toString());
        listener2.getClass();
    }
}
