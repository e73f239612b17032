/*
 * Object constructor that never produces an object: each construct() call throws JsonIOException
 * with the message supplied at construction.
 */
package app.json.reflect;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

/**
 * 构造时直接抛出异常的对象构造器
 */
public final class ThrowingConstructor implements ObjectConstructor {
    public final String message;

    public ThrowingConstructor(String message) {
        this.message = message;
    }

    @Override
    public Object construct() {
        throw new JsonIOException(this.message);
    }
}
