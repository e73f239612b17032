package message;

/**
 * What a message factory registers per wire type id and hands to LogUtil.decodeParcel, which
 * picks the message class from it (camera.share.message.MessageType).
 */
public interface MessageDecoder {
}
