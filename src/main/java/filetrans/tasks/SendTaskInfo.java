package filetrans.tasks;

import android.text.TextUtils;

public final class SendTaskInfo {
    public String fileName;
    public String displayName;
    public String filePath;
    public String nodeId;
    public int state = -1;

    public final String getDisplayName() {
        return TextUtils.isEmpty(displayName) ? "" : displayName;
    }
}
