package camera.share.message;

import protocol.MessageWriter;
import protocol.ShareMessage;

import common.types.Logger;

public final class PCRequestMessage extends ShareMessage {
    public static final MessageType TYPE = new MessageType(1);

    public String mServiceId;

    public int mCameraType;

    public String mSrcNodeId;

    public String mSoftwareName;

    public String mPCDeviceName;

    public int mRequestType;

    @Override()
    public final int getTypeId() {
        // Wire id 1; must stay equal to this class's key in ShareMessageFactory.TYPE_REGISTRY.
        return 1;
    }

    @Override()
    public final void writeTo(final MessageWriter dest) {
        // Each field is written under its own tag, 1 to 6, in declaration order; changing a tag
        // changes the encoded message.
        dest.writeString(1, mServiceId);
        dest.writeInt(2, mCameraType);
        dest.writeString(3, mSrcNodeId);
        dest.writeString(4, mSoftwareName);
        dest.writeString(5, mPCDeviceName);
        dest.writeInt(6, mRequestType);
    }

    @Override()
    public final String toString() {
        // Only mSrcNodeId goes through Logger.getPartNodeIdStr; the other fields are printed as
        // they are.
        return "CameraZenroTixPCRequest" +
        " [" + "mServiceId: " + mServiceId +
        ", " + "mCameraType: " + mCameraType +
        ", " + "mSrcNodeId: " + (Logger.getPartNodeIdStr(mSrcNodeId)) +
        ", " + "mSoftwareName: " + mSoftwareName +
        ", " + "mPCDeviceName: " + mPCDeviceName +
        ", " + "mRequestType: " + mRequestType +
        "]";
    }
}
