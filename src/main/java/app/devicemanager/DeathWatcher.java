/*
 * Reacts to a remote binder dying, in one of two ways chosen by kind. Kind 0 treats owner as a
 * DeviceManager2: under its static LOCK it unlinks and drops the device monitor handle, then tells
 * the owner's connection handler. Any other kind treats owner as a NearbyInterface: it closes open
 * sessions, swaps in a freshly fetched data bus with its death link under the interface lock, then
 * re-registers every stored channel listener. owner is cast without checks, so it must be the type
 * that kind implies.
 */
package app.devicemanager;

import android.os.IBinder;

import java.util.NoSuchElementException;
import java.util.concurrent.locks.Lock;

import app.lifecycle.NearbyChannelListener;
import app.lifecycle.NearbyInterface;
import app.lifecycle.SessionManager;
import devicemonitor.ipc.DeviceMonitorProxy;
import sysutils.NearbyLock;
import app.privacy.ServiceShareReceiver;
import app.stream.LogUtil;
import magiclink.service.ServiceConnectionHandler;

public final class DeathWatcher implements IBinder.DeathRecipient {
    /**
     * 0 selects the device monitor branch; any other value selects the nearby branch.
     */
    public int kind;
    public final Object owner;

    public DeathWatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Uses kind 1, so binderDied takes the nearby branch.
     */
    public DeathWatcher(NearbyInterface nearbyInterface) {
        this(1, nearbyInterface);
    }

    @Override
    public final void binderDied() {
        switch (this.kind) {
            case 0:
                synchronized (DeviceManager2.LOCK) {
                    LogUtil.logInfo("DeviceManager", "DeviceMonitorService died");
                    // If the handle is already null, this returns while still inside LOCK, so the
                    // connection handler is not notified again.
                    if (!((DeviceManager2) this.owner).isServiceReady()) {
                        return;
                    }
                    // unlinkToDeath throws NoSuchElementException when this recipient is not
                    // linked; that is only logged, and the handle is cleared either way.
                    try {
                        ((DeviceMonitorProxy) ((DeviceManager2) this.owner).service).remote
                                .unlinkToDeath(
                                        ((DeviceManager2) this.owner).deathRecipient, 0);
                    } catch (NoSuchElementException e) {
                        LogUtil.logError("DeviceManager",
                                "NoSuchElementException: " + e.getMessage());
                    }
                    ((DeviceManager2) this.owner).service = null;
                }
                // The disconnect callback runs after LOCK is released.
                ServiceConnectionHandler serviceConnectionHandler =
                        ((DeviceManager2) this.owner).config;
                if (serviceConnectionHandler != null) {
                    serviceConnectionHandler.onServiceDisconnected();
                }
                return;
            default:
                // Waits until any current holder of the nearby lock has finished.
                synchronized (NearbyLock.LOCK) {
                }
                LogUtil.logInfo("NearbyInterface", "binderDied: DdmpDataBusService");
                if (NearbyInterface.instance != null) {
                    NearbyInterface nearbyInterface = NearbyInterface.instance;
                    // Every open session is closed before the data bus is fetched again.
                    SessionManager.getInstance().closeSessions(new ServiceShareReceiver(5, nearbyInterface));
                    // If fetchService leaves dataBus null, the error is logged and the method
                    // returns with the lock released by finally, so stored listeners are not
                    // re-registered.
                    nearbyInterface.lock.lock();
                    try {
                        if (nearbyInterface.dataBus != null) {
                            nearbyInterface.unlinkDeathRecipient();
                            nearbyInterface.dataBus = null;
                        }
                        if (nearbyInterface.dataBus == null) {
                            nearbyInterface.fetchService();
                            if (nearbyInterface.dataBus == null) {
                                LogUtil.logError("NearbyInterface",
                                        "init getService failed DdmpDataBusService");
                                return;
                            }
                            nearbyInterface.linkDeathRecipient();
                        }
                    } finally {
                        nearbyInterface.lock.unlock();
                    }
                    // rLock is held for the whole loop over entries.
                    Lock writeLock2 = nearbyInterface.rLock;
                    writeLock2.lock();
                    try {
                        // Each listener is added again under its own stored appName and
                        // sessionName.
                        for (NearbyChannelListener nearbyChannelListener : nearbyInterface.entries.values()) {
                            nearbyInterface.addChannelListener(nearbyChannelListener.appName, nearbyChannelListener.sessionName, nearbyChannelListener);
                        }
                    } finally {
                        writeLock2.unlock();
                    }
                }
                return;
        }
    }
}
