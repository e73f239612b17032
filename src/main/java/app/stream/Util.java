/*
 * Range checks that throw ArrayIndexOutOfBoundsException.
 */
package app.stream;

/**
 * Range checks of the stream classes.
 */
public final class Util {
    private Util() {
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative if either value is; the subtraction avoids offset + byteCount
        // overflowing.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
