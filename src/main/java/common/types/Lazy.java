package common.types;

import androidx.lifecycle.k_2;
import androidx.lifecycle.l0_2;

import java.io.Serializable;

import sentinel.Uninitialized;

public final class Lazy implements Serializable {
    public l0_2 initializer;
    public volatile Object cachedValue;
    public final Object lock;

    public Lazy(l0_2 initializer) {
        this.initializer = initializer;
        Uninitialized uninitialized = Uninitialized.INSTANCE;
        this.cachedValue = uninitialized;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj = this.cachedValue;
        Uninitialized uninitialized = Uninitialized.INSTANCE;
        if (obj != uninitialized) {
            return obj;
        }
        synchronized (this.lock) {
            obj = this.cachedValue;
            if (obj == uninitialized) {
                l0_2 initializer = this.initializer;
                Logger.checkNotNull(initializer);
                obj = k_2.c(initializer.a);
                this.cachedValue = obj;
                this.initializer = null;
            }
        }
        return obj;
    }

    @Override
    public final String toString() {
        return this.cachedValue != Uninitialized.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
