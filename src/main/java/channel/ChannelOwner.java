/*
 * Contract for a channel that sends byte payloads and hands received ones to a callback.
 */
package channel;

public interface ChannelOwner {
    boolean registerReceiver(RecvCallback callback);
    int sendBytesTo(String dev, int requestId, byte[] data);
    void deInit(RecvCallback callback);
    int sendBytes(byte[] data,String target);
}
