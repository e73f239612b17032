package androidx.recyclerview.widget;

/**
 * An item of the span lookup that NotificationBuilderHelper keeps in its list role: the adapter
 * position it was recorded at (the library's own item class is not public).
 */
public final class SpanItem {
    /**
     * A plain mutable field holding the position at which the item was recorded.
     */
    public int position;
}
