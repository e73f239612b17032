/*
 * Supplies the LogUtil hooks for the share messages. It maps each wire type id to a message's TYPE
 * decoder, creates fresh MessageWriter buffers, and builds message objects reflectively from their
 * class. The static registry is filled once, when the class loads, before any lookup through
 * createPayloadType.
 */
package camera.share.message;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import app.lifecycle.SessionImpl;

import message.MessageDecoder;
import message.MessageWriter;

import app.stream.LogUtil;

public final class ShareMessageFactory extends LogUtil {
    public static final HashMap TYPE_REGISTRY = new HashMap();

    public static ShareMessageFactory instance;

    @Override()
    public final MessageDecoder createPayloadType(final int typeId) {
        // The int is boxed to an Integer key. An id with no registered entry, such as 0 or 5,
        // yields null.
        return (MessageDecoder)TYPE_REGISTRY.get(typeId);
    }

    @Override()
    public final MessageWriter newParcelBuffer() {
        return new MessageWriter();
    }

    // wire type id -> message creator
    static {
        TYPE_REGISTRY.put(1, PCRequestMessage.TYPE);
        TYPE_REGISTRY.put(2, WaitConfirmCommand.TYPE);
        TYPE_REGISTRY.put(3, ConfirmResultCommand.TYPE);
        TYPE_REGISTRY.put(4, UserActionNotifyMessage.TYPE);
    }

    @Override()
    public final Object createInstance(final Class cls) throws IllegalAccessException, InvocationTargetException {
        // Message classes have public no-argument constructors.
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException e) {
            // A missing or non-instantiable constructor surfaces as UnsupportedOperationException.
            // Access errors and errors thrown by the constructor still propagate as declared.
            throw new UnsupportedOperationException("cannot create " + cls, e);
        }
    }

    @Override()
    public final boolean matches(final SessionImpl session) {
        // A message factory selects no session to close.
        return false;
    }
}
