package message;

/**
 * A service-share message sent between devices: a wire type id and its fields, written as
 * tag-length-value entries (see MessageWriter, LogUtil.encodeParcel and decodeParcel).
 */
public abstract class ShareMessage {
    /**
     * The wire type id; the key under which the message's decoder is registered in its factory.
     */
    public abstract int getTypeId();

    /**
     * Writes the message's fields, each under its own tag, to the writer.
     */
    public abstract void writeTo(MessageWriter writer);
}
