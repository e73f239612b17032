/*
 * Posts empty message 1 to the owning manager's handler with a 3 s delay when the service
 * disconnects. Handling that message is left to ServiceMessageHandler on the manager's background
 * thread.
 */
package magiclink.service;

import common.types.Logger;
import app.sharehandler.ServiceMessageHandler;

/**
 * 服务连接处理类
 */
public final class ServiceConnectionHandler {
    /**
     * 所属的服务管理类
     */
    public final MagicLinkServiceManager manager;

    public ServiceConnectionHandler(MagicLinkServiceManager manager) {
        this.manager = manager;
    }

    /**
     * 服务断开连接，3秒后发送消息1
     */
    public final void onServiceDisconnected() {
        Logger.w("MagicLinkServiceManager", "DeviceManager onServiceDisconnected.");
        ServiceMessageHandler serviceMessageHandler = this.manager.handler;
        // The handler is created in the manager's constructor, so it exists whenever this callback
        // runs.
        serviceMessageHandler.sendEmptyMessageDelayed(1, 3000L);
    }
}
