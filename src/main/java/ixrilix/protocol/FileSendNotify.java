/*
 * Announces a file send as a message with type id 21: file name, 64-bit size, task id, sending app
 * and process, and receiving node, name and type. writeTo uses MessageWriter helpers for every
 * field except the size, which it builds as a raw chunk, and toString masks file name, node id and
 * device name.
 */
package ixrilix.protocol;

import java.nio.ByteBuffer;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

public final class FileSendNotify extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(7);

    public String fileName;
    public long fileSize;
    public String taskId;
    public String srcAppName;
    public int srcAppProcessId;
    public String sinkNodeId;
    public String sinkDevName;
    public String sinkDevType;

    /**
     * Only srcAppName gets a default; unlike the other file message, taskId starts as null here.
     */
    public FileSendNotify() {
        super();
        srcAppName = "Default";
    }

    @Override
    public final int getTypeId() {
        return 21;
    }

    @Override
    public final void writeTo(MessageWriter out) {
        out.writeString(1, fileName);
        long size = fileSize;
        // Tag 2, value length 8, then the size as a long
        ByteBuffer buffer = ByteBuffer.allocate(10).put(LogUtil.toByte(2)).put(LogUtil.toByte(8)).putLong(size);
        // Adding the buffer straight to chunks bypasses the writer's own bookkeeping, so
        // out.length is raised by hand by 10 bytes: 1 tag byte, 1 length byte and 8 bytes of the
        // long in ByteBuffer's default big-endian order.
        out.chunks.add(buffer);
        out.length += 10;
        out.writeString(3, taskId);
        out.writeString(4, srcAppName);
        out.writeInt(5, srcAppProcessId);
        out.writeString(6, sinkNodeId);
        out.writeString(7, sinkDevName);
        out.writeString(8, sinkDevType);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FileSendNotify [");
        builder.append("fileName: ").append(LogUtil.maskString(fileName));
        builder.append(", fileSize: ").append(fileSize);
        builder.append(", taskId: ").append(taskId);
        builder.append(", srcAppName: ").append(srcAppName);
        builder.append(", srcAppProcessId: ").append(srcAppProcessId);
        builder.append(", sinkNodeId: ").append(Logger.maskId(sinkNodeId));
        builder.append(", sinkDevName: ").append(LogUtil.maskString(sinkDevName));
        builder.append(", sinkDevType: ").append(sinkDevType);
        builder.append("]");

        return builder.toString();
    }
}
