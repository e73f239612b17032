/*
 * A context holding a single element: lookups and removal compare only its own key, and merging
 * folds the other context into this one through ContextFolder.contextFolder.
 */
package context;

import common.types.Logger;
import functions.ContextOperation;

/**
 * AbstractContextElement
 */
public abstract class AbstractContextElement implements ContextElement {
    private final ContextKey key;

    public AbstractContextElement(ContextKey argKey) {
        this.key = argKey;
    }

    @Override
    public ContextKey getKey() {
        return this.key;
    }

    @Override
    public <R> R fold(R initial, ContextOperation operation) {
        Logger.checkParameterNotNull(operation, "operation");
        // The operation must be a ContextFolder, or the cast throws ClassCastException; the folder
        // is applied once, to the running value and this element.
        return (R) ((ContextFolder) operation).apply(initial, this);
    }

    @Override
    public <E extends ContextElement> E get(ContextKey key) {
        Logger.checkParameterNotNull(key, "key");
        return Logger.equalsNullable(this.getKey(), key) ? (E) this : null;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        Logger.checkParameterNotNull(key, "key");
        return Logger.equalsNullable(this.getKey(), key) ? (CoroutineContext) EmptyCoroutineContext.INSTANCE : (CoroutineContext) this;
    }

    public CoroutineContext plus(CoroutineContext context) {
        Logger.checkParameterNotNull(context, "context");
        // Folding the argument with this element as the seed lets the argument's elements replace
        // same-key ones: A(k).plus(B(k)) calls apply(A, B), A.minusKey(k) is empty, so the result
        // is B.
        return context == EmptyCoroutineContext.INSTANCE ? (CoroutineContext) this : (CoroutineContext) context.fold(this, ContextFolder.contextFolder);
    }
}
