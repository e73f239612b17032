/*
 * Adapts a Source to InputStream. Kind 0 reads straight from an in-memory Buffer. Any other kind
 * reads from a RealSource, refilling its buffer from the underlying source up to 8192 bytes at a
 * time only when the buffer is empty, and throws IOException once closed.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

public final class SourceInputStream extends InputStream {
    public final Source source;
    public final int kind;

    public SourceInputStream(Source source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        switch (kind) {
            case 0:
                Buffer buffer = (Buffer) this.source;
                // Masking to 0..255 keeps a 0xFF byte from being returned as -1, which would read
                // as end of stream.
                return buffer.size > 0 ? buffer.readByte() & 0xff : -1;
            default:
                RealSource realSource = (RealSource) this.source;
                if (!realSource.closed) {
                    // -1 from the underlying read means no more data, so -1 is returned.
                    return realSource.buffer.size != 0
                            || realSource.source.read(realSource.buffer, 8192) != -1
                            ? realSource.buffer.readByte() & 0xff : -1;
                }
                throw new IOException("closed");
        }
    }

    @Override
    public int read(byte[] bArr, int offset, int length) throws IOException {
        switch (kind) {
            case 0:
                return ((Buffer) this.source).readBytes(bArr, offset, length);
            default:
                RealSource realSource = (RealSource) this.source;
                if (!realSource.closed) {
                    // Bounds are checked before any refill, so bad arguments fail without
                    // consuming input.
                    Util.checkOffsetAndCount(bArr.length, offset, length);
                    return realSource.buffer.size == 0
                            && realSource.source.read(realSource.buffer, 8192) == -1
                            ? -1 : realSource.buffer.readBytes(bArr, offset, length);
                }
                throw new IOException("closed");
        }
    }

    @Override
    public int available() throws IOException {
        switch (kind) {
            case 0:
                // Clamps the long size to int; a buffer of 3,000,000,000 bytes reports
                // Integer.MAX_VALUE.
                return (int) Math.min(((Buffer) source).size, Integer.MAX_VALUE);
            default:
                RealSource realSource = (RealSource) this.source;
                if (!realSource.closed) {
                    // Counts only already-buffered bytes and never reads from the underlying
                    // source.
                    return (int) Math.min(realSource.buffer.size, 2147483647L);
                }
                throw new IOException("closed");
        }
    }

    @Override
    public void close() throws IOException {
        switch (kind) {
            case 0:
                // Closing a Buffer-backed stream does nothing and leaves the buffer's data in
                // place.
                break;
            default:
                ((RealSource) this.source).close();
                break;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return (Buffer) this.source + ".inputStream()";

            default:
                return (RealSource) this.source + ".inputStream()";

        }
    }
}
