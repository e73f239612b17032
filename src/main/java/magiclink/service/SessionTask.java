/*
 * Runnable with two modes, chosen by which constructor is used. Kind 1 reports a failed operation
 * to a ProxyOperationCallbackImpl with the session type and node id. Kind 0 pre-builds a session
 * to a node through SessionProxy.openSession with session type 4 and no force-open, after checking
 * that the node id and session manager are present.
 */
package magiclink.service;

import android.text.TextUtils;

import com.hihonor.devicemanager.callback.ProxyOperationCallbackImpl;

import common.types.Logger;
import proxy.ProxySession;

/**
 * 会话相关任务
 */
public final class SessionTask implements Runnable {
    /**
     * 任务类型
     */
    public final int kind;

    /**
     * 指令
     */
    public final Object target;

    /**
     * 会话类型
     */
    public final int sessionType;

    /**
     * 目标端节点id
     */
    public final String nodeId;

    public SessionTask(ProxyOperationCallbackImpl omgUpdateCallback, int sessionType, String str) {
        // Kind is fixed by the constructor: 1 here, 0 in the other one.
        this.kind = 1;
        this.target = omgUpdateCallback;
        this.sessionType = sessionType;
        this.nodeId = str;
    }

    public SessionTask(ProxySession sessionInfo, String str) {
        this.kind = 0;
        this.target = sessionInfo;
        // Session type 4 is the same value FileSendTask passes when opening its file session.
        this.sessionType = 4;
        this.nodeId = str;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1:
                ((ProxyOperationCallbackImpl) this.target).invokeFailed(this.sessionType, this.nodeId);
                return;
            default:
                ProxySession sessionInfo = (ProxySession) this.target;
                int sessionType = this.sessionType;
                String str = this.nodeId;
                if (!TextUtils.isEmpty(str) && sessionInfo != null && sessionInfo.manager != null) {
                    Logger.i("MagicLinkSessionProxy", "[CrossFileTag] preBuildSession: NodeId: " + Logger.maskId(str)
                            + ", SessionType: " + Logger.sessionTypeName(sessionType));
                    // The Optional returned by openSession is ignored, so a failed pre-build is
                    // not reported here.
                    SessionProxy.openSession(sessionInfo, str, sessionType, false);
                    return;
                }
                // Invalid input is only logged; no callback is made.
                Logger.e("MagicLinkSessionProxy", "preBuildSession: param is null.");
        }
    }
}
