/*
 * Process-wide registry of file-send tasks, each keyed by node id and file name. getInstance
 * creates the single instance on first use. Lookups and removal walk the shared task list while
 * holding the static lock, and matching uses exact string equality on both keys. Null or empty
 * keys are rejected up front with a log and an empty result.
 */
package filetrans.tasks;

import android.text.TextUtils;

import common.types.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class FileTransTaskManager {
    /**
     * Static lock shared by every instance. The index-based loops below hold it so an index stays
     * valid between the size check, get and remove.
     */
    public static final Object lock = new Object();
    public static volatile FileTransTaskManager instance = null;
    public final List<SendTaskInfo> tasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized FileTransTaskManager getInstance() {
        if (instance == null) {
            instance = new FileTransTaskManager();
        }
        return instance;
    }

    /**
     * Returns the first task in list order whose nodeId and fileName both match, so a later
     * duplicate is never returned. Null or empty arguments give an empty Optional.
     */
    public final Optional<SendTaskInfo> findSendTask(String nodeId, String fileName) {
        if (!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(fileName)) {
            synchronized (lock) {
                for (int index = 0; index < this.tasks.size(); index++) {
                    if (nodeId.equals(((SendTaskInfo) this.tasks.get(index)).nodeId) && fileName.equals(((SendTaskInfo) this.tasks.get(index)).fileName)) {
                        return Optional.of((SendTaskInfo) this.tasks.get(index));
                    }
                }
            }
            Logger.warn("FileTransTaskManager", "[CrossFileTag Send] getSendTask: can not find info of " + Logger.anonymize(nodeId) + " by nodeId and fileName");
            return Optional.empty();
        }
        Logger.warn("FileTransTaskManager", "[CrossFileTag Send] getSendTask: param is null.");
        return Optional.empty();
    }

    /**
     * Returns a new list that callers can change without touching the registry. An empty id or no
     * match gives an empty list, never null.
     */
    public final ArrayList<SendTaskInfo> getSendTasksByNodeId(String nodeId) {
        ArrayList<SendTaskInfo> arrayList = new ArrayList<>();
        if (TextUtils.isEmpty(nodeId)) {
            Logger.error("FileTransTaskManager", "[CrossFileTag Send] getSendTaskListByNodeId: param is null.");
            return arrayList;
        }
        synchronized (lock) {
            for (SendTaskInfo sendTaskInfo : this.tasks) {
                if (nodeId.equals(sendTaskInfo.nodeId)) {
                    arrayList.add(sendTaskInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * Removes only the first matching task and leaves any duplicates. A miss is logged and
     * otherwise ignored.
     */
    public final void removeSendTask(String nodeId, String fileName) {
        if (!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(fileName)) {
            synchronized (lock) {
                int foundIndex = -1;
                int index = 0;
                while (true) {
                    if (index >= this.tasks.size()) {
                        break;
                    }
                    if (nodeId.equals(((SendTaskInfo) this.tasks.get(index)).nodeId) && fileName.equals(((SendTaskInfo) this.tasks.get(index)).fileName)) {
                        foundIndex = index;
                        break;
                    }
                    index++;
                }
                if (foundIndex >= 0) {
                    this.tasks.remove(foundIndex);
                    Logger.info("FileTransTaskManager", "[CrossFileTag Send] removeSendFileTaskInfo: remove task success, " + Logger.anonymize(nodeId) + ", remain taskNum:" + this.tasks.size());
                } else {
                    Logger.warn("FileTransTaskManager", "[CrossFileTag Send] removeSendFileTaskInfo: can not find info of " + Logger.anonymize(nodeId) + " by nodeId and fileName");
                }
            }
            return;
        }
        Logger.error("FileTransTaskManager", "[CrossFileTag Send] removeSendFileTaskInfo: param is null.");
    }
}
