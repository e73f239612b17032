/*
 * Per-channel record that holds one error code, the SessionImpl handed over for the channel, a
 * timeout (20000 by default) and a ConditionVariable that starts closed.
 */
package app.lifecycle;

import android.os.ConditionVariable;

public final class ChannelState {
    public int errorCode = 0;
    public SessionImpl listener = null;
    public final int timeoutMs;
    public final ConditionVariable condition;

    public ChannelState() {
        timeoutMs = 20000;
        condition = new ConditionVariable(false);
    }

    public ChannelState(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        condition = new ConditionVariable(false);
    }
}
