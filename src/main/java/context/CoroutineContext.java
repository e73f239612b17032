/*
 * The context contract: fold over elements, look one up by key, or drop a key.
 */
package context;

import functions.ContextOperation;

/**
 * CoroutineContext
 */
public interface CoroutineContext {
    <R> R fold(R initial, ContextOperation operation);

    <E extends ContextElement> E get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);
}
