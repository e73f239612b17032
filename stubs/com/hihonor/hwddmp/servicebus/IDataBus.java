// Stand-in for the nearby data-bus system service interface (com.hihonor.hwddmp.servicebus.IDataBus, the
// binder the SDK finds as "DdmpDataBusService"). Stub.asInterface hands back the in-process bus
// (DdmpDataBusService) when that is the binder; there is no cross-process proxy.
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IDataBus extends IInterface {
    String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IDataBus";

    int addChannelListenerNew(String pkgName, String sessionName, String options, IChannelListener listener)
            throws RemoteException;

    int addChannelListener(String pkgName, String sessionName, IChannelListener listener) throws RemoteException;

    int removeChannelListener(String pkgName, String sessionName) throws RemoteException;

    long openChannelExST(String mySessionName, String peerSessionName, String peerDeviceId, String groupId,
            SessionAttribute attr) throws RemoteException;

    int closeThirdDevChannel(String peerDeviceId) throws RemoteException;

    int closeFileChannel(FileChannel channel) throws RemoteException;

    int closeDirectChannel(long channelId) throws RemoteException;

    long[] getConnectionStatus(long channelId, boolean flag) throws RemoteException;

    int sendFile(long channelId, String srcPath, String dstPath, int flag) throws RemoteException;

    int sendFiles(long channelId, List srcPaths, List dstPaths) throws RemoteException;

    int sendFilesWithFd(long channelId, List uris, List dstPaths, int flag, ArrayList sizes) throws RemoteException;

    int sendMessage(long channelId, byte[] data, int flag) throws RemoteException;

    int sendMessageExMLink(long channelId, MLCharacteristic characteristic, byte[] data, int flag)
            throws RemoteException;

    int sendNstackxMessage(long channelId, StubMessage message) throws RemoteException;

    int sendProxyMessageEx(long channelId, StubMessage message, int flag) throws RemoteException;

    int sendStreamMessage(long channelId, long shmHandle) throws RemoteException;

    int setNstackxChannelLeaseTime(long channelId, int minutes) throws RemoteException;

    int nstackxLeaseSeconds(long channelId, int seconds) throws RemoteException;

    int unbindRemoteServiceByServiceName(String pkgName, String serviceName) throws RemoteException;

    /**
     * No onTransact override exists, so incoming transactions never reach these methods. A
     * standard AIDL-generated Stub would unpack them and call them.
     */
    abstract class Stub extends Binder implements IDataBus {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataBus asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here. A standard AIDL-generated Stub would
            // wrap such a binder in a proxy instead, so only a local IDataBus object is ever
            // returned.
            return local instanceof IDataBus ? (IDataBus) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
