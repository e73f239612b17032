/*
 * Keeps a thread-safe map from container id to its record and, after each change, asks a dedicated
 * handler thread to refresh. Any pending refresh message is dropped before a new one is sent, so a
 * burst of changes leaves only one refresh waiting. Callers reach the shared instance through
 * getInstance, whose first call starts the handler thread.
 */
package container;

import android.os.HandlerThread;

import app.sharehandler.ServiceMessageHandler;
import app.stream.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one record per floating file container, keyed by container id; a closed container's
 * record is reset to LogUtil.createDefaultRecord(). Every change posts message 1 to its own
 * handler (ServiceMessageHandler type 13), which refreshes the state.
 */
public final class ContainerRecordManager {
    private static final String TAG = "ContainerRecordManager";

    public static volatile ContainerRecordManager instance;

    public final ConcurrentHashMap<Integer, Object> records = new ConcurrentHashMap<>();
    public HandlerThread handlerThread;
    public ServiceMessageHandler handler;

    public ContainerRecordManager() {
        handlerThread = new HandlerThread("ContainerRecordHandlerThread");
        handlerThread.start();
        handler = new ServiceMessageHandler(this, handlerThread.getLooper(), 13);
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check stops two racing first callers from each creating a manager and its thread.
     */
    public static ContainerRecordManager getInstance() {
        if (instance == null) {
            synchronized (ContainerRecordManager.class) {
                if (instance == null) {
                    instance = new ContainerRecordManager();
                }
            }
        }
        return instance;
    }

    public void removeRecord(int containerId) {
        records.remove(containerId);
        postRefresh();
    }

    public void updateRecord(int containerId, Object record) {
        // A null record means the entry is removed, because ConcurrentHashMap rejects null values
        // and put would throw NullPointerException.
        if (record == null) {
            records.remove(containerId);
        } else {
            records.put(containerId, record);
        }
        postRefresh();
    }

    /**
     * Dropping the queued message before sending turns three quick updates into one pending
     * refresh instead of three.
     */
    private void postRefresh() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Runs on the handler thread and logs the whole map.
     */
    public void refresh() {
        LogUtil.logInfo(TAG, "refresh: records = " + records);
    }
}
