/*
 * Process-wide singleton that finds the DdmpDataBusService binder by reflecting on the hidden
 * ServiceManager, watches that binder for death, and forwards channel, message, file, stream and
 * lease calls to it. getInstance creates the object once and then, under `lock`, connects and
 * links the death watcher until that succeeds, returning null while the bus is missing. Each
 * forwarding method reads the bus through getDataBus, checks its arguments and clears the calling
 * identity around the remote call. Failures are logged rather than thrown. Per-channel
 * ChannelState records are updated only inside synchronized(channels), and the name-to-listener
 * table is guarded by one read/write lock.
 */
package app.lifecycle;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.StubMessage;
import com.hihonor.nearbysdk.provider.DFileProvider;

import app.devicemanager.DeathWatcher;
import app.stream.LogUtil;
import sysutils.NearbyLock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class NearbyInterface {
    /**
     * Volatile so the unlocked first null check in getInstance sees a fully built object.
     */
    public static volatile NearbyInterface instance;
    /**
     * Guards only the creation of `instance`; connecting to the service uses `lock` instead.
     */
    public static final Object instanceLock = new Object();

    /**
     * Guards dataBus and deathRecipient: getInstance, getDataBus, linkDeathRecipient and
     * unlinkDeathRecipient all take it.
     */
    public final ReentrantLock lock;
    /**
     * Channel id to ChannelState; the map is concurrent, but the get-then-put in notifyChannel and
     * the read-then-write in setErrorCode are still wrapped in synchronized(channels) so they do
     * not interleave.
     */
    public final ConcurrentHashMap<Long, ChannelState> channels;
    public final Object bindLock;

    /**
     * Stays null until fetchService obtains the service; read through getDataBus so readers wait
     * for a connect in progress.
     */
    public IDataBus dataBus;
    /**
     * Watcher linked to the bus binder by linkDeathRecipient and cleared by unlinkDeathRecipient.
     */
    public DeathWatcher deathRecipient;
    /**
     * Plain HashMap, so every access goes through rLock or wLock.
     */
    public final HashMap<String, NearbyChannelListener> entries;
    public final Lock rLock;
    public final Lock wLock;
    public HandlerThread handlerThread;
    public Handler handler;

    public NearbyInterface() {
        new ConditionVariable(false);
        lock = new ReentrantLock();
        channels = new ConcurrentHashMap<>();
        bindLock = new Object();
        dataBus = null;
        deathRecipient = null;
        entries = new HashMap<>();
        // Both lock fields come from this one lock, so readers in getEntry exclude writers in
        // addEntry and removeEntry.
        ReadWriteLock rwLock = new ReentrantReadWriteLock();
        rLock = rwLock.readLock();
        wLock = rwLock.writeLock();
        handlerThread = null;
        handler = null;
    }

    /**
     * Hands a session to a channel and wakes anything blocked on its condition;
     * ConditionVariable.open stays open, so a later block() also returns at once. A missing record
     * is created only when a session is given. With a null session and no record, nothing happens;
     * with a record, its listener is set to null and the condition is still opened, as
     * onOpenChannelFailed relies on.
     */
    public static void notifyChannel(NearbyInterface nearbyInterface, long j, SessionImpl sessionImpl) {
        synchronized (nearbyInterface.channels) {
            ChannelState channelState = nearbyInterface.channels.get(j);
            if (null == channelState && null != sessionImpl) {
                channelState = new ChannelState();
                nearbyInterface.channels.put(j, channelState);
            }
            if (null != channelState) {
                channelState.listener = sessionImpl;
                channelState.condition.open();
            }
        }
    }

    /**
     * Lazily creates the singleton with double-checked locking, then connects under `lock`.
     * Because fetchService can poll for up to 60 s while `lock` is held, getDataBus callers on
     * other threads wait that long too. A failed attempt leaves dataBus null, so the next
     * getInstance call tries again.
     */
    public static NearbyInterface getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NearbyInterface();
                }
            }
        }
        ReentrantLock reentrantLock = instance.lock;
        reentrantLock.lock();
        int result = -1;
        try {
            // Only a call that finds the bus missing fetches it and links the death watcher; later
            // calls just report success.
            if (instance.dataBus == null) {
                instance.fetchService();
                if (null != instance.dataBus) {
                    // The watcher is linked only after a bus object exists, since linking goes
                    // through its binder.
                    instance.linkDeathRecipient();
                    result = 0;
                } else {
                    LogUtil.logDebug("NearbyInterface", "init getService failed DdmpDataBusService");
                }
            } else {
                result = 0;
            }
        } finally {
            reentrantLock.unlock();
        }
        // result is still -1 only when fetchService left dataBus null.
        if (result != 0) {
            LogUtil.logDebug("NearbyInterface", "getInstance: init failed");
            return null;
        }
        return instance;
    }

    /**
     * Calls the static DFileProvider.getUriForFile reflectively with the context, helperURL and
     * file. Returns null for a null context, for any reflection failure, or when the call returns
     * something other than a Uri.
     */
    public static Uri getFileUri(Context context, String helperURL, File file) {
        Uri uri = null;
        if (null == context) {
            LogUtil.logDebug("NearbyInterface", "empty context error");
            return null;
        }

        try {
            Object object = DFileProvider.class.getMethod(
                    "getUriForFile", Context.class, String.class, File.class).invoke(null, context, helperURL, file);
            if (object instanceof Uri) {
                uri = (Uri) object;
            }
        } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {
            LogUtil.logDebug("NearbyInterface", "get url error: " + e.getMessage());
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Returns true when the path starts with the app's files or cache directory in either the
     * /data/data/<package> or /data/user/0/<package> form, and also when the context is null or
     * the path is empty. For package com.x, "/data/user/0/com.x/cache/a.jpg" gives true and
     * "/sdcard/a.jpg" gives false.
     */
    public static boolean isPrivatePath(Context context, String filePath) {
        if (null == context || TextUtils.isEmpty(filePath)) {
            LogUtil.logDebug("NearbyInterface", "context null or no path");
            return true;
        }

        try {
            // The prefixes are non-empty literals, so the emptiness checks below always pass and
            // the cache check always decides the result.
            String filesDir = "/data/data/" + context.getPackageName() + "/files";
            String filesDirNew = "/data/user/0/" + context.getPackageName() + "/files";
            if (!TextUtils.isEmpty(filesDir) && (filePath.startsWith(filesDir) || filePath.startsWith(filesDirNew))) {
                return true;
            }
            String cacheDir = "/data/data/" + context.getPackageName() + "/cache";
            String cacheDirNew = "/data/user/0/" + context.getPackageName() + "/cache";
            if (!TextUtils.isEmpty(cacheDir)) {
                return filePath.startsWith(cacheDir) || filePath.startsWith(cacheDirNew);
            }
            return false;
        } catch (NullPointerException e) {
            LogUtil.logDebug("NearbyInterface", "check private failed");
        }
        return false;
    }

    /**
     * Only acts on paths that start with the canonical path of the app's external files directory,
     * comparing the given string as written. It adds group read, write and execute, and writes the
     * permissions back only if the set grew. Owner rwx alone (size 3) grows to 6 and is written; a
     * set that already has all three group bits stays the same size and is left alone. A null or
     * empty path, such as a null parent from sendFiles, returns immediately.
     */
    public static void fixFilePermission(Application application, String filePath) {
        File externalFilesDir = application.getExternalFilesDir("");
        if (null == externalFilesDir || TextUtils.isEmpty(filePath)) {
            return;
        }

        try {
            if (!filePath.startsWith(externalFilesDir.getCanonicalPath())) {
                return;
            }

            File file = new File(filePath);
            // A missing file or a failed read throws IOException, which the catch below turns into
            // a warning.
            Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
            int lengthOld = permissions.size();
            permissions.add(PosixFilePermission.GROUP_READ);
            permissions.add(PosixFilePermission.GROUP_WRITE);
            permissions.add(PosixFilePermission.GROUP_EXECUTE);
            int lengthNew = permissions.size();

            if (lengthNew > lengthOld) {
                LogUtil.logWarn("NearbyInterface", "permission error change permission");
                Files.setPosixFilePermissions(file.toPath(), permissions);
            }
        } catch (IOException e) {
            LogUtil.logWarn("NearbyInterface", "get or set permission error: " + e.getMessage());
        }
    }

    /**
     * Registers the listener with the service and returns 0 on success, the service's negative
     * code on failure, or -1 when there is no bus. For an active listener it first calls
     * addChannelListenerNew with {"VERSION":1}; a positive result skips the legacy call and the
     * method still returns 0, while a negative one is returned without trying the legacy call.
     * Inactive listeners go straight to the legacy call.
     */
    public final int addChannelListener(String tag, String token, NearbyChannelListener listener) {
        IDataBus bus = getDataBus();
        if (bus != null) {
            // Clears the calling identity so the outgoing call runs under this process's identity
            // rather than that of an incoming binder caller; it is restored just before returning.
            long identity = Binder.clearCallingIdentity();
            int result = 0;
            int ret = 0;
            try {
                ret = 0;
                LogUtil.logWarn("NearbyInterface", "islive: " + bus.asBinder().isBinderAlive());
                if (listener.isActive) {
                    JSONObject object = new JSONObject();
                    object.put("VERSION", 1);
                    ret = bus.addChannelListenerNew(tag, token, object.toString(), listener);
                } else {
                    ret = 0;
                }
                // Fall back to the legacy registration when the new one is not available
                if (ret == 0) {
                    ret = bus.addChannelListener(tag, token, listener);
                }
                if (ret < 0) {
                    LogUtil.logDebug("NearbyInterface", "addChannelListener: failed " + token);
                    result = ret;
                }
            } catch (RemoteException e) {
                // Both catch branches return 0: ret is still 0 whenever either exception can
                // occur, because JSONObject.put fails before any call and the legacy call is
                // reached only when ret is 0.
                String message = androidx.activity.OutlinedHelpers.appendMessage(e,
                        new StringBuilder("addChannelListener RemoteException: ").append(token));
                // The stack trace is written only when LogUtil logging is on or the "LogUtil" tag
                // is loggable at level 2, which is Log.VERBOSE.
                if (LogUtil.logEnabled || Log.isLoggable("LogUtil", 2)) {
                    Log.e("NearbyInterface", LogUtil.joinStrings(message), e);
                }
                result = ret;
            } catch (JSONException e) {
                LogUtil.logDebug("NearbyInterface", "json exception" + token + e.getMessage());
                result = ret;
            }
            Binder.restoreCallingIdentity(identity);
            return result;
        }
        LogUtil.logDebug("NearbyInterface", "addChannelListener: binder is null");
        return -1;
    }

    /**
     * Put-if-absent under the write lock: it returns false and keeps the existing listener when
     * the name is taken. Because absence is tested with get, a name stored with a null listener
     * counts as free and can be overwritten.
     */
    public final boolean addEntry(String name, NearbyChannelListener listener) {
        Lock writeLock = this.wLock;
        writeLock.lock();
        HashMap<String, NearbyChannelListener> entryMap = this.entries;
        boolean success;
        try {
            if (entryMap.get(name) == null) {
                LogUtil.logWarn("NearbyInterface", "put entryMap, name=" + name);
                entryMap.put(name, listener);
                success = true;
            } else {
                success = false;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.logWarn("NearbyInterface", "addEntry: succ=" + success + " name=" + name);
        return success;
    }

    /**
     * Returns the service's status array, or an empty array when there is no bus or the remote
     * call throws.
     */
    public final long[] getConnectionStatus(long channelId, boolean flag) {
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.logDebug("NearbyInterface", "getConnectionStatus: binder is null");
            return new long[0];
        }
        long[] status = new long[0];
        long identity = Binder.clearCallingIdentity();
        try {
            status = bus.getConnectionStatus(channelId, flag);
        } catch (RemoteException e) {
            LogUtil.logDebug("NearbyInterface",
                    androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("getConnectionStatus RemoteException:")));
        }
        Binder.restoreCallingIdentity(identity);
        return status;
    }

    /**
     * Takes `lock` so a reader never sees dataBus while getInstance is still connecting or
     * linking.
     */
    public final IDataBus getDataBus() {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            return dataBus;
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Runs with `lock` held when called from getInstance. It asks ServiceManager for
     * "DdmpDataBusService" about every 500 ms for up to 60 s; if the service appears after 1.2 s,
     * it is found on the fourth attempt at about 1.5 s. A reflection failure stops polling at
     * once. asInterface of a null binder yields null, so a failure leaves dataBus null.
     */
    public final void fetchService() {
        // Waits until no other thread holds the shared lock
        synchronized (NearbyLock.LOCK) {
        }
        LogUtil.logWarn("NearbyInterface", "getServiceFromManager: DdmpDataBusService");
        IBinder binder = null;
        try {
            // ServiceManager is a hidden platform class, so its static getService is looked up by
            // name and invoked with a null receiver.
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            // Poll the service manager for up to 60 seconds
            long deadline = SystemClock.uptimeMillis() + 60000L;
            while (true) {
                Object service = getService.invoke(null, "DdmpDataBusService");
                if (service instanceof IBinder) {
                    binder = (IBinder) service;
                    break;
                }
                long remaining = deadline - SystemClock.uptimeMillis();
                if (remaining <= 0L) {
                    break;
                }
                // Sleeps in 500 ms steps and shortens the last step to the time left, so the loop
                // ends close to the deadline.
                if (remaining > 500L) {
                    SystemClock.sleep(500L);
                    continue;
                }
                SystemClock.sleep(remaining);
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            LogUtil.logDebug("NearbyInterface",
                    "failed to reflect DdmpDataBusService service from ServiceManager, reason: " + e.getMessage());
        }
        if (binder == null) {
            LogUtil.logDebug("NearbyInterface", "Can not find DdmpDataBusService from ServiceManager");
        }
        dataBus = IDataBus.Stub.asInterface(binder);
    }

    /**
     * Returns null for an unknown name, and also for a name stored with a null listener.
     */
    public final NearbyChannelListener getEntry(String name) {
        Lock readLock = rLock;
        readLock.lock();
        try {
            return entries.get(name);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Creates a new DeathWatcher bound to this object and links it to the bus binder with flags 0.
     * If the bus is null, the watcher is stored but not linked. linkToDeath throws RemoteException
     * when the binder is already dead; the watcher then stays set while unlinked, which is why
     * unlinkDeathRecipient catches NoSuchElementException.
     */
    public final void linkDeathRecipient() {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            if (deathRecipient != null) {
                deathRecipient = null;
            }
            deathRecipient = new DeathWatcher(this);
            IInterface bus = this.dataBus;
            if (bus != null) {
                bus.asBinder().linkToDeath(deathRecipient, 0);
            }
        } catch (RemoteException e) {
            LogUtil.logDebug("NearbyInterface", "Failed to link to death, error: " + e.getMessage());
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Removes under the write lock and returns whether something was removed; a name mapped to
     * null counts as absent and returns false.
     */
    public final boolean removeEntry(String name) {
        Lock writeLock = this.wLock;
        writeLock.lock();
        HashMap<String, NearbyChannelListener> entryMap = this.entries;
        boolean success;
        try {
            if (entryMap.get(name) != null) {
                entryMap.remove(name);
                success = true;
            } else {
                success = false;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.logWarn("NearbyInterface", "removeEntry: succ=" + success + " name=" + name);
        return success;
    }

    /**
     * Needs a non-negative channel id and a non-empty path. The service's return code is only
     * logged, so callers get no result.
     */
    public final void sendFile(long channelId, String path, String extra, int flag) {
        if (channelId >= 0L && !TextUtils.isEmpty(path)) {
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "sendSheerMessage: binder is null");
                return;
            }
            long identity = Binder.clearCallingIdentity();
            try {
                int ret = bus.sendFile(channelId, path, extra, flag);
                if (ret != 0) {
                    LogUtil.logDebug("NearbyInterface", "sendSheerMessage failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("sendSheerMessage RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return;
        }
        LogUtil.logDebug("NearbyInterface", "sendSheerMessage: invalid param");
    }

    /**
     * Only the channel id and the presence of the path list are checked; extras and descriptors
     * are passed through as given, with flag 0.
     */
    public final void sendFilesWithFd(long channelId, List paths, List extras, ArrayList descriptors) {
        if (channelId >= 0L && paths != null) {
            LogUtil.logWarn("NearbyInterface", "send file with fd size: " + descriptors);
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "sendSheerMessage: binder is null");
                return;
            }
            long identity = Binder.clearCallingIdentity();
            try {
                int ret = bus.sendFilesWithFd(channelId, paths, extras, 0, descriptors);
                if (ret != 0) {
                    LogUtil.logDebug("NearbyInterface", "sendSheerMessage failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("sendSheerMessage RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return;
        }
        LogUtil.logDebug("NearbyInterface", "sendSheerMessage: invalid param");
    }

    /**
     * Before sending, it widens permissions for each path that lies under the app's external files
     * directory: the parent directory gets group rwx through fixFilePermission, and the file
     * itself gets group read. For ".../files/out/a.txt", "out" gains group rwx and a.txt gains
     * group read. Paths elsewhere are sent unchanged, and a missing application only skips this
     * step.
     */
    public final void sendFiles(long channelId, List paths, List extras) {
        if (channelId >= 0L && paths != null && paths.size() != 0) {
            Application application = ApplicationHelper.getCurrentApplication();
            if (application != null && paths.size() != 0) {
                for (String path : (List<String>) paths) {
                    File file = new File(path);
                    // getParent is null for a bare file name, and fixFilePermission returns early
                    // on that.
                    fixFilePermission(application, file.getParent());
                    // A null external files directory skips only this file's permission change;
                    // the loop goes on to the next path.
                    File externalFilesDir = application.getExternalFilesDir("");
                    if (externalFilesDir == null) {
                        continue;
                    }
                    try {
                        // The file is compared by canonical path, unlike fixFilePermission, which
                        // compares the parent path as given.
                        String canonicalPath = file.getCanonicalPath();
                        if (canonicalPath.startsWith(externalFilesDir.getCanonicalPath())) {
                            File canonicalFile = new File(canonicalPath);
                            Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(canonicalFile.toPath());
                            int lengthOld = permissions.size();
                            permissions.add(PosixFilePermission.GROUP_READ);
                            if (permissions.size() > lengthOld) {
                                LogUtil.logWarn("NearbyInterface", "permission error change file permission");
                                Files.setPosixFilePermissions(canonicalFile.toPath(), permissions);
                            }
                        }
                    } catch (IOException e) {
                        LogUtil.logWarn("NearbyInterface", "get or set file permission error: " + e.getMessage());
                    }
                }
            } else {
                LogUtil.logDebug("NearbyInterface", "context null or no path");
            }
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "sendSheerMessage: binder is null");
                return;
            }
            LogUtil.logWarn("NearbyInterface", "send file");
            long identity = Binder.clearCallingIdentity();
            try {
                int ret = bus.sendFiles(channelId, paths, extras);
                if (ret != 0) {
                    LogUtil.logDebug("NearbyInterface", "sendSheerMessage failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("sendSheerMessage RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return;
        }
        LogUtil.logDebug("NearbyInterface", "sendSheerMessage: invalid param");
    }

    /**
     * Returns the service's code, or -1 when the parameter test fails, when there is no bus, or
     * when the remote call throws, since ret keeps its initial -1 in that case.
     */
    public final int sendMessageExMLink(long channelId, MLCharacteristic characteristic, byte[] data) {
        LogUtil.logWarn("NearbyInterface", "magiclink ble send bytes");
        int ret = -1;
        if (channelId >= 0L && data != null || characteristic == null || characteristic.getType() == 0) {
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "sendSheerMessage: binder is null");
                return -1;
            }
            long identity = Binder.clearCallingIdentity();
            try {
                ret = bus.sendMessageExMLink(channelId, characteristic, data, 0);
                if (ret != 0) {
                    LogUtil.logDebug("NearbyInterface", "sendSheerMessage failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("sendSheerMessage RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return ret;
        }
        LogUtil.logDebug("NearbyInterface", "sendSheerMessage: invalid param");
        return -1;
    }

    /**
     * Returns the service's code, where 0 means success and any other value is logged. It returns
     * -1 for a negative id, null data, a missing bus or a RemoteException.
     */
    public final int sendMessage(long channelId, byte[] data) {
        int ret = -1;
        if (channelId >= 0L && data != null) {
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "sendSheerMessage: binder is null");
                return -1;
            }
            long identity = Binder.clearCallingIdentity();
            try {
                ret = bus.sendMessage(channelId, data, 0);
                if (ret != 0) {
                    LogUtil.logDebug("NearbyInterface", "sendSheerMessage failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("sendSheerMessage RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return ret;
        }
        LogUtil.logDebug("NearbyInterface", "sendSheerMessage: invalid param");
        return -1;
    }

    /**
     * Only the channel id is checked; the message goes through as given. Only negative results are
     * logged as failures, while sendMessage logs any non-zero result.
     */
    public final int sendNstackxMessage(long channelId, StubMessage message) {
        int ret = -1;
        if (channelId >= 0L) {
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "sendNstackxMessage: binder is null");
                return -1;
            }
            long identity = Binder.clearCallingIdentity();
            try {
                ret = bus.sendNstackxMessage(channelId, message);
                if (ret < 0) {
                    LogUtil.logDebug("NearbyInterface", "sendNstackxMessage failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("sendNstackxMessage RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return ret;
        }
        LogUtil.logDebug("NearbyInterface", "sendNstackxMessage: invalid param");
        return -1;
    }

    /**
     * Goes through the service's sendProxyMessageEx with the caller's flag; any non-zero result is
     * logged and returned.
     */
    public final int sendProxyMessage(long channelId, StubMessage message, int flag) {
        int ret = -1;
        if (channelId >= 0L) {
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "sendProxyMessage: binder is null");
                return -1;
            }
            long identity = Binder.clearCallingIdentity();
            try {
                ret = bus.sendProxyMessageEx(channelId, message, flag);
                if (ret != 0) {
                    LogUtil.logDebug("NearbyInterface", "sendProxyMessage failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("sendProxyMessage RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return ret;
        }
        LogUtil.logDebug("NearbyInterface", "sendProxyMessage: invalid param");
        return -1;
    }

    /**
     * Both the stream handle and the channel id must be non-negative; the handle is widened to
     * long for the service, which takes the channel first.
     */
    public final int sendStreamByShm(int streamHandle, long channelId) {
        int ret = -1;
        if (channelId >= 0L && streamHandle >= 0) {
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "sendStreamByShm: binder is null");
                return -1;
            }
            long identity = Binder.clearCallingIdentity();
            long handleValue = streamHandle;
            try {
                ret = bus.sendStreamMessage(channelId, handleValue);
                if (ret < 0) {
                    LogUtil.logDebug("NearbyInterface", "sendStreamMessage failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("sendStreamMessage RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return ret;
        }
        LogUtil.logDebug("NearbyInterface", "sendStreamByShm: invalid param");
        return -1;
    }

    /**
     * Accepts lease times from 1 to 10 inclusive. A value of 0 or 11 returns -1 without contacting
     * the service.
     */
    public final int setNstackxChannelLeaseTime(long channelId, int leaseTime) {
        int ret = -1;
        if (channelId >= 0L) {
            long leaseValue = leaseTime;
            if (leaseValue >= 1L && leaseValue <= 10L) {
                IDataBus bus = getDataBus();
                if (bus == null) {
                    LogUtil.logDebug("NearbyInterface", "setNstackxChannelLeaseTime: binder is null");
                    return -1;
                }
                long identity = Binder.clearCallingIdentity();
                try {
                    ret = bus.setNstackxChannelLeaseTime(channelId, leaseTime);
                    if (ret < 0) {
                        LogUtil.logDebug("NearbyInterface", "setNstackxChannelLeaseTime failed ret=" + ret);
                    }
                } catch (RemoteException e) {
                    LogUtil.logDebug("NearbyInterface",
                            androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("setNstackxChannelLeaseTime RemoteException:")));
                }
                Binder.restoreCallingIdentity(identity);
                return ret;
            }
        }
        LogUtil.logDebug("NearbyInterface", "setNstackxChannelLeaseTime: invalid param");
        return -1;
    }

    /**
     * Accepts 10 to 600 seconds inclusive, so 5 or 601 returns -1 without a remote call. The
     * service is called with the channel first.
     */
    public final int setNstackxLeaseSeconds(int seconds, long channelId) {
        int ret = -1;
        if (channelId >= 0L && seconds >= 10 && seconds <= 600L) {
            IDataBus bus = getDataBus();
            if (bus == null) {
                LogUtil.logDebug("NearbyInterface", "setNstackxChannelLeaseTime: binder is null");
                return -1;
            }
            long identity = Binder.clearCallingIdentity();
            try {
                ret = bus.nstackxLeaseSeconds(channelId, seconds);
                if (ret < 0) {
                    LogUtil.logDebug("NearbyInterface", "setNstackxChannelLeaseTime failed ret=" + ret);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug("NearbyInterface",
                        androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("setNstackxChannelLeaseTime RemoteException:")));
            }
            Binder.restoreCallingIdentity(identity);
            return ret;
        }
        LogUtil.logDebug("NearbyInterface", "setNstackxChannelLeaseTime: invalid param");
        return -1;
    }

    /**
     * Does nothing for a channel with no record; unlike notifyChannel, it never creates one. An
     * errorCode of 0 marks "no error yet", so after -5 is stored a later -7 is only logged, while
     * storing 0 leaves the slot open for the next error.
     */
    public final void setErrorCode(int errorCode, long channelId) {
        synchronized (channels) {
            ChannelState channelState = channels.get(channelId);
            if (channelState != null) {
                // Only the first error of a channel is kept
                if (channelState.errorCode == 0) {
                    channelState.errorCode = errorCode;
                } else {
                    LogUtil.logWarn("NearbyInterface", "setErrCode chId:" + channelId + " newError:" + errorCode
                            + " error:" + channelState.errorCode);
                }
            }
        }
    }

    /**
     * Records the error of a channel that failed to open and wakes the thread waiting for it, so
     * openSession returns the error at once instead of timing out.
     */
    public final void onOpenChannelFailed(int errorCode, long channelId) {
        // The error is stored before the condition is opened, so a thread woken by notifyChannel
        // already sees it.
        setErrorCode(errorCode, channelId);
        notifyChannel(this, channelId, null);
    }

    /**
     * Unlinks the watcher and clears it under `lock`. If unlinkToDeath throws
     * NoSuchElementException because the watcher was never linked, the assignment to null is
     * skipped and deathRecipient stays set.
     */
    public final void unlinkDeathRecipient() {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            if (deathRecipient != null) {
                IInterface bus = this.dataBus;
                if (bus != null) {
                    bus.asBinder().unlinkToDeath(deathRecipient, 0);
                }
                deathRecipient = null;
            }
        } catch (NoSuchElementException e) {
            LogUtil.logInfo("NearbyInterface", "death recipient is already released");
        } finally {
            reentrantLock.unlock();
        }
    }
}
