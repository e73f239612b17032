/*
 * Wraps a copied chunk array as a read-only random-access list; AbstractList builds iteration and
 * equality on get and size, and throws UnsupportedOperationException on any change.
 */
package stream;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A fixed list of byte runs, in the order given.
 */
public final class ChunkList extends AbstractList<StreamChunk> implements RandomAccess {
    private final StreamChunk[] chunks;

    private ChunkList(StreamChunk[] chunks) {
        this.chunks = chunks;
    }

    public static ChunkList of(StreamChunk... chunks) {
        // Copies the array but not the chunks, so later writes to the caller's array don't reach
        // the list.
        return new ChunkList(chunks.clone());
    }

    @Override
    public StreamChunk get(int index) {
        return chunks[index];
    }

    @Override
    public int size() {
        return chunks.length;
    }
}
