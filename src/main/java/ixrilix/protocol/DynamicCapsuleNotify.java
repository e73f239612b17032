/*
 * Describes a capsule-state notice as a message with type id 37: operation type, user action,
 * acting device role, the acting node, name and type, and a data source type. writeTo emits them
 * under tags 1 to 7, and toString masks the node id and device name for logging.
 */
package ixrilix.protocol;

import android.text.TextUtils;

import camera.share.message.MessageType;
import message.MessageWriter;
import message.ShareMessage;
import app.stream.LogUtil;
import common.types.Logger;

/**
 * 灵动胶囊状态
 *
 */
public final class DynamicCapsuleNotify extends ShareMessage {
    public static final MessageType SERIALIZER = new MessageType(5);

    public int operationType;

    public int userAction;

    public int actDevRole;

    public String actNodeId;

    public String actDevName;

    public String actDevType;

    public int dataSrcType;

    /**
     * No field gets a default, so the three strings start as null; writeTo copes with that itself.
     */
    public DynamicCapsuleNotify() {
        super();
    }

    @Override
    public final int getTypeId() {
        return 37;
    }

    @Override
    public final void writeTo(MessageWriter out) {
        out.writeInt(1, operationType);
        out.writeInt(2, userAction);
        out.writeInt(3, actDevRole);
        // Null or empty strings are written as "", so the three string fields are encoded even
        // when never set.
        out.writeString(4, TextUtils.isEmpty(actNodeId) ? "" : actNodeId);
        out.writeString(5, TextUtils.isEmpty(actDevName) ? "" : actDevName);
        out.writeString(6, TextUtils.isEmpty(actDevType) ? "" : actDevType);
        out.writeInt(7, dataSrcType);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DynamicCapsuleNotify [");
        builder.append("operationType: ").append(operationType);
        builder.append(", userAction: ").append(userAction);
        builder.append(", actDevRole: ").append(actDevRole);
        builder.append(", actNodeId: ").append(Logger.maskId(actNodeId));
        builder.append(", actDevName: ").append(LogUtil.maskString(actDevName));
        builder.append(", actDevType: ").append(actDevType);
        builder.append(", dataSrcType: ").append(dataSrcType);
        builder.append("]");

        return builder.toString();
    }
}
