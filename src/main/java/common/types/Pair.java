/*
 * Immutable, serializable two-element tuple. Equality compares both elements with Logger.areEqual,
 * and toString prints "(first, second)".
 */
package common.types;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance counts as equal without comparing its elements.
        if (this != obj) {
            if (!(obj instanceof Pair)) {
                return false;
            }
            Pair pair = (Pair) obj;
            Object otherFirst = pair.first;
            Object obj2 = this.first;
            if (!Logger.areEqual(obj2, otherFirst)) {
                return false;
            }
            if (!Logger.areEqual(this.second, pair.second)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        // Null elements hash as 0. The first hash is multiplied by 31 before the second is added,
        // so swapped elements usually differ: hashes 2 and 3 give 2*31+3 = 65, while 3 and 2 give
        // 96.
        int hash = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        return hash + (obj2 != null ? obj2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
