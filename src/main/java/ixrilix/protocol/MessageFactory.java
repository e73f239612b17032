/*
 * Maps message type ids to their serializers and supplies the writer, decoder lookup and
 * reflective construction that the LogUtil base class declares. The static REGISTRY is filled when
 * the class loads, and createPayloadType reads it by command id.
 */
package ixrilix.protocol;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import app.lifecycle.SessionImpl;

import message.MessageDecoder;
import message.MessageWriter;
import app.stream.LogUtil;

public final class MessageFactory extends LogUtil {
    public static volatile MessageFactory instance;
    /**
     * Keys must equal each class's getTypeId(); a type with no entry gives a null decoder.
     */
    public static final HashMap REGISTRY = new HashMap<>();



    static {

        // Ids are boxed to Integer keys; the raw map holds MessageType values, which
        // createPayloadType casts to MessageDecoder on lookup.
        REGISTRY.put(17, ServiceQueryRequest.SERIALIZER);
        REGISTRY.put(18, ServiceQueryResponse.SERIALIZER);

        REGISTRY.put(33, ServiceShareRequest.SERIALIZER);
        REGISTRY.put(34, StartServiceResult.SERIALIZER);
        REGISTRY.put(35, CancelServiceNotify.SERIALIZER);
        REGISTRY.put(36, ServiceShareResult.SERIALIZER);

        REGISTRY.put(21, FileSendNotify.SERIALIZER);
        REGISTRY.put(22, FileSendFailedNotify.SERIALIZER);

        REGISTRY.put(37, DynamicCapsuleNotify.SERIALIZER);
    }


    @Override
    public final MessageWriter newParcelBuffer() {
        // Returns a fresh writer each call, so no chunks or length carry over between messages.
        return new MessageWriter();
    }

    @Override
    public final MessageDecoder createPayloadType(int command) {
        return (MessageDecoder) REGISTRY.get(command);
    }

    @Override
    public final Object createInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        // Message classes have public no-argument constructors.
        try {
            // Only NoSuchMethodException and InstantiationException are wrapped;
            // IllegalAccessException and InvocationTargetException from the constructor reach the
            // caller as declared.
            return cls.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException e) {
            throw new UnsupportedOperationException("cannot create " + cls, e);
        }
    }

    @Override
    public final boolean matches(SessionImpl session) {
        // A message factory selects no session to close.
        return false;
    }
}
