/*
 * Receives device virtualization callbacks on behalf of one DmsdpProxy and turns them into proxy
 * state and listener calls. onDvConnect looks up the DvManager and VirtualCameraManager, stores
 * them on the proxy and marks the link connected. onDeviceCapabilityStateChange reads camera
 * properties from a status event and dispatches on its code: 206/207 are failures routed by the
 * proxy's current process state, 390 is pause success, 391 recover success with one-time init of
 * CameraInfo, 392 open success for the current camera, and 394 a config update. All branches read
 * and write the proxy's shared cameraInfo, state and stateListener, so a listener must be set
 * before events arrive.
 */
package camera.proxy;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import app.profile.ProfileProxy;
import app.profile.ConnectDeviceTask;

import common.types.Logger;

import dmsdp.DmsdpClient;
import dmsdp.DmsdpLog;

import dvkit.DvKit;
import dvkit.DvManager;
import dvkit.VirtualCameraManager;

import dvservice.DvCapability;
import dvservice.StatusUpdateTask;

import app.pelnerex.CameraZenroTixManager;
import app.pelnerex.PelneRexCallback;

import java.util.EnumSet;
import java.util.Map;

import util.ProcessStates;

public final class DeviceStateHandler {
    public final DmsdpProxy proxy;

    public DeviceStateHandler(DmsdpProxy proxy) {
        this.proxy = proxy;
    }

    // Only logs the event; 101, 102, 103 and 111 are the known device states.
    public static void checkDvState(int event, String nodeId) {
        Logger.info("DMSDPProxy", "device state change : " + Logger.anonymize(nodeId) + " event: " + event);
        // Each event returns right after the log; only values outside 101, 102, 103 and 111 add an
        // "invalid state" warning.
        if (event != 101) {
            if (event != 102 && event != 103) {
                if (event != 111) {
                    Logger.warn("DMSDPProxy", "invalid state");
                    return;
                } else {
                    return;
                }
            }
            return;
        }
    }

    public final void onDvConnect(int code) {
        // Holds the same lock as DmsdpProxy.getInstance, so the manager fields and connection
        // flags are written as one step with respect to other holders of that lock.
        synchronized (DmsdpProxy.ins_Lock) {
            // A nonzero code returns before any field changes, leaving dvConnected and
            // dvReconnecting as they were for checkDvConnectStatus to act on.
            if (code != 0) {
                Logger.error("DMSDPProxy", "Dv connect failed");
                return;
            }
            Logger.info("DMSDPProxy", "Dv onConnect");
            // The instanceof test is also false when getManager returns null, so the cast below
            // only runs on a real DvManager.
            boolean hasDvManager = DvKit.getInstance().getManager("DvManager") instanceof DvManager;
            String dvManagerName = "DvManager";
            if (!hasDvManager) {
                Logger.error("DMSDPProxy", "Dv onConnect: DvManager get error");
            } else {
                DmsdpProxy dmsdpProxy = this.proxy;
                dmsdpProxy.dvManager = (DvManager) DvKit.getInstance().getManager(dvManagerName);
                DvManager dvManager = dmsdpProxy.dvManager;
                DvCapability capability = DvCapability.VIRTUALDEVICE;
                EnumSet<DvCapability> capabilities = EnumSet.of(capability);
                DeviceStateHandler stateCallback = dmsdpProxy.dvStateCallback;
                int logLevel = DmsdpLog.level;
                System.currentTimeMillis();
                SystemClock.elapsedRealtime();
                DmsdpClient client = dvManager.client;
                // Stores the proxy's dvStateCallback on the manager only when the callback exists
                // and the capability set holds VIRTUALDEVICE; otherwise only a warning is logged.
                if (stateCallback != null && capabilities != null && capabilities.contains(capability)) {
                    dvManager.stateCallback = stateCallback;
                } else {
                    DmsdpLog.warn("d", "parameter is invalid");
                }
                Logger.info("DMSDPProxy", "Dv onConnect: DvManager get success");
            }
            boolean hasVirtualCameraManager = DvKit.getInstance().getManager("VirtualCameraManager") instanceof VirtualCameraManager;
            String virtualCameraManagerName = "VirtualCameraManager";
            if (!hasVirtualCameraManager) {
                Logger.error("DMSDPProxy", "Dv onConnect: get VirtualCameraManager error");
            } else {
                this.proxy.virtualCameraManager = (VirtualCameraManager) DvKit.getInstance().getManager(virtualCameraManagerName);
                Logger.info("DMSDPProxy", "Dv onConnect: VirtualCameraManager get success");
            }
            // Set even when one or both manager lookups failed, so a zero code alone makes
            // checkDvConnectStatus return true from now on.
            this.proxy.dvConnected = true;
            this.proxy.dvReconnecting = false;
        }
    }

