/*
 * Mutable record of one file-send task. processId starts at -1, and getTaskId returns "" when the
 * id is null or empty.
 */
package filetrans.tasks;

import android.text.TextUtils;

public final class SendTaskInfo {
    public String fileName;
    public String taskId;
    public String srcAppName;
    public String filePath;
    public String nodeId;
    public int processId = -1;

    public final String getTaskId() {
        return TextUtils.isEmpty(taskId) ? "" : taskId;
    }
}
