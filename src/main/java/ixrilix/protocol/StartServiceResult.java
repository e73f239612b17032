/*
 * Reports the result of starting a service as a message of type id 34, with the same fields as
 * ServiceShareResult plus a data source type and extra info. writeTo emits the eleven fields under
 * tags 1 to 11, and toString masks the node id and device name.
 */
package ixrilix.protocol;

import android.text.TextUtils;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

/**
 * 启动服务结果
 *
 */
public final class StartServiceResult extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(12);

    public int operationType;

    public String taskId;

    public int result;

    public int errorCode;

    public String srcAppName;

    public int srcAppProcessId;

    public String sinkNodeId;

    public String sinkDevName;

    public String sinkDevType;

    public int dataSrcType;

    public String extraInfo;

    /**
     * Defaults taskId to "" and srcAppName to "Default"; extraInfo and the sink strings start
     * null.
     */
    public StartServiceResult() {
        super();
        taskId = "";
        srcAppName = "Default";
    }

    @Override
    public final int getTypeId() {
        return 34;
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
        out.writeInt(10, dataSrcType);
        // Only extraInfo is guarded here: null or empty is written as "", while the other strings
        // go to writeString as they are.
        out.writeString(11, TextUtils.isEmpty(extraInfo) ? "" : extraInfo);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StartServiceResult [");
        builder.append("operationType: ").append(operationType);
        builder.append(", taskId: ").append(taskId);
        builder.append(", result: ").append(result);
        builder.append(", errorCode: ").append(errorCode);
        builder.append(", srcAppName: ").append(srcAppName);
        builder.append(", srcAppProcessId: ").append(srcAppProcessId);
        builder.append(", sinkNodeId: ").append(Logger.maskId(sinkNodeId));
        builder.append(", sinkDevName: ").append(LogUtil.maskString(sinkDevName));
        builder.append(", sinkDevType: ").append(sinkDevType);
        builder.append(", dataSrcType: ").append(dataSrcType);
        // In the log line a null or empty extraInfo shows as the text null, though writeTo sends
        // "" for both.
        builder.append(", extraInfo: ").append(TextUtils.isEmpty(extraInfo) ? "null" : extraInfo);
        builder.append("]");

        return builder.toString();
    }
}
