/*
 * Requests service sharing as a message of type id 33, carrying operation type, the sending app
 * and process, the source node, device name and type, and a data source type. writeTo emits them
 * under tags 1 to 7, and toString masks the node id and device name for logs.
 */
package ixrilix.protocol;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

/**
 * 服务共享请求
 *
 */
public final class ServiceShareRequest extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(10);

    public int operationType;

    public String srcAppName;

    public int srcAppProcessId;

    public String srcNodeId;

    public String srcDevName;

    public String srcDevType;

    public int dataSrcType;

    /**
     * No defaults are set, so srcAppName and the device strings start null, unlike the query and
     * result messages, which default srcAppName to "Default".
     */
    public ServiceShareRequest() {
        super();
    }

    @Override
    public final int getTypeId() {
        // Kept equal to the key 33 that MessageFactory.REGISTRY uses for SERIALIZER.
        return 33;
    }

    @Override
    public final void writeTo(MessageWriter out) {
        out.writeInt(1, operationType);
        out.writeString(2, srcAppName);
        out.writeInt(3, srcAppProcessId);
        out.writeString(4, srcNodeId);
        out.writeString(5, srcDevName);
        out.writeString(6, srcDevType);
        out.writeInt(7, dataSrcType);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceShareRequest [");
        builder.append("operationType: ").append(operationType);
        builder.append(", srcAppName: ").append(srcAppName);
        builder.append(", srcAppProcessId: ").append(srcAppProcessId);
        builder.append(", srcNodeId: ").append(Logger.maskId(srcNodeId));
        builder.append(", srcDevName: ").append(LogUtil.maskString(srcDevName));
        builder.append(", srcDevType: ").append(srcDevType);
        builder.append(", dataSrcType: ").append(dataSrcType);
        builder.append("]");

        return builder.toString();
    }
}
