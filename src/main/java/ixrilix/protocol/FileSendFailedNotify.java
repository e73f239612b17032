/*
 * Describes a failed file send as a message with type id 22, carrying file name, task id, error
 * code, the sending app and process, and the receiving node, name and type. writeTo puts them
 * under tags 1 to 8 in that order, and toString masks file name, node id and device name before
 * logging.
 */
package ixrilix.protocol;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

public final class FileSendFailedNotify extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(6);

    public String fileName;

    public String taskId;

    public int errorCode;

    public String srcAppName;

    public int srcAppProcessId;

    public String sinkNodeId;

    public String sinkDevName;

    public String sinkDevType;

    /**
     * Defaults taskId to "" and srcAppName to "Default"; fileName and the sink fields stay null
     * unless the caller sets them.
     */
    public FileSendFailedNotify() {
        super();
        taskId = "";
        srcAppName = "Default";
    }

    @Override
    public final int getTypeId() {
        return 22;
    }

    @Override
    public final void writeTo(MessageWriter out) {
        // Each first argument is the field tag; renumbering a field or switching it between int
        // and string changes the encoded message.
        out.writeString(1, fileName);
        out.writeString(2, taskId);
        out.writeInt(3, errorCode);
        out.writeString(4, srcAppName);
        out.writeInt(5, srcAppProcessId);
        out.writeString(6, sinkNodeId);
        out.writeString(7, sinkDevName);
        out.writeString(8, sinkDevType);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FileSendFailedNotify [");
        builder.append("fileName: ").append(LogUtil.maskString(fileName));
        builder.append(", taskId: ").append(taskId);
        builder.append(", errorCode: ").append(errorCode);
        builder.append(", srcAppName: ").append(srcAppName);
        builder.append(", srcAppProcessId: ").append(srcAppProcessId);
        builder.append(", sinkNodeId: ").append(Logger.maskId(sinkNodeId));
        builder.append(", sinkDevName: ").append(LogUtil.maskString(sinkDevName));
        builder.append(", sinkDevType: ").append(sinkDevType);
        builder.append("]");

        return builder.toString();
    }
}
