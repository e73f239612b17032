/*
 * Thread that keeps a session's channel lease renewed. It waits 3 s, then repeatedly sets the
 * channel lease to leaseMinutes while the session is alive, sleeping slightly less than the lease
 * between renewals. An interrupt ends it at once; a closed session ends it at the next wake-up.
 */
package magiclink.service;

import com.hihonor.hwddmp.servicebus.IChannel;

import common.types.Logger;
import app.stream.LogUtil;
import app.lifecycle.SessionImpl;

/**
 * LeaseSessionThread
 */
public final class LeaseSessionThread extends Thread {
    /**
     * 租约时间：分钟
     */
    public final int leaseMinutes;

    /**
     * 待续约的会话
     */
    public final SessionImpl session;

    public LeaseSessionThread(SessionImpl fileDescriptor) {
        this.session = fileDescriptor;
        // The lease is fixed at 10 minutes, which falls inside the 1..10 range required for
        // renewal below.
        this.leaseMinutes = 10;
    }

    @Override
    public void run() {
        try {
            // 延迟3秒后开始续约
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Logger.w("MagicLinkSessionProxy", "LeaseSessionThread: catch InterruptedException.");
            return;
        }
        // The session field is final, so the loop ends only by returning: on a dead session, a bad
        // lease value or an interrupt.
        while (this.session != null) {
            try {
                // 检查是不是已经关闭了
                if (!this.session.isAlive()) {
                    return;
                }
                int minutes = this.leaseMinutes;
                if (minutes <= 0) {
                    Logger.e("MagicLinkSessionProxy", "LeaseSessionThread: mLeaseMin error.");
                    return;
                } else {
                    // 续约
                    if (minutes >= 1 && minutes <= 10) {
                        IChannel channel = this.session.channel;
                        if (channel == null) {
                            // A null channel is only logged; the thread still sleeps and tries
                            // again on the next pass.
                            LogUtil.logError("SessionImpl", "leaseSession: channel is null");
                        } else {
                            channel.setChannelLeaseTime(minutes);
                        }
                    }
                    // 在租约到期前约10秒再次续约
                    Thread.sleep((minutes - 1) * 60 * 1000L + 50 * 1000L);
                }
            } catch (InterruptedException e) {
                Logger.w("MagicLinkSessionProxy", "LeaseSessionThread: catch InterruptedException.");
                return;
            }
        }
    }
}
