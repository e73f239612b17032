package context;

import functions.ContextOperation;

/**
 * CoroutineContext
 */
public interface CoroutineContext {
    /**
     * Combines initial with each element of the context through operation.
     */
    Object fold(Object initial, ContextOperation operation);

    ContextElement get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);
}
