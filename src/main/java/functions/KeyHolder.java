package functions;

/**
 * Casts an element to the element type of a key, or gives null.
 */
public interface KeyHolder {
    /**
     * Returns null rather than throwing when element is of another type.
     */
    Object safeCast(Object element);
}
