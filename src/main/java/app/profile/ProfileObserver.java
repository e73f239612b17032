package app.profile;

/**
 * observer related callback
 *
 */
public interface ProfileObserver {

    /**
     * onReady
     */
    void onReady();

    /**
     * 设备变更
     *
     * @param deviceNodeId device id
     * @param remoteChanged remote change
     */
    default void onDeviceStateChanged(String deviceNodeId, String remoteChanged) {}

    /**
     * 服务断开
     */
    default void onDisconnected() {}

    /**
     * 连接变更
     *
     * @param udid udid
     * @param status remote change
     */
    default void onRemoteDeviceChanged(String udid, String status) {}
}
