/*
 * Describes a cancel-sharing notice as a message with type id 35, carrying an operation type, a
 * task id and the sending app, process and device. writeTo emits the seven fields under tags 1 to
 * 7, and toString builds a log line with the node id and device name masked.
 */
package ixrilix.protocol;

import android.text.TextUtils;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

/**
 * 取消共享信号
 *
 */
public final class CancelServiceNotify extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(4);

    public int operationType;

    public String taskId;

    public String srcAppName;

    public int srcAppProcessId;

    public String srcNodeId;

    public String srcDevName;

    public String srcDevType;

    /**
     * Only taskId and srcAppName get defaults; srcNodeId, srcDevName and srcDevType stay null
     * until set.
     */
    public CancelServiceNotify() {
        super();
        taskId = "";
        srcAppName = "Default";
    }

    @Override
    public final int getTypeId() {
        // Must match this class's key in MessageFactory.REGISTRY, where 35 maps to SERIALIZER.
        return 35;
    }

    @Override
    public final void writeTo(MessageWriter out) {
        out.writeInt(1, operationType);
        out.writeString(2, taskId);
        out.writeString(3, srcAppName);
        out.writeInt(4, srcAppProcessId);
        out.writeString(5, srcNodeId);
        out.writeString(6, srcDevName);
        out.writeString(7, srcDevType);
    }

    /**
     * Returns "" for both null and empty, so callers never receive null even if taskId was cleared
     * after construction.
     */
    public final String getTaskId() {
        if (TextUtils.isEmpty(taskId)) {
            return "";
        }
        return taskId;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CancelServiceNotify [");
        builder.append("operationType: ").append(operationType);
        builder.append(", taskId: ").append(taskId);
        builder.append(", srcAppName: ").append(srcAppName);
        builder.append(", srcAppProcessId: ").append(srcAppProcessId);
        builder.append(", srcNodeId: ").append(Logger.maskId(srcNodeId));
        builder.append(", srcDevName: ").append(LogUtil.maskString(srcDevName));
        builder.append(", srcDevType: ").append(srcDevType);
        builder.append("]");

        return builder.toString();
    }
}