    public final void onDeviceCapabilityStateChange(StatusUpdateTask service, int status, Map<String, Object> map) {
        CameraZenroTixManager cameraZenroTixManager;
        // Events without a service, device id or service id are dropped before any property is
        // read.
        if (service == null || service.deviceId == null || service.serviceId == null) {
            Logger.error("DMSDPProxy", "onDeviceCapabilityStateChange: deService is invalid");
            return;
        }
        String cameraLocation = service.getProperty("CAMERA_LOCATION");
        String cameraResolution = service.getProperty("CAMERA_RESOLUTION");
        // Missing location or resolution print as empty text; getFps and getBitrate return 0 when
        // absent, but a non-numeric value makes Integer.parseInt throw here.
        Logger.info("DMSDPProxy", "onDeviceCapabilityStateChange: [DvService deviceId: " + Logger.anonymize(service.deviceId) + ", serviceId: " + service.serviceId + ", state: " + status + ", location: " + (TextUtils.isEmpty(cameraLocation) ? "" : cameraLocation) + ", resolution: "
                + (TextUtils.isEmpty(cameraResolution) ? "" : cameraResolution) + ", fps: "
                + DmsdpProxy.getFps(service) + ", bitRate: " + DmsdpProxy.getBitrate(service) + "]");
        PelneRexCallback pelneRexCallback = this.proxy.stateListener;
        // Without a listener every status code is ignored, failures included, and the proxy state
        // is left unchanged.
        if (pelneRexCallback == null) {
            Logger.warn("DMSDPProxy", "onDeviceCapabilityStateChange: has not set DMSDPStateListener");
            return;
        }
        DmsdpProxy dmsdpProxy = this.proxy;
        String serviceId = service.serviceId;
        CameraInfo cameraInfo = dmsdpProxy.cameraInfo;
        // Dispatch on the status code; each handled outcome sets the proxy state back to 1 so the
        // next operation starts from there.
        if (status != 206 && status != 207) {
            if (status != 390) {
                if (status != 391) {
                    if (status != 392) {
                        // 393 needs no handling
                        if (status != 393) {
                            if (status != 394) {
                                Logger.warn("DMSDPProxy", "onDeviceCapabilityStateChange: invalid state");
                            } else {
                                // Config update (394): the new bitrate and fps go into the update
                                // fields of the shared CameraInfo, are copied to the manager, and
                                // are reported with the manager's connection type and thermal
                                // level.
                                Logger.info("DMSDPProxy", "updateCameraNewParams");
                                int bitrate = DmsdpProxy.getBitrate(service);
                                int fps = DmsdpProxy.getFps(service);
                                cameraInfo.updateCodeRate = bitrate;
                                cameraInfo.updateFbsRate = fps;
                                dmsdpProxy.state = 1;
                                PelneRexCallback configCallback = dmsdpProxy.stateListener;
                                Logger.info("CameraZenroTixManager", "onConfigSuccess");
                                CameraZenroTixManager configManager = configCallback.manager;
                                CameraZenroTixManager.updateCameraInfo(configManager, cameraInfo);
                                Logger.reportCameraConfig(configManager.connectionType, configManager.cameraInfo.updateFbsRate, configManager.cameraInfo.updateCodeRate, configManager.thermalLevel, 1, 0);
                            }
                        }
                    } else {
                        // Only the camera currently in use (same service and resolution) is reported
                        boolean isCurrentCamera = false;
                        // A missing resolution property is compared as the empty string. Example:
                        // stored resolution "1920x1080" and an event carrying "1280x720" logs a
                        // warning and returns, leaving state untouched and no success reported.
                        if (!TextUtils.equals(serviceId, (CharSequence)cameraInfo.serviceId)) {
                            Logger.warn("DMSDPProxy", "different serviceId, not current use camera");
                        } else {
                            String currentResolution = service.getProperty("CAMERA_RESOLUTION");
                            if (!TextUtils.equals(!TextUtils.isEmpty(currentResolution) ? currentResolution : "", (CharSequence)cameraInfo.resolution)) {
                                Logger.warn("DMSDPProxy", "different resolution, not current use camera");
                            } else {
                                isCurrentCamera = true;
                            }
                        }
                        if (!isCurrentCamera) {
                            return;
                        }
                        dmsdpProxy.state = 1;
                        // The error code comes from the event map and is 0 when absent or when
                        // getErrorCode maps it to 0.
                        dmsdpProxy.stateListener.onOpenSuccess(cameraInfo, DmsdpProxy.getErrorCode(map));
                    }
                } else {
                    // Recover success (391): the init fields are filled from the event only the
                    // first time, so a later recover keeps the first type, resolution and rates.
                    if (!cameraInfo.paramsSet) {
                        Logger.info("DMSDPProxy", "setCameraInitParams");
                        String location = !TextUtils.isEmpty(service.getProperty("CAMERA_LOCATION")) ? service.getProperty("CAMERA_LOCATION") : "";
                        // An unknown or empty location keeps type 1, the same value as FRONT; only
                        // BACK yields 0.
                        int cameraType = 1;
                        if (TextUtils.equals("FRONT", (CharSequence)location)) {
                            cameraType = 1;
                        } else if (TextUtils.equals("BACK", (CharSequence)location)) {
                            cameraType = 0;
                        } else {
                            Logger.warn("DMSDPProxy", "invalid cameraLocation");
                        }
                        String resolution = !TextUtils.isEmpty(service.getProperty("CAMERA_RESOLUTION")) ? service.getProperty("CAMERA_RESOLUTION") : "";
                        int initBitrate = DmsdpProxy.getBitrate(service);
                        int initFps = DmsdpProxy.getFps(service);
                        cameraInfo.type = cameraType;
                        cameraInfo.resolution = resolution;
                        cameraInfo.initFbsRate = initFps;
                        cameraInfo.initCodeRate = initBitrate;
                        cameraInfo.paramsSet = true;
                    }
                    dmsdpProxy.state = 1;
                    PelneRexCallback recoverCallback = dmsdpProxy.stateListener;
                    Logger.info("CameraZenroTixManager", "onRecoverSuccess");
                    CameraZenroTixManager recoverManager = recoverCallback.manager;
                    // The manager is reset first and then given the proxy's CameraInfo object
                    // itself, so later changes to cameraInfo are seen through the manager.
                    recoverManager.resetState();
                    recoverManager.cameraInfo = cameraInfo;
                    Logger.cameraType = cameraInfo.type;
                    Logger.trace("CameraZenroTixManager");
                    // State 3 is what this path reports after recover; the pause path below uses
                    // 4.
                    recoverManager.cameraState = 3;
                    recoverManager.profileProxy.postStatusTask("status", 1);
                    ProfileProxy profileProxy = recoverManager.profileProxy;
                    String udid = profileProxy.getUdidByNodeId(recoverManager.peerNodeId);
                    Handler handler = profileProxy.mainHandler;
                    // The connect task is posted only when the profile proxy has a main handler;
                    // otherwise that step is skipped silently.
                    if (handler != null) {
                        handler.post(new ConnectDeviceTask(profileProxy, (String)udid, 0));
                    }
                    recoverManager.dmsdpListener.notifyState(recoverManager.remoteDevice, recoverManager.cameraInfo.type, recoverManager.cameraState);
                    // Logger is initialized lazily with the manager's context before the broadcast
                    // is sent.
                    if (!Logger.isInitialized()) {
                        Logger.initialize(recoverManager.context);
                    }
                    recoverManager.sendStateBroadcast("com.hihonor.devicehardwareshare.action.switch_camera_state");
                    recoverManager.notifyStateChange(1, 3, 1, 0);
                    int thermalLevel = recoverManager.thermalMonitor.level;
                    recoverManager.thermalLevel = thermalLevel;
                    // Thermal level 3 schedules message 8 after 10000 ms (10 s); level 4 marks the
                    // manager overheated and closes the camera; any other level only traces.
                    if (thermalLevel == 3) {
                        recoverManager.scheduleMessage(8, 10000L);
                    } else if (thermalLevel == 4) {
                        Logger.warn("CameraZenroTixManager", "onRecoverSuccess: Device temperature too high!! Disconnect camera!");
                        recoverManager.overheated = true;
                        recoverManager.closeCamera(false);
                    } else {
                        Logger.trace("CameraZenroTixManager");
                    }
                }
            } else {
                // Pause success (390): the manager gets the current CameraInfo, moves to camera
                // state 4 and notifies listeners and the broadcast.
                dmsdpProxy.state = 1;
                Logger.info("CameraZenroTixManager", "onPauseSuccess");
                CameraZenroTixManager pauseManager = pelneRexCallback.manager;
                CameraZenroTixManager.updateCameraInfo(pauseManager, cameraInfo);
                Logger.trace("CameraZenroTixManager");
                pauseManager.cameraState = 4;
                pauseManager.dmsdpListener.notifyState(pauseManager.remoteDevice, pauseManager.cameraInfo.type, pauseManager.cameraState);
                pauseManager.sendStateBroadcast("com.hihonor.devicehardwareshare.action.switch_camera_state");
                pauseManager.notifyStateChange(2, 3, 1, 0);
            }
        } else {
            // Report the failure to the callback of the operation in progress
            int reportCode = status;
            // The failure goes to the callback of whichever operation was in progress: 1 open, 2
            // pause, 3 stop, 4 config; 0 is ignored.
            int processState = ProcessStates.ordinal(dmsdpProxy.state);
            if (processState == 0) {
                Logger.info("DMSDPProxy", "onDeviceCapabilityStateChange: idle state, do nothing");
            } else if (processState == 1) {
                dmsdpProxy.state = 1;
                int errorCode = DmsdpProxy.getErrorCode(map);
                PelneRexCallback openCallback = dmsdpProxy.stateListener;
                // A nonzero error code from the map replaces the raw status. Example: status 207
                // with ERROR_CODE 5 reports 5; with no map, or the code getErrorCode maps to 0,
                // 207 is reported.
                if (errorCode != 0) {
                    reportCode = errorCode;
                }
                // The occupying package stays empty unless APP_CUR_USING is present and is a
                // String.
                String pkg = "";
                if (map != null && map.containsKey("APP_CUR_USING")) {
                    Object appUsing = map.get("APP_CUR_USING");
                    if (appUsing instanceof String) {
                        Logger.info("DMSDPProxy", "onDeviceCapabilityStateChange: OCCUPIED APP PKG NAME:" + appUsing);
                        pkg = (String)appUsing;
                    }
                }
                openCallback.onOpenFailed(cameraInfo, reportCode, pkg);
            } else if (processState == 2) {
                dmsdpProxy.state = 1;
                Logger.info("CameraZenroTixManager", "onPauseFailed");
                cameraZenroTixManager = dmsdpProxy.stateListener.manager;
                CameraZenroTixManager.updateCameraInfo(cameraZenroTixManager, cameraInfo);
                // Pause failure passes the raw status code, not the map's error code.
                cameraZenroTixManager.notifyStateChange(2, 3, 0, status);
            } else if (processState == 3) {
                dmsdpProxy.state = 1;
                dmsdpProxy.stateListener.onStopFailed(cameraInfo, reportCode);
            } else if (processState != 4) {
                Logger.warn("DMSDPProxy", "onDeviceCapabilityStateChange: unknown process state");
            } else {
                dmsdpProxy.state = 1;
                dmsdpProxy.stateListener.onConfigFailed(cameraInfo, reportCode);
            }
        }
    }
}
