package context;

/**
 * A coroutine context of one element, found under its key.
 */
public interface ContextElement extends CoroutineContext {
    /**
     * The key this element is found under in a combined context.
     */
    ContextKey getKey();
}
