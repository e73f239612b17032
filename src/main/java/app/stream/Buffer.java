package app.stream;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte queue: bytes are written at the end and read from the front. size is the number
 * of unread bytes.
 */
public final class Buffer implements Source {
    /**
     * Unread bytes are data[head, head + size); capacity starts at 64.
     */
    private byte[] data = new byte[64];
    private int head;
    public long size;

    private void append(byte[] bytes) {
        int tail = head + (int) size;
        if (tail + bytes.length > data.length) {
            // Read space is reclaimed first; the array only grows if that is not enough, to at
            // least double. With 64 bytes, head 40 and size 20, appending 30 just compacts to 50;
            // appending 50 needs 70 and grows to 128.
            System.arraycopy(data, head, data, 0, (int) size);
            head = 0;
            tail = (int) size;
            if (tail + bytes.length > data.length) {
                data = Arrays.copyOf(data, Math.max(data.length * 2, tail + bytes.length));
            }
        }
        System.arraycopy(bytes, 0, data, tail, bytes.length);
        size += bytes.length;
    }

    public Buffer writeByte(int b) {
        // Only the low 8 bits are kept: 0x1FF writes 0xFF.
        append(new byte[]{(byte) b});
        return this;
    }

    /**
     * Writes the characters of s from beginIndex up to endIndex as UTF-8.
     */
    public Buffer writeUtf8(int beginIndex, int endIndex, String s) {
        // Non-ASCII characters take two to four bytes each, so size can grow by more than endIndex
        // - beginIndex.
        append(s.substring(beginIndex, endIndex).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public byte readByte() throws IOException {
        if (size == 0) {
            throw new EOFException();
        }
        byte b = data[head++];
        size--;
        return b;
    }

    /**
     * Takes byteCount bytes from the front.
     */
    public byte[] readByteString(long byteCount) throws IOException {
        // Too few bytes throws EOFException and consumes nothing.
        if (byteCount > size) {
            throw new EOFException();
        }
        byte[] out = Arrays.copyOfRange(data, head, head + (int) byteCount);
        head += (int) byteCount;
        size -= byteCount;
        return out;
    }

    /**
     * Moves up to byteCount bytes from the front into sink; -1 when empty.
     */
    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (size == 0) {
            return -1;
        }
        // A non-empty buffer never throws here; it returns at most size bytes.
        long count = Math.min(byteCount, size);
        sink.append(readByteString(count));
        return count;
    }

    /**
     * Reads up to byteCount bytes into sink at offset; -1 when empty.
     */
    public int readBytes(byte[] sink, int offset, int byteCount) {
        // The range is checked before emptiness, so a bad range throws even on an empty buffer.
        Util.checkOffsetAndCount(sink.length, offset, byteCount);
        if (size == 0) {
            return -1;
        }
        int count = (int) Math.min(byteCount, size);
        System.arraycopy(data, head, sink, offset, count);
        head += count;
        size -= count;
        return count;
    }

    public void clear() {
        // Unread bytes are dropped by moving head; the array keeps its capacity.
        head += (int) size;
        size = 0;
    }

    /**
     * Nothing to release; the buffer stays usable after close.
     */
    @Override
    public void close() {
    }
}
