// Stand-in for the device-profile SDK's DeviceManager: the client of the device profile system.
// connect() reports the connection and the ready state on the main looper; the profile data
// lives in the in-process DeviceRegistry.
package com.hihonor.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.devicemanager.observer.DeviceObserver;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.List;

public class DeviceManager {
    private static final String TAG = "DeviceManager";

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean mainThreadCheck = true;

    private volatile boolean connected;

    private ServiceConnectCallback connectCallback;

    public interface ServiceConnectCallback {
        void onConnect();

        void onDisconnect();
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface AccountCallback {
        void onATExpired();
    }

    public interface AccountLogoutCallback {
        void onLogoutSuccess();
    }

    public interface DeleteCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    public interface RefreshCallback {
        void onRefreshFailed(int errorCode);

        void onRefreshSuccess(List<String> deviceIds);
    }

    public interface ProxyOperationCallback {
        void onFailed(int errorCode, String message);

        void onSuccess();
    }

    public interface ReportSubDevTypeCallback {
        void onReportSuccess();

        void onReportFailed(int errorCode);
    }

    public interface VerifyCallback {
        void onDeviceVerifyFail(String deviceId);

        void onDeviceVerifyPass(String deviceId);
    }

    public DeviceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setMainThreadCheckStatus(boolean check) {
        this.mainThreadCheck = check;
    }

    public boolean connect(final ServiceConnectCallback connectCallback, final ServiceReadyCallback readyCallback) {
        DeviceRegistry.local(context);
        this.connectCallback = connectCallback;
        DeviceRegistry.clients.add(this);
        mainHandler.post(() -> {
            connected = true;
            if (connectCallback != null) {
                connectCallback.onConnect();
            }
            if (readyCallback != null) {
                readyCallback.onServiceReady();
            }
        });
        return true;
    }

    public boolean disconnect() {
        connected = false;
        DeviceRegistry.clients.remove(this);
        return true;
    }

    // The profile system's process went away: the client is told on the main thread.
    void lostService() {
        connected = false;
        DeviceRegistry.clients.remove(this);
        mainHandler.post(() -> {
            if (connectCallback != null) {
                connectCallback.onDisconnect();
            }
        });
    }

    private void checkConnected() throws DeviceException {
        if (mainThreadCheck && Looper.myLooper() == Looper.getMainLooper()) {
            DMLog.w(TAG, "profile call on the main thread");
        }
        if (!connected) {
            throw new DeviceException("device profile service not connected");
        }
    }

    public Device getLocalDevice() throws DeviceException {
        checkConnected();
        return DeviceRegistry.local(context);
    }

    public Device getDevice(String nodeId) throws DeviceException {
        checkConnected();
        synchronized (DeviceRegistry.LOCK) {
            return DeviceRegistry.devices.get(nodeId);
        }
    }

    public Device getDeviceByUdid(String udid) throws DeviceException {
        checkConnected();
        for (Device device : DeviceRegistry.all()) {
            if (device.getUdid().equals(udid)) {
                return device;
            }
        }
        return null;
    }

    // The remote devices known to the profile (the local device is not among them).
    public List<Device> getDevices() throws DeviceException {
        checkConnected();
        List<Device> devices = DeviceRegistry.all();
        devices.removeIf(device -> device.local);
        return devices;
    }

    public void updateNearFieldSyncState(String state) throws DeviceException {
        checkConnected();
        DeviceRegistry.nearFieldSyncState = state;
    }

    public void startAutoDiscovery() throws DeviceException {
        checkConnected();
        DMLog.i(TAG, "startAutoDiscovery");
    }

    public void registerDeviceObserver(DeviceObserver observer) throws DeviceException {
        checkConnected();
        DeviceRegistry.observers.add(observer);
    }

    public void unregisterDeviceObserver(DeviceObserver observer) throws DeviceException {
        DeviceRegistry.observers.remove(observer);
    }
}
