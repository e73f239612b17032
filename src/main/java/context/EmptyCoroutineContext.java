/*
 * The singleton context with no elements: fold returns its seed without calling the operation, get
 * finds nothing, and minusKey returns itself. Callers test for emptiness by identity against
 * INSTANCE, as ContextFolder and plus do.
 */
package context;

import common.types.Logger;
import functions.ContextOperation;

import java.io.Serializable;

/**
 * EmptyCoroutineContext
 */
public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final Object fold(Object initial, ContextOperation operation) {
        return initial;
    }

    @Override
    public final ContextElement get(ContextKey key) {
        Logger.checkParameterNotNull(key, "key");
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        Logger.checkParameterNotNull(key, "key");
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
