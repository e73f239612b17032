/*
 * Immutable GenericArrayType whose component type is canonicalized through LogUtil on
 * construction; equality goes through LogUtil.equalsGenericType, so it can equal other
 * GenericArrayType implementations.
 */
package app.json.reflect;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

import app.stream.LogUtil;

/**
 * 数组泛型 为TypeAdapter共享
 */
public final class GenericArrayTypeImpl implements GenericArrayType, Serializable {
    public final Type componentType;

    public GenericArrayTypeImpl(Type componentType) {
        this.componentType = LogUtil.canonicalizeType(componentType);
    }

    public Type getGenericComponentType() {
        return componentType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GenericArrayType && LogUtil.equalsGenericType(this, (GenericArrayType) o);

    }

    /**
     * The hash depends only on the component type.
     */
    public int hashCode() {
        return componentType.hashCode();
    }

    public String toString() {
        return LogUtil.typeToName(componentType) + "[]";
    }
}
