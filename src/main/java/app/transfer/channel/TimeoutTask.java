package app.transfer.channel;

import java.util.TimerTask;

/**
 * Fires 60 s after a hardware-share session opened when no data came in since: the idle
 * sessions are closed.
 */
public final class TimeoutTask extends TimerTask {
    @Override
    public void run() {
        // The channel is read when the task fires; with no channel built yet, nothing happens.
        MagicLinkChannelState owner = MagicLinkChannelState.instance;
        if (owner != null) {
            owner.closeIdleSessions();
        }
    }
}
