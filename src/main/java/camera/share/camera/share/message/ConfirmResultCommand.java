/*
 * Carries a sink node id and an integer confirmation result, written as tagged fields 1 and 2. It
 * is identified on the wire by type id 3, the key under which ShareMessageFactory registers its
 * TYPE.
 */
package camera.share.message;

import message.MessageWriter;
import message.ShareMessage;

import common.types.Logger;

public final class ConfirmResultCommand extends ShareMessage {
    public static final MessageType TYPE = new MessageType(0);

    public String sinkNodeId;

    public int confirmResult;

    @Override()
    public final int getTypeId() {
        return 3;
    }

    @Override()
    public final void writeTo(final MessageWriter dest) {
        dest.writeString(1, sinkNodeId);
        dest.writeInt(2, confirmResult);
    }

    @Override()
    public final String toString() {
        // The node id goes through Logger.getPartNodeIdStr instead of being printed as stored.
        return "CameraZenroTixConfirmResult" +
        " [" + "mSinkNodeId: " + (Logger.getPartNodeIdStr(sinkNodeId)) +
        ", " + "mConfirmResult: " + confirmResult +
        "]";
    }
}
