package app.lifecycle;

/**
 * Receives the file-send events of a file channel (IChannel.setFileSendListener).
 */
public interface FileSendListener {
}
