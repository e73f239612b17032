/*
 * Runnable that sends one byte array to a node by calling SessionProxy.sendByteData on whatever
 * thread runs it. The reliable flag is fixed true and the retry count is -1, filling the same
 * argument slots that FileSendTask fills with forceOpen and retryTimes.
 */
package magiclink.service;

import proxy.ProxySession;

/**
 * 跨设备发送数据
 */
public final class SendDataTask implements Runnable {
    /**
     * 待发送数据
     */
    public final byte[] data;

    /**
     * 目标端节点id
     */
    public final String nodeId;

    /**
     * 是否可靠
     */
    public final boolean reliable;

    /**
     * 预构建的会话
     */
    public final ProxySession session;

    /**
     * 构建器
     *
     * @param data         待发送数据
     * @param nodeId       目标端id
     * @param session      预构建的会话
     */
    public SendDataTask(byte[] data, String nodeId, ProxySession session) {
        this.data = data;
        this.nodeId = nodeId;
        this.session = session;
        this.reliable = true;
    }

    @Override
    public void run() {
        SessionProxy.sendByteData(data, nodeId, session, reliable, -1);
    }
}
