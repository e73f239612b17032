package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

/**
 * Runs a lazy value's initializer function.
 */
public final class k_2 {
    private k_2() {
    }

    public static Object c(Function0<?> initializer) {
        return initializer.invoke();
    }
}
