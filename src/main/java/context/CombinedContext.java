/*
 * Holds a context as an immutable chain in which element is the newest entry and left holds the
 * rest. get searches from this element toward the oldest, fold combines from the oldest toward
 * this element, and minusKey copies only the part of the chain in front of the removed key.
 */
package context;

import common.types.Logger;

/**
 * A context of one element added to the rest of a context.
 */
public final class CombinedContext implements CoroutineContext {
    public final ContextElement element;

    public final CoroutineContext left;

    public CombinedContext(ContextElement element, CoroutineContext left) {
        Logger.checkParameterNotNull(left, "left");
        Logger.checkParameterNotNull(element, "element");
        this.element = element;
        this.left = left;
    }

    @Override
    public <R> R fold(R initial, functions.ContextOperation operation) {
        Logger.checkParameterNotNull(operation, "operation");
        // The left part is folded first and this element is applied last, so the outermost element
        // is combined last.
        return (R) operation.apply(left.fold(initial, operation), element);
    }

    @Override
    public <E extends ContextElement> E get(ContextKey key) {
        Logger.checkParameterNotNull(key, "key");
        CombinedContext current = this;
        // Walks the chain in a loop rather than by recursion, handing the lookup to the final
        // non-combined context when the chain ends.
        while (true) {
            E found = current.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext next = current.left;
            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }
            current = (CombinedContext) next;
        }
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        Logger.checkParameterNotNull(key, "key");
        // When this element matches the key, removing it leaves exactly left.
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // An unchanged left means the key was absent, so this same object is returned and nothing
        // is allocated.
        if (newLeft == left) {
            return this;
        }
        // If removal emptied left, the lone element is itself a whole context and needs no
        // wrapper.
        return newLeft == EmptyCoroutineContext.INSTANCE ? element : new CombinedContext(element, newLeft);
    }

    @Override
    public String toString() {
        return "[" + fold("", ContextFolder.nameFolder) + "]";
    }
}
