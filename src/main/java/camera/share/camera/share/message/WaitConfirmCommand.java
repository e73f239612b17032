/*
 * Carries a sink node id and an integer wait-confirm flag, written under tags 1 and 2. It is sent
 * with type id 2, the key ShareMessageFactory uses for this class's TYPE.
 */
package camera.share.message;

import message.MessageWriter;
import message.ShareMessage;

import common.types.Logger;

public final class WaitConfirmCommand extends ShareMessage {
    public static final MessageType TYPE = new MessageType(3);

    public String sinkNodeId;

    public int isWaitConfirm;

    @Override()
    public final int getTypeId() {
        return 2;
    }

    @Override()
    public final void writeTo(final MessageWriter dest) {
        dest.writeString(1, sinkNodeId);
        dest.writeInt(2, isWaitConfirm);
    }

    @Override()
    public final String toString() {
        // As in the other messages, the node id is passed through Logger.getPartNodeIdStr before
        // printing.
        return "CameraZenroTixWaitConfirmCmd" +
        " [" + "mSinkNodeId: " + (Logger.getPartNodeIdStr(sinkNodeId)) +
        ", " + "mIsWaitConfirm: " + isWaitConfirm +
        "]";
    }
}
