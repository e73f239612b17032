/*
 * Reports the outcome of a share request as a message of type id 36: operation type, task id,
 * result, error code, the sending app and process, and the sink node, name and type. writeTo emits
 * the nine fields under tags 1 to 9 in declared order, and toString masks the node id and device
 * name.
 */
package ixrilix.protocol;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

/**
 * 服务共享结果
 *
 */
public final class ServiceShareResult extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(11);

    public int operationType;

    public String taskId;

    public int result;

    public int errorCode;

    public String srcAppName;

    public int srcAppProcessId;

    public String sinkNodeId;

    public String sinkDevName;

    public String sinkDevType;

    /**
     * taskId defaults to "" and srcAppName to "Default"; result and errorCode start at 0 and the
     * sink strings at null.
     */
    public ServiceShareResult() {
        super();
        taskId = "";
        srcAppName = "Default";
    }

    @Override
    public final int getTypeId() {
        // MessageFactory.REGISTRY keys this class under 36, so the two values must change
        // together.
        return 36;
    }

    @Override
    public final void writeTo(MessageWriter out) {
        out.writeInt(1, operationType);
        out.writeString(2, taskId);
        out.writeInt(3, result);
        out.writeInt(4, errorCode);
        out.writeString(5, srcAppName);
        out.writeInt(6, srcAppProcessId);
        out.writeString(7, sinkNodeId);
        out.writeString(8, sinkDevName);
        out.writeString(9, sinkDevType);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceShareResult [");
        builder.append("operationType: ").append(operationType);
        builder.append(", taskId: ").append(taskId);
        builder.append(", result: ").append(result);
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
