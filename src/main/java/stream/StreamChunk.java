/*
 * Keeps a private copy of its bytes and copies again on the way in and out, so no caller can
 * change a chunk after creation; equality and hashing compare contents.
 */
package stream;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable run of bytes.
 */
public final class StreamChunk {
    public static final StreamChunk EMPTY = new StreamChunk(new byte[0]);

    private final byte[] bytes;

    public StreamChunk(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public String utf8() {
        // Malformed UTF-8 sequences become the replacement character instead of throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StreamChunk && Arrays.equals(bytes, ((StreamChunk) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
