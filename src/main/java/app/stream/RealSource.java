/*
 * Wraps a Source with a Buffer, refilling the buffer with one read of up to 8192 bytes only when
 * it is empty.
 */
package app.stream;

import java.io.IOException;

/**
 * A source read through a buffer: bytes are pulled from source into buffer as they are needed.
 */
public final class RealSource implements Source {
    public final Buffer buffer = new Buffer();

    public final Source source;

    public boolean closed;

    public RealSource(Source source) {
        this.source = source;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        // A -1 from the source means its end.
        if (buffer.size == 0 && source.read(buffer, 8192) == -1) {
            return -1;
        }
        // With 100 bytes buffered and byteCount 30, 30 bytes move and 70 stay for later reads.
        return buffer.read(sink, Math.min(byteCount, buffer.size));
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Set first, so a repeated close returns early.
        closed = true;
        source.close();
        buffer.clear();
    }

    @Override
    public String toString() {
        return "buffer(" + source + ")";
    }
}
