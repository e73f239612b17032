package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

/**
 * Initializer of a lazy value: the function that computes it.
 */
public final class LazyInitializer {
    public final Function0<?> function;

    public LazyInitializer(Function0<?> function) {
        // The function is stored here and not called.
        this.function = function;
    }
}
