/*
 * Pairs an int type with its own copy of a byte array; null data throws.
 */
package magiclink.service;

public final class TypedBytes {
    public final byte[] data;
    public final int type;

    public TypedBytes(int type, byte[] data) {
        this.data = (byte[]) data.clone();
        this.type = type;
    }
}
