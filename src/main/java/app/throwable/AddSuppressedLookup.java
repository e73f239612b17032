/*
 * Looks up Throwable's public addSuppressed(Throwable) method once, in a static initializer, and
 * publishes it in a static field for reflective callers. The field stays null when no matching
 * method is found, so callers must check it before invoking.
 */
package app.throwable;

import common.types.Logger;

import java.lang.reflect.Method;

public abstract class AddSuppressedLookup {
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        Logger.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
        Method found = null;
        for (Method method : throwableMethods) {
            if (Logger.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Logger.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                // Only a method with exactly one parameter of type Throwable matches; any other
                // parameter count yields null here, which never equals Throwable.class.
                Object singleType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Logger.areEqual(singleType, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        addSuppressedMethod = found;
        // The position of getSuppressed is searched for but not used.
        for (int index = 0; index < throwableMethods.length && !Logger.areEqual(throwableMethods[index].getName(), "getSuppressed"); index++) {
        }
    }
}
