package tlv;

/**
 * One parsed tag-length-value field of a message: its tag and value bytes.
 */
public final class TlvEntry {
    public final int type;

    public final byte[] value;

    public TlvEntry(int type, byte[] value) {
        this.type = type;
        // Stored as given, not copied, so later writes to the caller's array show here.
        this.value = value;
    }
}
