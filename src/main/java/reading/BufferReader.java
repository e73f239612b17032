package reading;

import java.nio.ByteBuffer;

/**
 * Big-endian reader over a font file buffer, used to find the emoji metadata table.
 */
public final class BufferReader {
    public final Object buffer;

    public BufferReader(ByteBuffer buffer) {
        this.buffer = buffer;
        // The order is set on the passed buffer itself, so its other users see big-endian too.
        buffer.order(java.nio.ByteOrder.BIG_ENDIAN);
    }

    public void skip(int count) {
        ByteBuffer byteBuffer = (ByteBuffer) buffer;
        byteBuffer.position(byteBuffer.position() + count);
    }

    public long readUInt32() {
        // The mask keeps the value unsigned, so bytes FF FF FF FF read as 4294967295, not -1.
        return ((ByteBuffer) buffer).getInt() & 0xFFFFFFFFL;
    }
}
