/*
 * Records the result of sending a command, with app name, device types, command id, serviceAction,
 * result codes and taskId.
 */
package report.entry;

import android.text.TextUtils;

import util.EntryFormatter;

public final class SendCmdResultEntry extends BaseEntry {
    public int cmdId;

    public String serviceAction;

    public int cmdResultCode;

    public String taskId;

    public int sendResult;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeSendCmdResultEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", CmdId = ").append(cmdId);
        // Both string fields are guarded, so a null serviceAction or taskId prints as an empty
        // value, not "null".
        sb.append(", ServiceAction = ").append(TextUtils.isEmpty(serviceAction) ? "" : serviceAction);
        sb.append(", CmdResultCode = ").append(cmdResultCode);
        sb.append(", TaskId = ").append(TextUtils.isEmpty(taskId) ? "" : taskId);
        sb.append(", SendResult = ").append(sendResult);
        // errorCode closes the record through EntryFormatter.appendAndBuild.
        sb.append(", ErrorCode = ");
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
