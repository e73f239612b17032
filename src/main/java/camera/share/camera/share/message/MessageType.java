package camera.share.message;

import protocol.MessageCreator;

/**
 * Carries only a numeric type id; each message class exposes one as its static TYPE.
 */
public final class MessageType implements MessageCreator {
    public final int typeId;

    public MessageType(final int typeId) {
        this.typeId = typeId;
    }
}
