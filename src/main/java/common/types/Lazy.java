/*
 * Computes a value lazily and caches it. The first getValue runs the initializer's function
 * through LazyInit.compute under a lock, and later calls return the cached value without locking.
 * The Uninitialized sentinel marks the not-yet-computed state, so even a computed null is cached.
 */
package common.types;

import androidx.lifecycle.LazyInit;
import androidx.lifecycle.LazyInitializer;

import java.io.Serializable;

import sentinel.Uninitialized;

public final class Lazy implements Serializable {
    public LazyInitializer initializer;
    public volatile Object cachedValue;
    public final Object lock;

    public Lazy(LazyInitializer initializer) {
        this.initializer = initializer;
        Uninitialized uninitialized = Uninitialized.INSTANCE;
        this.cachedValue = uninitialized;
        this.lock = this;
    }

    public final Object getValue() {
        // Double-checked: the volatile read skips the lock once a value is set. The second check
        // under the lock stops two threads from both computing.
        Object obj = this.cachedValue;
        Uninitialized uninitialized = Uninitialized.INSTANCE;
        if (obj != uninitialized) {
            return obj;
        }
        synchronized (this.lock) {
            obj = this.cachedValue;
            if (obj == uninitialized) {
                LazyInitializer initializer = this.initializer;
                Logger.checkNotNull(initializer);
                obj = LazyInit.compute(initializer.function);
                this.cachedValue = obj;
                // Dropping the initializer after success lets it be collected. If compute throws,
                // neither field changes, and the next call tries again.
                this.initializer = null;
            }
        }
        return obj;
    }

    @Override
    public final String toString() {
        // Does not force computation. Before the first getValue it returns a fixed message.
        return this.cachedValue != Uninitialized.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
