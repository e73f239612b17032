/*
 * Holds only the integer type id that a message decoder is built with.
 */
package camera.share.message;

import message.MessageDecoder;

public final class MessageType implements MessageDecoder {
    public final int typeId;

    public MessageType(final int typeId) {
        this.typeId = typeId;
    }
}
