/*
 * Holds two process-wide concurrent maps keyed by strings from buildKey: one maps keys to raw byte
 * arrays, the other to TypedBytes. Both maps are static, so they are shared regardless of which
 * instance is used.
 */
package magiclink.service;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话和节点关联缓存
 */
public final class SessionRegistry {
    /**
     * 会话缓存容器
     */
    public static final ConcurrentHashMap<String, byte[]> sessionsByKey = new ConcurrentHashMap<>();

    /**
     * 节点缓存容器
     */
    public static final ConcurrentHashMap<String, TypedBytes> nodesByKey = new ConcurrentHashMap<>();

    /**
     * 单例实例对象
     */
    public volatile static SessionRegistry instance = null;

    /**
     * 创建新的Key
     *
     * @param connectType 连接类型
     * @param sessionType 会话类型
     * @param nodeId      节点id
     * @return 新建的Key
     */
    public static String buildKey(int connectType, int sessionType, String nodeId) {
        // Invalid input returns an empty string instead of throwing.
        if (connectType < 0 || sessionType < 0 || TextUtils.isEmpty(nodeId)) {
            return "";
        }
        // Example: connectType 1, sessionType 4 and node "abc" give "1_4_abc".
        return String.valueOf(connectType) + "_" + String.valueOf(sessionType)
                + "_" + nodeId;
    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static synchronized SessionRegistry getInstance() {
        // Synchronized lazy creation, so only one instance exists.
        if (instance == null) {
            instance = new SessionRegistry();
        }
        return instance;
    }

}
