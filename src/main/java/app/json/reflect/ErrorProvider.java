/*
 * Object constructor whose construct() fails with JsonIOException carrying message whatever kind
 * holds; kind only changes toString.
 */
package app.json.reflect;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

/**
 * 构造时抛出异常的对象构造器，kind 为 2 时 toString 输出消息
 */
public final class ErrorProvider implements ObjectConstructor {
    /**
     * 自定义类型
     */
    public final int kind;
    public final String message;

    public ErrorProvider(String message, int kind) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public Object construct() {
        int i = kind;
        if (i == 0) {
            throw new JsonIOException(this.message);
        }
        throw new JsonIOException(this.message);
    }

    /**
     * With kind 2 the message is shown in angle brackets, as "<msg>"; any other kind falls back to
     * Object's default text.
     */
    public String toString() {
        if (kind != 2) {
            return super.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append('<');
        sb.append(this.message);
        sb.append('>');
        return sb.toString();
    }

}
