/*
 * Immutable WildcardType reduced to exactly one upper bound and at most one lower bound, both
 * canonicalized through LogUtil. A lower bound forces the upper bound to be Object, so the only
 * shapes are ?, ? extends T and ? super T.
 */
package app.json.reflect;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Objects;

import app.stream.LogUtil;

/**
 * 未定义类型 为TypeAdapter共享
 */
public final class WildcardTypeImpl implements WildcardType, Serializable {
    public final Type lowerBound;
    public final Type upperBound;

    public WildcardTypeImpl(Type[] upperBounds, Type[] lowerBounds) {
        // 是否为单类型的泛型
        LogUtil.checkArgument(lowerBounds.length <= 1);
        LogUtil.checkArgument(upperBounds.length == 1);
        if (lowerBounds.length == 1) {
            Objects.requireNonNull(lowerBounds[0]);
            LogUtil.checkNotPrimitive(lowerBounds[0]);
            LogUtil.checkArgument(upperBounds[0] == Object.class);
            this.lowerBound = LogUtil.canonicalizeType(lowerBounds[0]);
            this.upperBound = Object.class;
        } else {
            Objects.requireNonNull(upperBounds[0]);
            LogUtil.checkNotPrimitive(upperBounds[0]);
            this.lowerBound = null;
            this.upperBound = LogUtil.canonicalizeType(upperBounds[0]);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WildcardType && LogUtil.equalsGenericType(this, (WildcardType) other);
    }

    public int hashCode() {
        // Without a lower bound the left term is 1, so only the upper bound varies the hash.
        int result = (lowerBound != null) ? 31 + lowerBound.hashCode() : 1;
        return result ^ (31 + upperBound.hashCode());
    }

    public String toString() {
        if (lowerBound != null) {
            return "? super " + LogUtil.typeToName(lowerBound);
        } else if (upperBound == Object.class) {
            return "?";
        } else {
            return "? extends " + LogUtil.typeToName(upperBound);
        }
    }

    /**
     * A fresh array is built on each call, so callers cannot alter the stored bound.
     */
    public Type[] getUpperBounds() {
        return new Type[] { upperBound };
    }

    public Type[] getLowerBounds() {
        return (lowerBound != null) ? (new Type[] { lowerBound }) : LogUtil.EMPTY_TYPE_ARRAY;
    }
}
