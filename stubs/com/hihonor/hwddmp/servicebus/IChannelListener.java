// Stand-in for the nearby data-bus SDK callback interface (com.hihonor.hwddmp.servicebus.IChannelListener):
// the bus calls these on the listener a session server registered. In-process only, no IPC marshalling.
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback contract the bus invokes on a session server's registered listener. Unlike an
 * AIDL-generated interface, Stub has no onTransact or asInterface, so a transaction from another
 * process falls to Binder's default handling and never reaches these methods. Only a caller
 * holding the listener object in the same process can call them.
 */
public interface IChannelListener extends IInterface {
    String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IChannelListener";

    String createFileWithUri(long channelId, String fileName) throws RemoteException;

    String getDFileRootDir() throws RemoteException;

    int onChannelEvent(String command, String param) throws RemoteException;

    void onDeviceOffline(String deviceUdid) throws RemoteException;

    int onDirectChannelClosed(long channelId) throws RemoteException;

    int onDirectChannelOpened(long channelId, DirectChannel channel) throws RemoteException;

    int onFileChannelClosed(long channelId) throws RemoteException;

    int onFileChannelOpened(long channelId, FileChannel channel) throws RemoteException;

    int onFileReceiveFinished(long channelId, int status, List fileNames, int result) throws RemoteException;

    int onFileReceived(long channelId, String[] uris) throws RemoteException;

    int onFileSendFinished(long channelId, int sendRet, List list) throws RemoteException;

    int onFileTransError(long channelId, int errorCode) throws RemoteException;

    void onGroupOffline(String groupUdid) throws RemoteException;

    void onLinkShutdown(String macAddr, int reason) throws RemoteException;

    int onMessageReceived(long channelId, byte[] msg) throws RemoteException;

    int onNstackxChannelClosed(long channelId) throws RemoteException;

    int onNstackxChannelMsgRecvResult(long channelId, int threadId, byte[] msg) throws RemoteException;

    int onNstackxChannelMsgSendResult(long channelId, int threadId, int result) throws RemoteException;

    int onNstackxChannelOpened(long channelId, NstackxStubChannel channel) throws RemoteException;

    int onNstackxChannelQoeEvent(long channelId, String qoeEvent) throws RemoteException;

    int onProxyChannelClosed(long channelId) throws RemoteException;

    int onProxyChannelOpened(long channelId, StubChannel channel) throws RemoteException;

    int onReceiveFileProgress(long channelId, long bytes, long totalBytes) throws RemoteException;

    int onSendFileFinished(long channelId, int sendFailed, String sendFilepath) throws RemoteException;

    int onSendFileProgress(long channelId, long bytes, long totalBytes) throws RemoteException;

    void onSessionOverQosSpec(long channelId) throws RemoteException;

    void onSessionReconnectFailed(long channelId, int reason) throws RemoteException;

    void onSessionReconnecting(long channelId, int reason) throws RemoteException;

    int onSheerChannelClosed(long channelId) throws RemoteException;

    int onSheerChannelOpened(long channelId, SheerChannel channel) throws RemoteException;

    int onSheerDataReceived(long channelId, byte[] data) throws RemoteException;

    int onSheerDataReceivedExMLink(long channelId, MLCharacteristic characteristic, byte[] data) throws RemoteException;

    int onSingleFileReceiveFinished(long channelId, int result, String fileName, int code) throws RemoteException;

    int onStreamChannelMsgRecvResult(long channelId, int threadId) throws RemoteException;

    abstract class Stub extends Binder implements IChannelListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
