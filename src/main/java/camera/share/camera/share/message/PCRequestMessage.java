/*
 * Holds a request from a PC peer: service id, camera type, source node id, software name, PC
 * device name and request type. writeTo emits them in that order under tags 1 to 6. getTypeId
 * returns 1, the key that ShareMessageFactory maps to this class's TYPE.
 */
package camera.share.message;

import message.MessageWriter;
import message.ShareMessage;

import common.types.Logger;

public final class PCRequestMessage extends ShareMessage {
    public static final MessageType TYPE = new MessageType(1);

    public String serviceId;

    public int cameraType;

    public String srcNodeId;

    public String softwareName;

    public String pcDeviceName;

    public int requestType;

    @Override()
    public final int getTypeId() {
        return 1;
    }

    @Override()
    public final void writeTo(final MessageWriter dest) {
        // Each field goes out with its own numeric tag, and strings and ints use separate writer
        // calls.
        dest.writeString(1, serviceId);
        dest.writeInt(2, cameraType);
        dest.writeString(3, srcNodeId);
        dest.writeString(4, softwareName);
        dest.writeString(5, pcDeviceName);
        dest.writeInt(6, requestType);
    }

    @Override()
    public final String toString() {
        // Only srcNodeId goes through Logger.getPartNodeIdStr; the other fields are printed as
        // they are.
        return "CameraZenroTixPCRequest" +
        " [" + "mServiceId: " + serviceId +
        ", " + "mCameraType: " + cameraType +
        ", " + "mSrcNodeId: " + (Logger.getPartNodeIdStr(srcNodeId)) +
        ", " + "mSoftwareName: " + softwareName +
        ", " + "mPCDeviceName: " + pcDeviceName +
        ", " + "mRequestType: " + requestType +
        "]";
    }
}
