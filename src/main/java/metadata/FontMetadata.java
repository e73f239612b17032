package metadata;

import java.nio.ByteBuffer;

/**
 * The emoji metadata list of a font: a flat buffer table, known by its buffer and start position.
 */
public final class FontMetadata {
    public int position;

    public ByteBuffer buffer;

    public FontMetadata() {
    }

    /**
     * parse only rebinds the buffer and start, so one object can be reused for another font.
     */
    public void parse(int position, ByteBuffer buffer) {
        this.position = position;
        this.buffer = buffer;
    }
}
