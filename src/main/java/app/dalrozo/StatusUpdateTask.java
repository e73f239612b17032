package app.dalrozo;

/**
 * The shared default object SharedDefaults creates once; its kind is fixed at construction.
 */
public final class StatusUpdateTask {
    public final int kind;

    /**
     * The kind cannot change after construction, which matters because the one instance is shared.
     */
    public StatusUpdateTask(int kind) {
        this.kind = kind;
    }
}
