/*
 * Declares the operations every channel type offers, from lifecycle (enable, disable, close) and
 * peer identity getters to sending, receiving and crypto. Default methods give neutral answers, so
 * an implementation overrides only what it supports: -1 for shared-memory ids and sizes, network
 * type and lease calls, null or empty for shared memory and connection status, false for the ST
 * and reconnect flags, and 0 for audio, video and command sends.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.SharedMemory;

import java.util.List;

import app.lifecycle.FileReceiveListener;
import app.lifecycle.FileSendListener;
import app.lifecycle.SessionImpl;

public interface IChannel {
    /**
     * Type codes returned by getChannelType; FileChannel returns 3, DFILE_CHANNEL.
     */
    public static final int DFILE_CHANNEL = 3;
    public static final int DIRECT_CHANNEL = 1;
    /**
     * Upper bound on the number of files in one sendFile batch, checked by FileChannel.
     */
    public static final int MAX_SEND_FILE_NUM = 500;
    public static final int NSTACKX_CHANNEL = 4;
    public static final int STUB_CHANNEL = 2;
    public static final int UNKNOWN_CHANNEL = 0;

    int close(boolean peerClosed);

    byte[] decrypt(byte[] data, int offset, int size, int cryptoHint);

    int disable();

    int enable();

    byte[] encrypt(byte[] data, int offset, int size, int cryptoHint);

    int getBusVersion();

    long getChannelId();

    int getChannelType();

    default long[] getConnectionStatus() {
        return new long[0];
    }

    int getEncryptOverhead();

    FileReceiveListener getFileReceiveListener();

    FileSendListener getFileSendListener();

    String getGroupId();

    String getMyBusName();

    String getMyIp();

    default int getNetworkType() {
        return -1;
    }

    String getPeerBusName();

    String getPeerCert();

    String getPeerDeviceId();

    String getPeerIp();

    int getPeerPid();

    String getPeerPkgName();

    int getPeerUid();

    String getRootDir();

    int getRouteType();

    /**
     * The shared-memory getters default to null or -1 and the matching setters ignore their
     * argument, so a channel without shared memory needs no code for them.
     */
    default SharedMemory getShm() {
        return null;
    }

    default int getShmId() {
        return -1;
    }

    default long getShmSize() {
        return -1;
    }

    boolean isAlive();

    default boolean isForST() {
        return false;
    }

    default boolean isReconnect() {
        return false;
    }

    boolean isServerSide();

    default int leaseTimerSeconds(int leaseTime) {
        return -1;
    }

    int onDataAvailable(SessionImpl sessionImpl);

    int onDataAvailable(SessionImpl sessionImpl, byte[] data);

    int recv(byte[] data, int offset, int size);

    int send(byte[] data, int offset, int size, int flags);

    default int sendAudio(byte[] audioFlag) {
        return 0;
    }

    int sendBytes(byte[] data);

    int sendBytes(byte[] data, int offset, int size);

    default int sendCommand(byte[] cmdFlag) {
        return 0;
    }

    int sendFile(List<String> srcFileList, List<String> destFileList);

    int sendMessage(byte[] data, boolean sync);

    /**
     * Forwards to sendBytes, so it fails exactly where sendBytes fails; FileChannel returns -1 for
     * both.
     */
    default int sendStream(byte[] streamData) {
        return sendBytes(streamData);
    }

    default int sendVideo(byte[] videoFlag) {
        return 0;
    }

    default int setChannelLeaseTime(int leaseTime) {
        return -1;
    }

    void setContext(Context context);

    boolean setFileReceiveListener(FileReceiveListener fileReceiveListener, String rootDir);

    boolean setFileSendListener(FileSendListener fileSendListener);

    default void setShm(SharedMemory shm) {
    }

    default void setShmId(int shmId) {
    }

    default void setShmSize(long shmSize) {
    }

    int setWifiLowLatencyMode(boolean enable);
}
