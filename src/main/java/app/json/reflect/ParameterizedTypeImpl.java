/*
 * Immutable ParameterizedType holding an owner, a raw type and type arguments, each canonicalized
 * through LogUtil at construction. Arguments are copied in and out, so neither the caller's array
 * nor one returned by getActualTypeArguments can change the instance; equality goes through
 * LogUtil.equalsGenericType.
 */
package app.json.reflect;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

import app.stream.LogUtil;

/**
 * 参数类型作为TypeAdapter 共享
 */
public final class ParameterizedTypeImpl implements ParameterizedType, Serializable {
    public final Type ownerType;
    public final Type rawType;
    public final Type[] typeArguments;

    public ParameterizedTypeImpl(Type ownerType, Type rawType, Type... typeArguments) {
        // 非静态内部类必须带有外部类型
        if (rawType instanceof Class) {
            Class<?> rawClass = (Class<?>) rawType;
            boolean isStaticOrTopLevel = Modifier.isStatic(rawClass.getModifiers()) || rawClass.getEnclosingClass() == null;
            LogUtil.checkArgument(ownerType != null || isStaticOrTopLevel);
        }

        // 规范化各个类型
        this.ownerType = ownerType == null ? null : LogUtil.canonicalizeType(ownerType);
        this.rawType = LogUtil.canonicalizeType(rawType);
        this.typeArguments = typeArguments.clone();
        // Each argument must be non-null (NullPointerException otherwise) and pass
        // LogUtil.checkNotPrimitive before its canonical form replaces it in the copy.
        for (int t = 0, length = this.typeArguments.length; t < length; t++) {
            Objects.requireNonNull(this.typeArguments[t]);
            LogUtil.checkNotPrimitive(this.typeArguments[t]);
            this.typeArguments[t] = LogUtil.canonicalizeType(this.typeArguments[t]);
        }
    }

    public Type[] getActualTypeArguments() {
        return typeArguments.clone();
    }

    public Type getRawType() {
        return rawType;
    }

    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParameterizedType && LogUtil.equalsGenericType(this, (ParameterizedType) o);
    }

    public int hashCode() {
        // XOR of the arguments' array hash and the raw type's hash, with the owner folded in only
        // when present.
        int hash = Arrays.hashCode(typeArguments) ^ rawType.hashCode();
        if (ownerType != null) {
            hash ^= ownerType.hashCode();
        }
        return hash;
    }

    public String toString() {
        int length = typeArguments.length;
        if (length == 0) {
            return LogUtil.typeToName(rawType);
        }

        // The capacity allows about 30 characters per name; the result reads like Map<K, V>, with
        // LogUtil.typeToName used for each part.
        StringBuilder stringBuilder = new StringBuilder((length + 1) * 30);
        stringBuilder.append(LogUtil.typeToName(rawType)).append("<").append(LogUtil.typeToName(typeArguments[0]));
        for (int i = 1; i < length; i++) {
            stringBuilder.append(", ").append(LogUtil.typeToName(typeArguments[i]));
        }
        return stringBuilder.append(">").toString();
    }
}
