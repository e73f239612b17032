package message;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;

import tlv.TlvEntry;

/**
 * Builds and reads the tag-length-value body of a message. Each field is one chunk: a tag byte,
 * the value length in base-128 digits (most significant first, every digit but the last with the
 * high bit set), then the value. Ints are four bytes big-endian, strings UTF-8; a null string is
 * left out. length is the sum of the chunks' sizes; entries holds the parsed fields when reading.
 */
public class MessageWriter {
    public final LinkedList chunks = new LinkedList();

    public int length;

    public int typeId;

    public ArrayList entries;

    public void writeString(int tag, String value) {
        if (value == null) {
            return;
        }
        writeBytes(tag, value.getBytes(StandardCharsets.UTF_8));
    }

    public void writeInt(int tag, int value) {
        writeBytes(tag, ByteBuffer.allocate(4).putInt(value).array());
    }

    private void writeBytes(int tag, byte[] value) {
        byte[] lengthBytes = encodeLength(value.length);
        ByteBuffer chunk = ByteBuffer.allocate(1 + lengthBytes.length + value.length);
        chunk.put((byte) tag).put(lengthBytes).put(value);
        chunks.add(chunk);
        // length counts the whole chunk, so writeInt adds 1 + 1 + 4 = 6.
        length += chunk.capacity();
    }

    /**
     * Base-128 digits of the length, most significant first; all but the last carry the high bit.
     */
    public static byte[] encodeLength(int len) {
        // An int needs at most five base-128 digits (5 × 7 = 35 bits).
        byte[] digits = new byte[5];
        int start = 5;
        int remaining = len;
        // The do-while gives length 0 one digit, the byte 0x00.
        do {
            start--;
            int digit = remaining % 128;
            // Slot 4 holds the least significant digit, the only one without the high bit; 300
            // encodes as 0x82 0x2C (2 and 44).
            if (start != 4) {
                digit += 128;
            }
            digits[start] = (byte) digit;
            remaining /= 128;
        } while (remaining > 0);
        byte[] out = new byte[5 - start];
        System.arraycopy(digits, start, out, 0, out.length);
        return out;
    }

    private byte[] find(int tag) {
        if (entries == null) {
            return null;
        }
        for (Object item : entries) {
            TlvEntry entry = (TlvEntry) item;
            // The first entry with the tag wins, and later duplicates are ignored.
            if (entry != null && entry.type == tag) {
                return entry.value;
            }
        }
        return null;
    }

    /**
     * The string under tag, or null when the message has no such field.
     */
    public String readString(int tag) {
        byte[] value = find(tag);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /**
     * The int under tag, or 0 when the message has no such field.
     */
    public int readInt(int tag) {
        byte[] value = find(tag);
        // A field with no bytes also reads 0; with more than four bytes, only the last four count.
        return value == null ? 0 : decodeInt(value, 0, value.length);
    }

    /**
     * Big-endian int from len bytes of data at off.
     */
    public static int decodeInt(byte[] data, int off, int len) {
        int result = 0;
        for (int i = 0; i < len; i++) {
            // Masking with 255 stops negative bytes from sign-extending into the higher bits.
            result = (result << 8) | (data[off + i] & 255);
        }
        return result;
    }
}
