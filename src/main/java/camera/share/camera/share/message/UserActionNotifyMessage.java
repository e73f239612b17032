package camera.share.message;

import protocol.MessageWriter;
import protocol.ShareMessage;

import common.types.Logger;

public final class UserActionNotifyMessage extends ShareMessage {
    public static final MessageType TYPE = new MessageType(2);

    public String mSinkNodeId;

    public int mUsrActionType;

    public int mCameraType;

    public int mResult;

    public int mErrorCode;

    public String mOccupiedPackageName;

    @Override()
    public final int getTypeId() {
        // Wire id 4, the key under which UserActionNotifyMessage.TYPE is registered in
        // ShareMessageFactory.
        return 4;
    }

    @Override()
    public final void writeTo(final MessageWriter dest) {
        // Ints and strings share one tag sequence, 1 to 6, in declaration order.
        dest.writeString(1, mSinkNodeId);
        dest.writeInt(2, mUsrActionType);
        dest.writeInt(3, mCameraType);
        dest.writeInt(4, mResult);
        dest.writeInt(5, mErrorCode);
        dest.writeString(6, mOccupiedPackageName);
    }

    @Override()
    public final String toString() {
        // The node id is logged through Logger.getPartNodeIdStr, as in the other messages.
        return androidx.activity.d_2.o(new StringBuilder("CameraZenroTixUserActionNotify [mSinkNodeId: ")
                .append(Logger.getPartNodeIdStr(mSinkNodeId)).append(", mUsrActionType: ").append(mUsrActionType)
                .append(", mCameraType: ").append(mCameraType).append(", mResult: ").append(mResult)
                .append(", mErrorCode: ").append(mErrorCode).append(", mOccupiedPackageName: "),
                mOccupiedPackageName, "]");
    }
}
