package androidx.activity;

import com.hihonor.crossdeviceserviceshare.settings.SettingsActivity;
import com.hihonor.crossdeviceserviceshare.settings.SettingsSwitchListener;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.Property;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardSwitchPreference;

import app.profile.ProfileProxy;
import app.stream.LogUtil;

/**
 * Small tasks posted by several owners; kind selects the task and the type of target.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each kind casts target to a different type. A target of the wrong type fails with
        // ClassCastException only when the task runs.
        switch (kind) {
            case 5:
                // target is the shutdown EventReceiver (type 2).
                removeAllBusinessProfileValues((app.sharehandler.EventReceiver) target);
                break;
            case 6:
                refreshSettingsSwitch((SettingsSwitchListener) target);
                break;
            case 7:
                markPcConnecting((app.pelnerex.CameraZenroTixManager) target);
                break;
            default:
                LogUtil.logWarn("PostedTask", "unknown kind " + kind);
                break;
        }
    }

    /**
     * Kind 6, on the UI thread once the profile is ready: shows the local camera-share switch
     * property (2 = on), or disables the switch when the device does not support it.
     */
    private static void refreshSettingsSwitch(SettingsSwitchListener listener) {
        SettingsActivity.SettingsHost host = listener.host;
        HnCardSwitchPreference switchPreference = host.mPelneRexSwitch;
        ProfileProxy proxy = host.mShareManager;
        // Either may be unset before the settings screen is bound. The task then logs and returns,
        // and the switch keeps its current state.
        if (switchPreference == null || proxy == null) {
            LogUtil.logWarn("SettingsActivity", "refreshSwitch: switch or proxy is null");
            return;
        }
        // On an unsupported device the switch is disabled and the profile is not read.
        if (!LogUtil.supportsDevZenroTix()) {
            switchPreference.setEnabled(false);
            return;
        }
        Device localDevice = proxy.localDevice;
        if (localDevice == null) {
            LogUtil.logWarn("SettingsActivity", "refreshSwitch: local device is null");
            return;
        }
        try {
            Property property = localDevice.getProperty("crossDeviceZenroTix", "switch");
            Object value = property == null ? null : property.getPropertyValue();
            switchPreference.setEnabled(true);
            // Any value other than the Integer 2, including a missing property, shows the switch
            // off.
            switchPreference.setChecked(value instanceof Integer && (Integer) value == 2);
        } catch (DeviceException e) {
            // If the read fails, the switch keeps its previous enabled and checked state.
            LogUtil.logError("SettingsActivity", "refreshSwitch: getProperty failed");
        }
    }

    /**
     * Kind 7, on its own thread when a PC asks to open the camera: records the PC in the local
     * profile as a connecting sink device of the camera share.
     */
    private static void markPcConnecting(app.pelnerex.CameraZenroTixManager manager) {
        ProfileProxy proxy = manager.profileProxy;
        if (proxy == null) {
            LogUtil.logWarn("CameraZenroTixManager", "markPcConnecting: profile proxy is null");
            return;
        }
        String udid = proxy.getUdidByNodeId(manager.peerNodeId);
        // Without a udid there is no profile entry to update, so nothing is recorded.
        if (udid.isEmpty()) {
            LogUtil.logWarn("CameraZenroTixManager", "markPcConnecting: udid of the pc is unknown");
            return;
        }
        // Runs the task on this thread rather than posting it, so the record is written before run
        // returns.
        new app.profile.AddConnectDeviceTask(proxy, udid).run();
    }

    /**
     * Kind 5, on system shutdown: clears the connected devices and connect status of both
     * business services in the local device profile.
     */
    private static void removeAllBusinessProfileValues(app.sharehandler.EventReceiver receiver) {
        devices.DeviceProfileManager profileManager = devices.DeviceProfileManager.getInstance();
        // As the other entry points do, the manager is initialised with the context before use.
        profileManager.init(((shutdown.SystemShutdownReceiver) receiver.target).context);
        // Each business service is reset by its own call; both run in this order.
        profileManager.resetConnectDeviceAndStatus("crossDeviceServiceShare");
        profileManager.resetConnectDeviceAndStatus("crossOcrScanServiceShare");
    }
}
