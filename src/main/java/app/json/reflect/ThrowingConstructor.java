package app.json.reflect;

import n1.t_2;
import app.json.reflect.p;

/**
 * 构造时直接抛出异常的对象构造器
 */
public final class ThrowingConstructor implements p {
    public final String message;

    public ThrowingConstructor(String message) {
        this.message = message;
    }

    /**
     * Always throws t_2 with the stored message and never returns an instance.
     */
    @Override
    public Object u() {
        throw new t_2(this.message);
    }
}
