package functions;

/**
 * An operation of two arguments folded over the elements of a coroutine context.
 */
public interface ContextOperation {
    /**
     * left is the value folded so far; right is the next element.
     */
    Object apply(Object left, Object right);
}
