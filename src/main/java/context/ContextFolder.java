/*
 * Two-argument fold steps for contexts: kind 0 joins elements into a comma-separated string, while
 * any other kind merges one element into an accumulated context. Both shared instances are built
 * once, and AbstractContextElement.plus uses contextFolder.
 */
package context;

import common.types.Logger;
import functions.ContextOperation;
import kotlin.jvm.internal.Lambda;
import app.refresh.Uninitialized;

/**
 * ContextFolder
 */
public final class ContextFolder extends Lambda implements ContextOperation {
    public static final ContextFolder nameFolder = new ContextFolder(0);
    public static final ContextFolder contextFolder = new ContextFolder(1);

    public final int kind;

    public ContextFolder(int kind) {
        // Passes arity 2 to the Kotlin Lambda base, matching the two parameters of apply.
        super(2);
        this.kind = kind;
    }

    public final Object apply(Object left, Object right) {
        switch (this.kind) {
            case 0: {
                String acc = (String) left;
                ContextElement element = (ContextElement) right;
                Logger.checkParameterNotNull(acc, "acc");
                Logger.checkParameterNotNull(element, "element");
                // An empty accumulator starts the text: "" then A gives "A", and "A" then B gives
                // "A, B".
                return acc.length() == 0 ? element.toString() : acc + ", " + element;
            }
            default: {
                CoroutineContext acc = (CoroutineContext) left;
                ContextElement element = (ContextElement) right;
                CoroutineContext result = element;
                Logger.checkParameterNotNull(acc, "acc");
                Logger.checkParameterNotNull(result, "element");
                // Dropping the element's key from the accumulator first makes the new element
                // replace any older one with the same key.
                CoroutineContext minusKey = acc.minusKey(element.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                if (minusKey != empty) {
                    Uninitialized uninitialized = Uninitialized.key;
                    // An element found under Uninitialized.key is lifted out and rebuilt as the
                    // first argument of the outermost CombinedContext, whatever position it held
                    // before.
                    ContinuationInterceptorElement interceptor = (ContinuationInterceptorElement) minusKey.get(uninitialized);
                    if (interceptor == null) {
                        result = new CombinedContext(element, minusKey);
                    } else {
                        CoroutineContext rest = minusKey.minusKey(uninitialized);
                        // If the lifted element was the only one left, the result pairs it with
                        // the new element alone.
                        if (rest == empty) {
                            result = new CombinedContext(interceptor, result);
                        } else {
                            result = new CombinedContext(interceptor, new CombinedContext(element, rest));
                        }
                    }
                }
                return result;
            }
        }
    }
}
