/*
 * Callback that receives an incoming payload with its sender type, request id and remote node.
 */
package channel;

public interface RecvCallback {
    void onReceive(int fromType,int requestId,String remoteNode,byte[] payload);
}
