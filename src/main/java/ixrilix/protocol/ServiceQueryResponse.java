/*
 * Answers a service query with a message of type id 18 that lists service ids plus the responding
 * app and device. writeTo hand-builds field 1 as a tag byte, a variable-length length prefix and
 * the ids as 4-byte ints, then writes fields 2 to 6 through MessageWriter; toString prints the
 * array and masks node id and device name.
 */
package ixrilix.protocol;

import java.nio.ByteBuffer;
import java.util.Arrays;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

/**
 * 服务检索响应
 *
 */
public final class ServiceQueryResponse extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(9);

    public int[] serviceIdArray;

    public String srcAppName;

    public int srcAppProcessId;

    public String sinkNodeId;

    public String sinkDevName;

    public String sinkDevType;

    public ServiceQueryResponse() {
        super();
        srcAppName = "Default";
    }

    @Override
    public final int getTypeId() {
        return 18;
    }

    @Override
    public final void writeTo(MessageWriter out) {
        int[] ids = serviceIdArray;
        // A null array omits field 1 entirely, while an empty array still writes it: remaining 0
        // yields one digit 0, giving the 2 bytes of tag 1 and length 0.
        if (ids != null) {
            // Value length in base-128 digits, most significant first; all but the last digit carry the high bit
            int remaining = ids.length * 4;
            byte[] lengthBytes = new byte[5];
            int start = 5;
            // Digits fill from index 4 backwards, so start ends at the first used byte; for 3 ids,
            // 12 fits one digit at index 4, while for 40 ids, 160 gives 32 at index 4 and
            // 1+128=129 at index 3.
            do {
                start--;
                int digit = remaining % 128;
                if (start != 4) {
                    digit += 128;
                }
                lengthBytes[start] = LogUtil.toByte(digit);
                remaining /= 128;
            } while (remaining > 0);
            byte[] encodedLength = Arrays.copyOfRange(lengthBytes, start, 5);
            int headerSize = encodedLength.length + 1;
            // For 40 ids this is 160 value bytes plus a 3-byte header, 163 in all, added to
            // out.length by hand because the chunk bypasses the writer.
            int totalSize = ids.length * 4 + headerSize;
            ByteBuffer buffer = ByteBuffer.allocate(totalSize).put(LogUtil.toByte(1)).put(encodedLength);
            for (int id : ids) {
                buffer.putInt(id);
            }
            out.chunks.add(buffer);
            out.length += totalSize;
        }
        out.writeString(2, srcAppName);
        out.writeInt(3, srcAppProcessId);
        out.writeString(4, sinkNodeId);
        out.writeString(5, sinkDevName);
        out.writeString(6, sinkDevType);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceQueryResponse [");
        builder.append("serviceIdArray: ").append(Arrays.toString(serviceIdArray));
        builder.append(", srcAppName: ").append(srcAppName);
        builder.append(", srcAppProcessId: ").append(srcAppProcessId);
        builder.append(", sinkNodeId: ").append(Logger.maskId(sinkNodeId));
        builder.append(", sinkDevName: ").append(LogUtil.maskString(sinkDevName));
        builder.append(", sinkDevType: ").append(sinkDevType);
        builder.append("]");

        return builder.toString();
    }
}
