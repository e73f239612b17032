/*
 * Carries a service query as a message with type id 17, holding only the sending app name, process
 * id, node id, device name and device type. writeTo emits these under tags 1 to 5, and toString
 * masks the node id and device name for logs.
 */
package ixrilix.protocol;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

/**
 * 服务检索请求
 *
 */
public final class ServiceQueryRequest extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(8);

    public String srcAppName;

    public int srcAppProcessId;

    public String srcNodeId;

    public String srcDevName;

    public String srcDevType;

    /**
     * srcAppName defaults to "Default"; the node and device strings stay null until set.
     */
    public ServiceQueryRequest() {
        super();
        srcAppName = "Default";
    }

    @Override
    public final int getTypeId() {
        // Must equal the REGISTRY key 17 in MessageFactory, which maps it back to SERIALIZER.
        return 17;
    }

    @Override
    public final void writeTo(MessageWriter out) {
        out.writeString(1, srcAppName);
        out.writeInt(2, srcAppProcessId);
        out.writeString(3, srcNodeId);
        out.writeString(4, srcDevName);
        out.writeString(5, srcDevType);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceQueryRequest [");
        builder.append("srcAppName: ").append(srcAppName);
        builder.append(", srcAppProcessId: ").append(srcAppProcessId);
        builder.append(", srcNodeId: ").append(Logger.maskId(srcNodeId));
        builder.append(", srcDevName: ").append(LogUtil.maskString(srcDevName));
        builder.append(", srcDevType: ").append(srcDevType);
        builder.append("]");

        return builder.toString();
    }
}
