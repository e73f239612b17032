package app.lifecycle;

/**
 * Receives the file-receive events of a file channel (IChannel.setFileReceiveListener).
 */
public interface FileReceiveListener {
}
