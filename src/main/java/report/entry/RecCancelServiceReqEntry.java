/*
 * Records a received cancel-service request with the app name, device types, serviceAction and
 * taskId.
 */
package report.entry;

import android.text.TextUtils;

public final class RecCancelServiceReqEntry extends BaseEntry {
    public String serviceAction;

    public String taskId;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeRecCancelServiceReqEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", ServiceAction = ").append(TextUtils.isEmpty(serviceAction) ? "" : serviceAction);
        sb.append(", TaskId = ").append(TextUtils.isEmpty(taskId) ? "" : taskId);
        // The last field here is a string, so the closing brace is appended directly and the
        // builder's own text is returned, without EntryFormatter.
        sb.append('}');
        return sb.toString();
    }
}
