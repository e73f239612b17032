/*
 * Serializable holder for a Throwable. Two holders are equal when Logger.areEqual accepts their
 * throwables, the hash code is the throwable's own, and toString wraps it as "Failure(...)".
 */
package common.types;

import java.io.Serializable;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Failure) {
            Throwable other = ((Failure) obj).exception;
            Throwable obj2 = this.exception;
            if (Logger.areEqual(obj2, other)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}
