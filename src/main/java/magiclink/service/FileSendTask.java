/*
 * Runnable that performs one of two sends, chosen by kind. Kind 0 opens a file session through
 * SessionProxy to the node named by a NameHolder, sends a list of file paths over its channel and
 * reports results to the session's manager. Any other kind passes a byte array and node id to
 * SessionProxy.sendByteData. The constructor always sets forceOpen to true; only kind and
 * retryTimes vary per task.
 */
package magiclink.service;

import android.text.TextUtils;

import com.hihonor.hwddmp.servicebus.IChannel;

import common.types.Logger;
import app.stream.LogUtil;
import proxy.ProxySession;
import app.lifecycle.SessionImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 文件发送任务
 */
public final class FileSendTask implements Runnable {
    /**
     * 指令类型
     */
    public final int kind;

    /**
     * 待发送数据
     */
    public final Object payload;

    /**
     * 目标端
     */
    public final Object target;

    /**
     * 是否强制打开会话
     */
    public final boolean forceOpen;

    /**
     * 重试的次数
     */
    public final int retryTimes;

    /**
     * 预构建的会话
     */
    public final ProxySession session;

    /**
     * 构建器
     *
     * @param payload    待发送数据
     * @param target     目标端
     * @param session    预构建的会话
     * @param retryTimes 重试的次数
     */
    public FileSendTask(Object payload, Object target, ProxySession session, int retryTimes, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.session = session;
        this.forceOpen = true;
        this.retryTimes = retryTimes;
    }

    @Override
    public void run() {
        int result;
        Optional<SessionImpl> session;
        switch (this.kind) {
            // Here payload must be a List of path strings and target a NameHolder; other types
            // throw ClassCastException.
            case 0:

                List<String> list = (List) this.payload;
                NameHolder holder = (NameHolder) this.target;
                boolean forceOpen = this.forceOpen;
                int retryTimes = this.retryTimes;
                if (list != null && !list.isEmpty() && holder != null && !TextUtils.isEmpty(holder.getName())) {
                    ProxySession sessionInfo = this.session;
                    if (sessionInfo != null && sessionInfo.manager != null) {
                        // holder.enabled is passed as the force-open flag, and the same flag
                        // decides how the outcome is reported below.
                        session = SessionProxy.openSession(sessionInfo, holder.getName(), 4, holder.enabled);
                        if (!session.isPresent()) {
                            // The error code for the failed open is read from LogUtil.
                            result = LogUtil.getErrorCode();
                            Logger.w("MagicLinkSessionProxy", "[CrossFileTag Send] sendFileData: [" + Thread.currentThread().getName()
                                    + "] Open Node:" + Logger.maskId(holder.getName())
                                    + " FileSession Failed, errorCode: " + result + ", isForceOpen: "
                                    + holder.enabled);
                            // In force-open mode a failure is reported as a failed list update
                            // with the error code. Otherwise a non-negative retryTimes hands the
                            // list to onListRangeUpdate with the retry count, and a negative one
                            // ends with nothing reported.
                            if (holder.enabled) {
                                sessionInfo.manager.onListUpdate(list, holder.getName(), false, result);
                                return;
                            }
                            if (retryTimes < 0) {
                                sessionInfo.manager.getClass();
                                return;
                            } else {
                                sessionInfo.manager.onListRangeUpdate(list, holder.getName(), result, retryTimes, forceOpen);
                                return;
                            }
                        }
                        // Success is reported to the manager only in force-open mode.
                        if (holder.enabled) {
                            sessionInfo.manager.onListUpdate(list, holder.getName(), true, 0);
                        }
                        // Each remote name is the last '/' segment of its source path; for example
                        // "/sdcard/a/b.jpg" becomes "b.jpg".
                        ArrayList arrayList = new ArrayList();
                        for (String str : list) {
                            String[] split = str.split("\\/");
                            if (TextUtils.isEmpty(null)) {
                                arrayList.add(split[split.length - 1]);
                            } else {
                                arrayList.add((String) null + "/" + split[split.length - 1]);
                            }
                        }
                        IChannel channel = session.get().channel;
                        if (channel == null) {
                            LogUtil.logError("SessionImpl", "sendFile: channel is null");
                            // A missing channel yields -1, which is only logged.
                            result = -1;
                        } else {
                            // The two lists are parallel: the same size and order, with source
                            // paths first and names second.
                            result = channel.sendFile(list, arrayList);
                        }
                        Logger.i("MagicLinkSessionProxy", "[CrossFileTag Send] sendFileData: [" + Thread.currentThread().getName() +
                                "], Node:" + Logger.maskId(holder.getName()) + ", isForceOpen: " + holder.enabled +
                                ", ret = " + result);
                        return;
                    }
                    Logger.e("MagicLinkSessionProxy", "[CrossFileTag Send] sendFileData: sessionManager is null.");
                    return;
                }
                // Reached when the list is null or empty, or the holder or its name is missing;
                // the manager is not notified.
                Logger.e("MagicLinkSessionProxy", "[CrossFileTag Send] sendFileData: param is null.");


                break;
            default:
                // Here payload must be a byte array and target a node id string.
                SessionProxy.sendByteData((byte[]) this.payload, (String) this.target, this.session, this.forceOpen, this.retryTimes);
                return;
        }
    }
}
