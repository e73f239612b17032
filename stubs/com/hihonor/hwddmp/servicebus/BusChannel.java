// Stand-in for the shared part of the nearby data-bus SDK channel types (DirectChannel, StubChannel,
// NstackxStubChannel, SheerChannel): the plain channel properties the bus hands over, plus the
// session type. Byte sending is done by DirectChannel; the others refuse it.
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.lifecycle.FileReceiveListener;
import app.lifecycle.FileSendListener;
import app.lifecycle.NearbyInterface;
import app.lifecycle.SessionImpl;

public abstract class BusChannel implements IChannel, Parcelable {
    protected long channelId = -1;
    protected String peerDeviceId;
    protected String peerBusName;
    protected String myBusName;
    protected String peerPkgName;
    protected String groupId = "";
    protected boolean serverSide;
    protected int routeType;
    protected int sessionType;
    protected Context context;
    protected final AtomicBoolean alive = new AtomicBoolean(true);
    protected final AtomicBoolean enabled = new AtomicBoolean(false);

    protected BusChannel() {
    }

    protected BusChannel(long channelId, String myBusName, String peerBusName, String peerDeviceId,
            boolean serverSide, int sessionType) {
        this.channelId = channelId;
        this.myBusName = myBusName;
        this.peerBusName = peerBusName;
        this.peerDeviceId = peerDeviceId;
        this.serverSide = serverSide;
        this.sessionType = sessionType;
    }

    protected BusChannel(Parcel in) {
        channelId = in.readLong();
        peerDeviceId = in.readString();
        peerBusName = in.readString();
        myBusName = in.readString();
        peerPkgName = in.readString();
        groupId = in.readString();
        serverSide = in.readInt() != 0;
        routeType = in.readInt();
        sessionType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(channelId);
        out.writeString(peerDeviceId);
        out.writeString(peerBusName);
        out.writeString(myBusName);
        out.writeString(peerPkgName);
        out.writeString(groupId);
        out.writeInt(serverSide ? 1 : 0);
        out.writeInt(routeType);
        out.writeInt(sessionType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    @Override
    public int close(boolean peerClosed) {
        if (!alive.getAndSet(false)) {
            return -1;
        }
        enabled.set(false);
        // As FileChannel does: true closes the peer's end on the bus too.
        if (peerClosed) {
            NearbyInterface nearby = NearbyInterface.getInstance();
            IDataBus bus = nearby == null ? null : nearby.getDataBus();
            if (bus != null) {
                try {
                    bus.closeDirectChannel(channelId);
                } catch (android.os.RemoteException e) {
                    return -1;
                }
            }
        }
        return 0;
    }

    @Override
    public byte[] decrypt(byte[] data, int offset, int size, int cryptoHint) {
        return null;
    }

    @Override
    public byte[] encrypt(byte[] data, int offset, int size, int cryptoHint) {
        return null;
    }

    @Override
    public int disable() {
        return alive.get() && enabled.getAndSet(false) ? 0 : -1;
    }

    @Override
    public int enable() {
        return alive.get() && !enabled.getAndSet(true) ? 0 : -1;
    }

    @Override
    public int getBusVersion() {
        return 1;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public int getEncryptOverhead() {
        return 0;
    }

    @Override
    public FileReceiveListener getFileReceiveListener() {
        return null;
    }

    @Override
    public FileSendListener getFileSendListener() {
        return null;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getMyBusName() {
        return myBusName;
    }

    @Override
    public String getMyIp() {
        return "";
    }

    @Override
    public String getPeerBusName() {
        return peerBusName;
    }

    @Override
    public String getPeerCert() {
        return "";
    }

    @Override
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    @Override
    public String getPeerIp() {
        return "";
    }

    @Override
    public int getPeerPid() {
        return -1;
    }

    @Override
    public String getPeerPkgName() {
        return peerPkgName;
    }

    @Override
    public int getPeerUid() {
        return -1;
    }

    @Override
    public String getRootDir() {
        return null;
    }

    @Override
    public int getRouteType() {
        return routeType;
    }

    @Override
    public boolean isAlive() {
        return alive.get();
    }

    @Override
    public boolean isServerSide() {
        return serverSide;
    }

    @Override
    public int onDataAvailable(SessionImpl sessionImpl) {
        return -1;
    }

    @Override
    public int onDataAvailable(SessionImpl sessionImpl, byte[] data) {
        return -1;
    }

    @Override
    public int recv(byte[] data, int offset, int size) {
        return -1;
    }

    @Override
    public int send(byte[] data, int offset, int size, int flags) {
        return -1;
    }

    @Override
    public int sendBytes(byte[] data) {
        return -1;
    }

    @Override
    public int sendBytes(byte[] data, int offset, int size) {
        return -1;
    }

    @Override
    public int sendFile(List<String> srcFileList, List<String> destFileList) {
        return -1;
    }

    @Override
    public int sendMessage(byte[] data, boolean sync) {
        return -1;
    }

    @Override
    public int setChannelLeaseTime(int leaseTime) {
        NearbyInterface nearby = NearbyInterface.getInstance();
        return nearby == null ? -1 : nearby.setNstackxChannelLeaseTime(channelId, leaseTime);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean setFileReceiveListener(FileReceiveListener listener, String rootDir) {
        return listener != null;
    }

    @Override
    public boolean setFileSendListener(FileSendListener listener) {
        return listener != null;
    }

    @Override
    public int setWifiLowLatencyMode(boolean enable) {
        return 0;
    }
}
