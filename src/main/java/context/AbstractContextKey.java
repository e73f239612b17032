/*
 * A key that stores a cast helper and unwraps a base key that is itself an AbstractContextKey, so
 * the key field never holds another AbstractContextKey.
 */
package context;

import androidx.lifecycle.ElementSafeCast;

import common.types.Logger;
import functions.KeyHolder;

/**
 * AbstractContextKey
 */
public abstract class AbstractContextKey implements ContextKey {
    public final ContextKey key;
    public final KeyHolder value;

    public AbstractContextKey(ContextKey baseKey, ElementSafeCast safeCast) {
        Logger.checkParameterNotNull(baseKey, "baseKey");
        this.value = safeCast;
        this.key = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).key : baseKey;
    }
}
