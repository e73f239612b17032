package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

/**
 * Runs a lazy value's initializer function.
 */
public final class LazyInit {
    private LazyInit() {
    }

    public static Object compute(Function0<?> initializer) {
        // Runs the initializer on every call; this method caches nothing.
        return initializer.invoke();
    }
}
