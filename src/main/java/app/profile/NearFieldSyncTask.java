/*
 * Reports the near-field sync state to the device manager as a JSON string holding one boolean,
 * such as {"isActive":true}; DeviceException and JSONException are logged, not rethrown.
 */
package app.profile;

import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;

import common.types.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class NearFieldSyncTask implements Runnable {
    public final ProfileProxy profileProxy;
    public final boolean active;

    public NearFieldSyncTask(ProfileProxy profileProxy, boolean active) {
        this.profileProxy = profileProxy;
        this.active = active;
    }

    @Override
    public final void run() {
        boolean active = this.active;
        ProfileProxy profileProxy = this.profileProxy;
        profileProxy.getClass();
        try {
            Logger.logInfo("ProfileProxy", "updateNearFieldSyncState, state: " + active);
            JSONObject object = new JSONObject();
            // put can throw JSONException, caught below; the object is built even when the manager
            // turns out to be null.
            object.put("isActive", active);
            DeviceManager deviceManager = profileProxy.deviceManager;
            // With no manager, the update is dropped after logging and nothing retries it.
            if (deviceManager == null) {
                Logger.logError("ProfileProxy", "updateNearFieldSyncState, mDeviceManager is null");
            } else {
                deviceManager.updateNearFieldSyncState(object.toString());
            }
        } catch (DeviceException e) {
            Logger.logError("ProfileProxy", " updateNearFieldSyncState, catch DeviceException: " + e);
        } catch (JSONException e) {
            Logger.logError("ProfileProxy", "updateNearFieldSyncState, catch JSONException: " + e);
        }
    }
}
