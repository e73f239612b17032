/*
 * Implements a file-only channel: its peer and addressing fields come from a JSON property string,
 * which is either set directly or carried through a Parcel with the channel id, server flag and
 * session key, and a successful unpack marks the channel alive. enable() then opens the gate that
 * sendFile checks; sendFile validates the lists and hands them to NearbyInterface either as plain
 * paths or, when NearbyInterface.isPrivatePath reports any source as private, as content-URI
 * strings granted to the nearby package. Every grant is recorded in openUri and revoked by the
 * cancel methods or by close, which also clears the enabled flag, zeroes the session key and, when
 * peerClosed is true, asks the data bus to close the file channel. setContext must run before any
 * URI work. Byte, message, receive and crypto calls are not supported and only log and fail.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.stream.LogUtil;

import app.lifecycle.FileReceiveListener;
import app.lifecycle.FileSendListener;
import app.lifecycle.NearbyInterface;
import app.lifecycle.SessionImpl;

public class FileChannel implements IChannel, Parcelable {
    /**
     * Length of the prefix that getSessionKeyForDfile copies from sessionKey; a key shorter than
     * this yields an empty array instead.
     */
    private static final int DEFAULT_DFILE_KEY_LEN = 16;
    private static final int MAX_DFILE_TIMEOUT = 2000;
    private static final String PACKAGE_NEARBY = "com.hihonor.nearby";
    private static final String PROVIDER_FILE = ".dfile.fileprovider";
    private static final String TAG = "FileChannel";
    private Context mContext;
    /**
     * Grants still outstanding. Grants made while sending are keyed by their URI string, and
     * grants from createFileUri by the caller's name. An entry is removed as soon as its grant is
     * revoked, so revoking it twice does nothing.
     */
    private final Map<String, Uri> openUri = new HashMap();
    private AtomicBoolean isSendStarted = new AtomicBoolean(false);
    private AtomicBoolean isRecvStarted = new AtomicBoolean(false);
    private ConditionVariable startCv = new ConditionVariable(false);
    private ConditionVariable stopCv = new ConditionVariable(false);
    /**
     * Stays -1 until setChannelId or readFromParcel supplies it; closePeerDFile sets it back to
     * -1.
     */
    private long channelId = -1;
    /**
     * JSON text that unpackChannelProp turns into the peer fields, myBusName, myIp, groupId,
     * busVersion and routeType; of those, only this string travels through the parcel.
     */
    private String channelProp = null;
    private long peerChannelId = -1;
    private String peerDeviceId = null;
    private String peerPkgName = null;
    private String peerBusName = null;
    private int peerUid = -1;
    private int peerPid = -1;
    private String peerCert = null;
    private String myBusName = null;
    private String groupId = null;
    private int busVersion;
    /**
     * The same array that getSessionKey returns; close zero-fills it in place and then drops the
     * reference.
     */
    private byte[] sessionKey = null;
    private boolean serverSide = false;
    private int routeType = 0;
    private String peerIp = null;
    private int peerPort = -1;
    private String myIp = null;
    private int myPort = -1;
    /**
     * Set to true only by a successful unpackChannelProp and back to false by close; enable and
     * disable both refuse while it is false.
     */
    private AtomicBoolean aliveState = new AtomicBoolean(false);
    /**
     * The gate checked by both sendFile overloads; enable and disable flip it atomically.
     */
    private AtomicBoolean enableState = new AtomicBoolean(false);
    private String rootDir = null;
    private int dfileId = -1;
    /**
     * Builds an empty channel and restores it with readFromParcel, which also unpacks channelProp,
     * so a received channel is alive only if its property JSON parses.
     */
    public static final Creator<FileChannel> CREATOR = new Creator<FileChannel>() {
        @Override // android.os.Parcelable.Creator
        public FileChannel createFromParcel(Parcel in) {
            FileChannel fileServerChannel = new FileChannel();
            fileServerChannel.readFromParcel(in);
            return fileServerChannel;
        }

        @Override // android.os.Parcelable.Creator
        public FileChannel[] newArray(int size) {
            return new FileChannel[size];
        }
    };

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public boolean setFileSendListener(FileSendListener listener) {
        // Only checks the argument: any non-null listener yields true.
        if (listener == null) {
            Log.e(TAG, "setFileSendListener failed: invalid param");
            return false;
        }
        return true;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int setChannelLeaseTime(int leaseTime) {
        LogUtil.logWarn(TAG, "channelId = " + getChannelId() + " set lease time " + leaseTime + " minitues");
        // Passes (channelId, leaseTime), while leaseTimerSeconds below passes the same two values
        // in the reverse order.
        return NearbyInterface.getInstance().setNstackxChannelLeaseTime(getChannelId(), leaseTime);
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int leaseTimerSeconds(int leaseTime) {
        LogUtil.logWarn(TAG, "channelId = " + getChannelId() + " set lease time " + leaseTime + " seconds");
        return NearbyInterface.getInstance().setNstackxLeaseSeconds(leaseTime, getChannelId());
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public boolean setFileReceiveListener(FileReceiveListener listener, String rootDir) {
        // Rejects a null listener or a null or empty rootDir; on success only rootDir is stored,
        // for getRootDir.
        if (listener == null || TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "setFileReceiveListener failed: invalid param");
            return false;
        }
        setRootDir(rootDir);
        return true;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public FileSendListener getFileSendListener() {
        return null;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public FileReceiveListener getFileReceiveListener() {
        return null;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public boolean isServerSide() {
        return this.serverSide;
    }

    public long getPeerChannelId() {
        return this.peerChannelId;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getPeerDeviceId() {
        return this.peerDeviceId;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getPeerPkgName() {
        return this.peerPkgName;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getPeerBusName() {
        return this.peerBusName;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int getPeerUid() {
        return this.peerUid;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int getPeerPid() {
        return this.peerPid;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getPeerCert() {
        return this.peerCert;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getMyBusName() {
        return this.myBusName;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getGroupId() {
        return this.groupId;
    }

    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getPeerIp() {
        return this.peerIp;
    }

    public int getPeerPort() {
        return this.peerPort;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getMyIp() {
        return this.myIp;
    }

    public int getMyPort() {
        return this.myPort;
    }

    public int getDFileId() {
        return this.dfileId;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int getBusVersion() {
        return this.busVersion;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int getRouteType() {
        return this.routeType;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public boolean isForST() {
        // Overrides the interface default of false.
        return true;
    }

    public void setServerSide(boolean isServer) {
        this.serverSide = isServer;
    }

    public void setPeerChannelId(long id) {
        this.peerChannelId = id;
    }

    public void setSessionKey(byte[] sk) {
        this.sessionKey = sk;
    }

    public void setMyPort(int port) {
        this.myPort = port;
    }

    public void setDFileId(int id) {
        this.dfileId = id;
    }

    public void setRootDir(String dir) {
        this.rootDir = dir;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int sendFile(List<String> srcFileList, List<String> destFileList) {
        // Locking on this serialises batch sends with the single-file overload, which takes the
        // same lock.
        synchronized (this) {
            if (srcFileList != null && destFileList != null) {
                // Each source needs a destination at the same index: 3 sources with 3 destinations
                // pass, while empty lists or 3 against 2 fall through to the size error.
                if (srcFileList.size() > 0 && destFileList.size() > 0 && srcFileList.size() == destFileList.size()) {
                    // MAX_SEND_FILE_NUM (500) comes from IChannel, so a 501-file batch is refused
                    // before any other step.
                    if (srcFileList.size() > MAX_SEND_FILE_NUM) {
                        Log.e(TAG, "sendFile: A maximum of 500 files can be sent at a time");
                        return -1;
                    }
                    // Sending needs a prior successful enable(), which itself needs the channel to
                    // be alive.
                    if (!isEnabled()) {
                        Log.e(TAG, "send: already disabled");
                        return -1;
                    }
                    NearbyInterface nearby = NearbyInterface.getInstance();
                    if (nearby == null) {
                        LogUtil.logError(TAG, "empty nearby interface");
                        return -1;
                    }
                    // The loop stops at the first private path, so a single private source moves
                    // the whole batch onto the content-URI route.
                    boolean containPrivateFile = false;
                    for (String path : srcFileList) {
                        containPrivateFile = NearbyInterface.isPrivatePath(this.mContext, path);
                        if (containPrivateFile) {
                            break;
                        }
                    }
                    if (containPrivateFile) {
                        // private files are shared through granted content uris
                        ArrayList<String> fileSizeList = new ArrayList<>();
                        // Paths with no provider uri are left out of both returned lists; a uri
                        // list shorter than destFileList refuses the whole batch.
                        List<String> fileUriList = parsePathToUri(srcFileList, fileSizeList);
                        if (fileUriList == null || fileUriList.size() != destFileList.size()) {
                            // Grants already made for the paths that did resolve are revoked
                            // before failing, so none stay open.
                            if (fileUriList != null) {
                                cancelUrisPermission(fileUriList.toArray(new String[0]));
                            }
                            Log.e(TAG, "sendFile: failed to get uri for every source file");
                            return -1;
                        }
                        // fileSizeList carries each file's length as a decimal string, in the same
                        // order as fileUriList.
                        nearby.sendFilesWithFd(getChannelId(), fileUriList, destFileList, fileSizeList);
                    } else {
                        nearby.sendFiles(getChannelId(), srcFileList, destFileList);
                    }
                    // 0 means the lists were handed to NearbyInterface; no result from those calls
                    // is examined here.
                    return 0;
                }
                Log.e(TAG, "sendFile: invalid file list size");
                return -1;
            }
            Log.e(TAG, "sendFile: invalid source or dest file list");
            return -1;
        }
    }

    /**
     * Only the enabled check applies here: there is no list, count or private-path handling, and
     * the port is passed through unchanged.
     */
    public int sendFile(String sourceFilePath, String destFilePath, int port) {
        int ret;
        synchronized (this) {
            if (!isEnabled()) {
                Log.e(TAG, "send: already disabled");
                ret = -1;
            } else {
                ret = 0;
                NearbyInterface.getInstance().sendFile(getChannelId(), sourceFilePath, destFilePath, port);
            }
        }
        return ret;
    }

    private List<String> parsePathToUri(List<String> sourcePathList, List<String> fileSizeList) {
        // Null signals failure to sendFile; fileSizeList is filled in step with the returned list.
        if (sourcePathList == null || sourcePathList.isEmpty() || this.mContext == null) {
            return null;
        }
        List<String> fileUriList = new ArrayList<>();
        for (int i = 0; i < sourcePathList.size(); i++) {
            String sourcePath = sourcePathList.get(i);
            File fileClass = new File(sourcePath);
            Context applicationContext = this.mContext.getApplicationContext();
            StringBuilder sb = new StringBuilder();
            // The authority is the app's own package name plus PROVIDER_FILE, so package a.b gives
            // a.b.dfile.fileprovider.
            sb.append(this.mContext.getPackageName());
            sb.append(PROVIDER_FILE);
            Uri fileUri = NearbyInterface.getFileUri(applicationContext, sb.toString(), fileClass);
            // A path whose URI is null is left out of both lists, so positions in the result can
            // stop matching sourcePathList; sendFile catches this only through its size check.
            if (fileUri != null) {
                String fileUriStringSource = grantUri(fileUri);
                fileUriList.add(fileUriStringSource);
                // File.length() is 0 when the file does not exist, so such a file is reported with
                // size 0.
                fileSizeList.add(String.valueOf(fileClass.length()));
                LogUtil.logWarn(TAG, "file size: " + fileClass.length());
            }
        }
        return fileUriList;
    }

    /**
     * Strings that were never granted, or were already revoked, are passed on and ignored by
     * cancelUriPermission.
     */
    public void cancelUrisPermission(String[] fdlist) {
        if (fdlist == null || fdlist.length <= 0) {
            return;
        }
        for (String str : fdlist) {
            LogUtil.logWarn(TAG, "onReceiveFileFinished: " + str);
            cancelUriPermission(str);
        }
    }

    public int cancelUriPermission(String file) {
        // Looks up the grant by the key it was stored under: the URI string for send grants, or
        // the caller's name for createFileUri grants.
        Uri uri = this.openUri.get(file);
        if (uri != null) {
            // Flag 3 combines Intent's read and write grant flags, undoing what the grant methods
            // gave. The entry is removed afterwards, so a repeat call is a no-op, and the result
            // is always 0.
            this.mContext.revokeUriPermission("com.hihonor.nearby", uri, 3);
            this.openUri.remove(file);
            LogUtil.logWarn(TAG, "cancel file: " + file);
        }
        return 0;
    }

    private void clearUriPermission() {
        // Removing through the iterator is what allows entries to be deleted while walking the key
        // set without a ConcurrentModificationException; entries whose Uri is null are left in
        // place.
        Iterator<String> iterator = this.openUri.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Uri openUri = this.openUri.get(key);
            if (openUri != null) {
                this.mContext.revokeUriPermission("com.hihonor.nearby", openUri, 3);
                iterator.remove();
                LogUtil.logWarn(TAG, "cancel file: " + key);
            }
        }
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int send(byte[] data, int offset, int size, int flags) {
        Log.e(TAG, "send: Unsupported Operation");
        return -1;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int sendBytes(byte[] data, int offset, int size) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int sendBytes(byte[] data) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int sendMessage(byte[] data, boolean sync) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int recv(byte[] data, int offset, int size) {
        Log.e(TAG, "recv: Unsupported Operation");
        return -1;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public byte[] encrypt(byte[] data, int offset, int size, int crypto_hint) {
        Log.e(TAG, "encrypt: Unsupported Operation");
        return null;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public byte[] decrypt(byte[] data, int offset, int size, int crypto_hint) {
        Log.e(TAG, "decrypt: Unsupported Operation");
        return null;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int getEncryptOverhead() {
        // A 12-byte nonce plus a 16-byte tag gives 28 bytes.
        return getGcmNonceLength() + getGcmMacLength();
    }

    private int getGcmNonceLength() {
        return 12;
    }

    private int getGcmMacLength() {
        return 16;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int getChannelType() {
        // Equals IChannel.DFILE_CHANNEL.
        return 3;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public long getChannelId() {
        return this.channelId;
    }

    public void setChannelId(long id) {
        this.channelId = id;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int onDataAvailable(SessionImpl session) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int onDataAvailable(SessionImpl session, byte[] data) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public boolean isAlive() {
        return this.aliveState.get();
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int enable() {
        if (!isAlive()) {
            LogUtil.logWarn(TAG, "is not alive");
            return -1;
        }
        // getAndSet makes the check and the update one step, so among concurrent callers only the
        // first gets 0; a channel that is already enabled returns -1 but stays enabled.
        boolean oldEnabled = this.enableState.getAndSet(true);
        LogUtil.logWarn(TAG, "enabled: " + oldEnabled);
        if (oldEnabled) {
            return -1;
        }
        return 0;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int disable() {
        // Returns -1 when the channel is not alive, and the short-circuit then leaves the flag
        // untouched, or when it is already disabled; it returns 0 only for a real change from
        // enabled to disabled.
        if (!isAlive() || !this.enableState.getAndSet(false)) {
            return -1;
        }
        return 0;
    }

    private boolean isEnabled() {
        return this.enableState.get();
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int close(boolean peerClosed) {
        Log.i(TAG, "close " + this.channelId);
        // Alive is cleared first, and grants are revoked even on a repeated close, which then
        // returns -1 without touching the key or the peer.
        boolean oldAlive = this.aliveState.getAndSet(false);
        clearUriPermission();
        if (!oldAlive) {
            Log.i(TAG, "already closed");
            return -1;
        }
        // aliveState is already false here, so the enabled flag is cleared directly.
        this.enableState.set(false);
        // With peerClosed true, the data bus is asked to close this channel and channelId becomes
        // -1; otherwise channelId is kept.
        if (peerClosed) {
            closePeerDFile();
        }
        // Zeroing the key is the last step of a first close.
        clearSessionKey();
        return 0;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public int setWifiLowLatencyMode(boolean enable) {
        Log.e(TAG, "setWifiLowLatencyMode: Unsupported Operation");
        return 0;
    }

    private void closePeerDFile() {
        NearbyInterface ni = NearbyInterface.getInstance();
        if (ni != null) {
            IDataBus binder = ni.getDataBus();
            if (binder == null) {
                LogUtil.logError("NearbyInterface", "closeFileChannel: binder is null");
            } else {
                // Clearing the calling identity makes the binder call run under this process's
                // identity instead of the incoming caller's; the identity is restored after the
                // call.
                long id = Binder.clearCallingIdentity();
                try {
                    int ret = binder.closeFileChannel(this);
                    if (ret < 0) {
                        LogUtil.logError("NearbyInterface", "closeFileChannel failed ret=" + ret);
                    }
                } catch (RemoteException e) {
                    LogUtil.logError("NearbyInterface", "closeFileChannel RemoteException:" + e);
                }
                Binder.restoreCallingIdentity(id);
            }
        } else {
            Log.e(TAG, "close: get serverManager failed");
        }
        // channelId is reset whether or not the interface was found or the binder call succeeded.
        this.channelId = -1L;
    }

    @Override // com.hihonor.hwddmp.servicebus.IChannel
    public String getRootDir() {
        return this.rootDir;
    }

    private void clearSessionKey() {
        // Zeroing in place also blanks any array a caller got from getSessionKey, since that
        // getter returns this same array.
        byte[] key = this.sessionKey;
        if (key != null) {
            Arrays.fill(key, (byte) 0);
            this.sessionKey = null;
        }
    }

    private byte[] getSessionKeyForDfile() {
        byte[] key = this.sessionKey;
        // A 32-byte key yields its first 16 bytes; a null or 10-byte key yields an empty array.
        if (key != null && key.length >= DEFAULT_DFILE_KEY_LEN) {
            byte[] dfileKey = new byte[DEFAULT_DFILE_KEY_LEN];
            System.arraycopy(key, 0, dfileKey, 0, DEFAULT_DFILE_KEY_LEN);
            return dfileKey;
        }
        return new byte[0];
    }

    /**
     * Needs mContext to be set. The grant is stored under name, so cancelUriPermission(name)
     * revokes it; an empty string means no URI could be made and nothing was granted.
     */
    public String createFileUri(String originalPath, String name) {
        String fileUriString;
        LogUtil.logWarn(TAG, "server path: " + originalPath);
        File fileClass = new File(originalPath);
        Uri fileUri = NearbyInterface.getFileUri(this.mContext.getApplicationContext(), this.mContext.getPackageName() + PROVIDER_FILE, fileClass);
        if (fileUri != null) {
            fileUriString = grantUriForServer(fileUri, name);
        } else {
            fileUriString = "";
        }
        return fileUriString;
    }

    /**
     * Grants read and write to the nearby package and records the grant under the returned URI
     * string itself, so cancelUrisPermission can take those same strings back.
     */
    private String grantUri(Uri fileUri) {
        String fileUriString = String.valueOf(fileUri);
        this.mContext.getApplicationContext().grantUriPermission("com.hihonor.nearby", fileUri, 3);
        this.openUri.put(fileUriString, fileUri);
        LogUtil.logWarn(TAG, "grant uri: " + fileUriString);
        return fileUriString;
    }

    /**
     * The same grant as grantUri, but keyed by name rather than by the URI string.
     */
    private String grantUriForServer(Uri fileUri, String name) {
        String fileUriString = String.valueOf(fileUri);
        this.mContext.getApplicationContext().grantUriPermission("com.hihonor.nearby", fileUri, 3);
        this.openUri.put(name, fileUri);
        LogUtil.logWarn(TAG, "create and grant: " + fileUriString);
        return fileUriString;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[FileChannel]");
        sb.append("channelId=").append(getChannelId());
        sb.append(" serverSide=").append(isServerSide());
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        // A null parcel gets nothing written.
        if (out == null) {
            return;
        }
        // The field order must match readFromParcel: channel id, server flag as 1 or 0, session
        // key, then channelProp.
        out.writeLong(this.channelId);
        out.writeInt(this.serverSide ? 1 : 0);
        out.writeByteArray(this.sessionKey);
        out.writeString(this.channelProp);
    }

    public void readFromParcel(Parcel in) {
        if (in == null) {
            return;
        }
        this.channelId = in.readLong();
        this.serverSide = in.readInt() != 0;
        this.sessionKey = in.createByteArray();
        this.channelProp = in.readString();
        // Peer fields are not in the parcel; they are rebuilt from channelProp, and a successful
        // unpack also sets aliveState.
        unpackChannelProp();
    }

    public void setChannelProp(String prop) {
        // The unpack result is discarded; a bad string leaves aliveState as it was.
        this.channelProp = prop;
        unpackChannelProp();
    }

    public int unpackChannelProp() {
        // A null or empty property returns -1 and changes nothing.
        if (TextUtils.isEmpty(this.channelProp)) {
            Log.e(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }
        try {
            JSONObject jsonObj = new JSONObject(this.channelProp);
            // Every get* key is required: a missing or mistyped one throws JSONException and
            // returns -1. Fields assigned before that keep their new values, and aliveState stays
            // unchanged. PEER_CERT alone is optional and defaults to an empty string, and myPort
            // and dfileId are not read from the JSON.
            this.peerChannelId = jsonObj.getLong("PEER_CHANNEL_ID");
            this.peerDeviceId = jsonObj.getString("PEER_DEVICE_ID");
            this.peerPkgName = jsonObj.getString("PEER_PKG_NAME");
            this.peerBusName = jsonObj.getString("PEER_BUS_NAME");
            this.peerUid = jsonObj.getInt("PEER_UID");
            this.peerPid = jsonObj.getInt("PEER_PID");
            this.peerCert = jsonObj.optString("PEER_CERT", "");
            this.myBusName = jsonObj.getString("MY_BUS_NAME");
            this.groupId = jsonObj.getString("GROUP_ID");
            this.busVersion = jsonObj.getInt("BUS_VERSION");
            this.routeType = jsonObj.getInt("ROUTE_TYPE");
            this.peerIp = jsonObj.getString("PEER_IP");
            this.peerPort = jsonObj.getInt("PEER_PORT");
            this.myIp = jsonObj.getString("MY_IP");
            // Reached only when every required key has parsed.
            this.aliveState.set(true);
            return 0;
        } catch (JSONException ex) {
            Log.e(TAG, "unpackChannelProp:" + ex.getMessage());
            return -1;
        }
    }
}
