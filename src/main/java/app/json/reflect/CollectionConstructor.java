/*
 * Gson object constructor that builds an empty EnumSet or EnumMap for a generic target type,
 * taking the enum class from the type's first type argument. The type must be parameterized with a
 * concrete class as that argument; otherwise construct() throws JsonIOException.
 */
package app.json.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

/**
 * 按目标类型创建空的 EnumSet 或 EnumMap
 */
public final class CollectionConstructor implements ObjectConstructor {

    /**
     * 0 创建 EnumSet，其他值创建 EnumMap
     */
    public final int kind;
    /**
     * 目标类型
     */
    public final Type type;

    public CollectionConstructor(Type type, int kind) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public Object construct() {
        // EnumSet<Color> yields EnumSet.noneOf(Color.class); a raw EnumSet type or a wildcard
        // argument such as ? extends Color fails the checks below.
        if (kind == 0) {
            Type elementType = type;
            if (!(elementType instanceof ParameterizedType)) {
                throw new JsonIOException("Invalid EnumSet type: " + type.toString());
            }
            // 取出第一个参数的类型
            Type elementTypeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (!(elementTypeArgument instanceof Class)) {
                throw new JsonIOException("Invalid EnumSet type: " + type.toString());
            }
            return EnumSet.noneOf((Class) elementTypeArgument);
        }
        Type mapType = type;
        if (!(mapType instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumMap type: " + type.toString());
        }
        // The key type, the first type argument, supplies the enum class the EnumMap needs, so
        // EnumMap<Color, String> uses Color.class.
        Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(keyType instanceof Class)) {
            throw new JsonIOException("Invalid EnumMap type: " + type.toString());
        }
        return new EnumMap((Class) keyType);
    }
}
