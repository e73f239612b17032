/*
 * Attaches one throwable to another as suppressed through the reflectively found addSuppressed
 * method, and does nothing when that lookup found none. Any failure is rethrown unchecked, and the
 * class also hands out a default suppression strategy.
 */
package app.throwable;

import app.throwable.strategy.DefaultSuppressionStrategy;
import app.throwable.strategy.SuppressionStrategy;

import common.types.Logger;

import java.lang.reflect.Method;

public class SuppressionBridge {
    public void addSuppressed(Throwable th, Throwable th2) {
        try {
            Logger.checkParameterNotNull(th, "cause");
            Logger.checkParameterNotNull(th2, "exception");
            Method method = AddSuppressedLookup.addSuppressedMethod;
            if (method != null) {
                method.invoke(th, th2);
            }
        } catch (Throwable thrown) {
            // Whatever is caught here, including the exceptions the reflective call itself throws,
            // propagates unchanged and without being declared.
            throw rethrow(thrown);
        }
    }

    public SuppressionStrategy createStrategy() {
        return new DefaultSuppressionStrategy();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
