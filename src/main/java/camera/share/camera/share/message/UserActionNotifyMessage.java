/*
 * Reports a user action: sink node id, action type, camera type, result, error code and an
 * occupied package name. writeTo emits them under tags 1 to 6 in that order. getTypeId returns 4,
 * matching this class's key in ShareMessageFactory.
 */
package camera.share.message;

import message.MessageWriter;
import message.ShareMessage;

import common.types.Logger;

public final class UserActionNotifyMessage extends ShareMessage {
    public static final MessageType TYPE = new MessageType(2);

    public String sinkNodeId;

    public int usrActionType;

    public int cameraType;

    public int result;

    public int errorCode;

    public String occupiedPackageName;

    @Override()
    public final int getTypeId() {
        return 4;
    }

    @Override()
    public final void writeTo(final MessageWriter dest) {
        dest.writeString(1, sinkNodeId);
        dest.writeInt(2, usrActionType);
        dest.writeInt(3, cameraType);
        dest.writeInt(4, result);
        dest.writeInt(5, errorCode);
        dest.writeString(6, occupiedPackageName);
    }

    @Override()
    public final String toString() {
        // The builder, the package name and the closing bracket are passed to
        // OutlinedHelpers.append, whose result is returned. Only the node id passes through
        // Logger.getPartNodeIdStr.
        return androidx.activity.OutlinedHelpers.append(new StringBuilder("CameraZenroTixUserActionNotify [mSinkNodeId: ")
                .append(Logger.getPartNodeIdStr(sinkNodeId)).append(", mUsrActionType: ").append(usrActionType)
                .append(", mCameraType: ").append(cameraType).append(", mResult: ").append(result)
                .append(", mErrorCode: ").append(errorCode).append(", mOccupiedPackageName: "),
                occupiedPackageName, "]");
    }
}
