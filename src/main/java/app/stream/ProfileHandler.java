package app.stream;

/**
 * A node of LogUtil's recycled-buffer pool: a doubly linked segment with its read position and
 * write limit. A recyclable (shared) one is never pooled.
 */
public final class ProfileHandler {
    public ProfileHandler next;

    public ProfileHandler prev;

    public boolean recyclable;

    public int position;

    public int limit;

    /**
     * Every field starts at zero, false or null until the pool sets it.
     */
    public ProfileHandler() {
    }
}
