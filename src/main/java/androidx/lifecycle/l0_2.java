package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

/**
 * Initializer of a lazy value: the function that computes it.
 */
public final class l0_2 {
    public final Function0<?> a;

    public l0_2(Function0<?> a) {
        this.a = a;
    }
}
