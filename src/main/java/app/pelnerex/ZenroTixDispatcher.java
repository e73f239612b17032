/*
 * Receives decoded ShareMessage models from a ModelChannel, acts on PC requests to open or close
 * the shared camera, and sends UserActionNotifyMessage replies back over the same channel.
 * Requests are applied to the CameraZenroTixManager reached through the callback; this class reads
 * and rewrites that manager's peer identity fields, cameraInfo, cameraState and progress flags
 * directly. Only PCRequestMessage instances with type id 1 are handled; any other message is
 * dropped after a debug log.
 */
package app.pelnerex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import camera.proxy.CameraInfo;
import camera.share.message.PCRequestMessage;
import camera.share.message.UserActionNotifyMessage;
import channel.ModelChannel;
import channel.ModelListener;
import com.hihonor.devicehardwareshare.ui.PrivacyStatementActivity;
import message.ShareMessage;
import common.types.Logger;
import app.stream.LogUtil;

/**
 * PC模型分发器
 */
public final class ZenroTixDispatcher implements ModelListener {
    /**
     * Channel whose parser encodes outgoing messages and whose inner channel sends the bytes.
     */
    public final ModelChannel transport;
    public final PelneRexCallback cameraManager; // 摄像头共享管理回调

    public ZenroTixDispatcher(ModelChannel transport, PelneRexCallback cameraManager) {
        this.transport = transport;
        this.cameraManager = cameraManager;
    }

    /**
     * srcNodeId is not stored in the message; it only serves as the destination node for the
     * encoded bytes.
     */
    public void sendUserActionNotify(String sinkNodeId, int usrActionType,
        int cameraType, int result, int errorCode, String occupiedPackageName, String srcNodeId) {
        UserActionNotifyMessage message = new UserActionNotifyMessage();
        message.sinkNodeId = sinkNodeId;
        message.usrActionType = usrActionType;
        message.cameraType = cameraType;
        message.result = result;
        message.errorCode = errorCode;
        message.occupiedPackageName = occupiedPackageName;
        Logger.logInfo("ZenroTixDataDispatcher", "sendUserActionNotify: " + message);
        ModelChannel channel = transport;
        byte[] data = channel.parser.encodeParcel(message);
        channel.channel.sendBytes(data, srcNodeId);
    }

    @Override
    public void onModel(ShareMessage message) {
        int messageType = message.getTypeId();

        Logger.logDebug("ZenroTixDataDispatcher");
        if (messageType == 1 && message instanceof PCRequestMessage) {
            PCRequestMessage pcRequestMessage = (PCRequestMessage) message;
            if (pcRequestMessage.requestType == 0) {
                Logger.logInfo("ZenroTixDataDispatcher", "onReceivePCOpenRequest: " + pcRequestMessage);
                // With no callback, or later with no live handler thread, the open request is only
                // logged and no reply is sent.
                if (cameraManager != null) {
                    Logger.logInfo("CameraZenroTixManager", "onPCOpenCamera");
                    CameraZenroTixManager manager = cameraManager.manager;
                    if (manager.handler != null) {
                        Thread handlerThread = manager.handlerThread;
                        if (handlerThread != null && handlerThread.isAlive()) {
                            // The state is refreshed before it is tested, so the busy check below
                            // sees the current camera state.
                            manager.checkCameraState();
                            // Per the logs, a cameraState other than 1 means the camera is in use:
                            // a request from a different PC is refused with error code 207, while
                            // the same PC may switch service.
                            if (manager.cameraState != 1) {
                                // 摄像头正被其他PC使用时拒绝本次请求
                                if (!TextUtils.equals(pcRequestMessage.srcNodeId, manager.peerNodeId)) {
                                    Logger.logError("CameraZenroTixManager",
                                            "onPCOpenCamera: Camera is using, different pc return");
                                    // The notify goes to the requesting PC's node, with
                                    // manager.requestId as the sink node id.
                                    manager.dispatcher.sendUserActionNotify(manager.requestId, 1,
                                            pcRequestMessage.cameraType, 0, 207, "", pcRequestMessage.srcNodeId);
                                    return;
                                }
                                // 同一PC切换摄像头时先关闭当前摄像头
                                if (!TextUtils.equals(pcRequestMessage.serviceId, manager.cameraInfo.serviceId)) {
                                    Logger.logInfo("CameraZenroTixManager",
                                            "onPCOpenCamera: Camera is using, close current");
                                    manager.dmsdpProxy.closeVirtualCameraChannel(manager.cameraInfo.serviceId);
                                    CameraInfo current = manager.cameraInfo;
                                    Logger.reportCameraEvent(0, current.initFbsRate, current.resolution, current.type,
                                            System.currentTimeMillis(), 1, 0);
                                }
                            }
                            Context context = manager.context;
                            boolean switchOn;
                            // The switch counts as off where LogUtil.supportsDevZenroTix is false;
                            // otherwise it is read from the app's default preferences file in
                            // private mode, and a missing key counts as on.
                            if (!LogUtil.supportsDevZenroTix()) {
                                switchOn = false;
                            } else {
                                switchOn = context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
                                        .getBoolean("camera_share_switch", true);
                                Logger.logInfo("CommUtils", "isSwitchOn: " + switchOn);
                            }
                            if (switchOn) {
                                // Peer identity is recorded before the fold check, so it is kept
                                // even if the request is then refused.
                                manager.peerDeviceName = pcRequestMessage.pcDeviceName;
                                manager.pcDeviceId = pcRequestMessage.softwareName;
                                manager.peerNodeId = pcRequestMessage.srcNodeId;
                                // The proxy's CameraInfo is reused as the session's info,
                                // retargeted to the new serviceId and camera type, with paramsSet
                                // cleared.
                                CameraInfo cameraInfo = manager.dmsdpProxy.cameraInfo;
                                cameraInfo.serviceId = pcRequestMessage.serviceId;
                                int cameraType = cameraInfo.type = pcRequestMessage.cameraType;
                                cameraInfo.paramsSet = false;
                                // All seven progress flags restart at false, so nothing from an
                                // earlier session carries over.
                                manager.cameraOpened = false;
                                manager.previewStarted = false;
                                manager.streamStarted = false;
                                manager.closeRequested = false;
                                manager.firstFrameSent = false;
                                manager.errorReported = false;
                                manager.userConfirmed = false;
                                manager.cameraInfo = cameraInfo;
                                Logger.currentCameraType = cameraType;
                                // A foldable device that is folded refuses the open before
                                // cameraState is set to 2: state is refreshed, error 1001 goes
                                // through dispatcherCallback, and the channel for the new
                                // serviceId is closed.
                                if (LogUtil.isFoldScreenDevice() && !LogUtil.isFoldableExpanded()) {
                                    Logger.logWarn("CameraZenroTixManager",
                                            "onPCOpenCamera: Flip device is in fold state!");
                                    CameraZenroTixManager.refreshState(manager);
                                    CameraInfo current = manager.cameraInfo;
                                    manager.dispatcherCallback.notifyError(current, 1001, null);
                                    manager.dmsdpProxy.closeVirtualCameraChannel(manager.cameraInfo.serviceId);
                                    return;
                                }
                                Logger.logDebug("CameraZenroTixManager");
                                // cameraState becomes 2 only after every refusal check has passed;
                                // the task thread, the state broadcast and the service start then
                                // follow in that order.
                                manager.cameraState = 2;
                                new Thread(new androidx.activity.PostedTask(7, manager)).start();
                                manager.sendStateBroadcast("com.hihonor.devicehardwareshare.action.switch_camera_state");
                                Context serviceContext = manager.context;
                                Intent intent = new Intent();
                                intent.setClassName("com.hihonor.crossdeviceserviceshare",
                                        "com.hihonor.devicehardwareshare.service.CameraZenroTixService");
                                intent.putExtra("cmd_key", 2);
                                serviceContext.startService(intent);
                                // never_tip is read from a separate preferences file,
                                // hardware_share_pref, and defaults to false, so the privacy
                                // statement is shown until that flag is stored as true.
                                boolean neverTip = manager.context.getSharedPreferences("hardware_share_pref", 0)
                                        .getBoolean("never_tip", false);
                                Logger.logDebug("CommonUtils");
                                if (neverTip) {
                                    Logger.logDebug("CameraZenroTixManager");
                                    manager.reportUserAction(null, 1, 0, -1);
                                    // Only on this path does this method call startPelneRex; the
                                    // other path starts the privacy activity instead.
                                    manager.startPelneRex(false);
                                } else {
                                    // 未勾选不再提示时先展示隐私声明
                                    manager.reportUserAction(null, 1, 1, -1);
                                    Context activityContext = manager.context;
                                    Logger.logInfo("CommonUtils", "startPrivacyStatementActivity");
                                    Intent privacyIntent = new Intent(activityContext, PrivacyStatementActivity.class);
                                    // Android requires NEW_TASK when an activity is started from a
                                    // context that is not an Activity.
                                    privacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activityContext.startActivity(privacyIntent);
                                }
                                CameraZenroTixManager.refreshState(manager);
                                return;
                            }
                            Logger.logWarn("CameraZenroTixManager",
                                    "onPCOpenCamera: Device hardware share switch is off!");
                            // peerNodeId is pointed at the requester before onRequestRejected
                            // runs; the other peer fields keep their earlier values.
                            manager.peerNodeId = pcRequestMessage.srcNodeId;
                            manager.onRequestRejected();
                            return;
                        }
                    }
                    Logger.logWarn("CameraZenroTixManager", "onPCOpenCamera: has not init handler");
                }
            } else if (pcRequestMessage.requestType == 1) {
                Logger.logInfo("ZenroTixDataDispatcher", "onReceivePCCloseRequest: " + pcRequestMessage);
                if (cameraManager != null) {
                    Logger.logInfo("CameraZenroTixManager", "onPCCloseCamera");
                    CameraZenroTixManager manager = cameraManager.manager;
                    // A close applies only when node id, device name, service id and software name
                    // all match the current session, with TextUtils.equals treating two nulls as
                    // equal, and also needs the same camera type and a camera state other than 1.
                    if (TextUtils.equals(manager.peerNodeId, pcRequestMessage.srcNodeId)
                            && TextUtils.equals(manager.peerDeviceName, pcRequestMessage.pcDeviceName)
                            && TextUtils.equals(manager.cameraInfo.serviceId, pcRequestMessage.serviceId)
                            && TextUtils.equals(manager.pcDeviceId, pcRequestMessage.softwareName)) {
                        CameraInfo current = manager.cameraInfo;
                        if (current.type == pcRequestMessage.cameraType && manager.cameraState != 1) {
                            // closeRequested is set before notifyClose is called, so it is already
                            // true while the close is handled.
                            manager.closeRequested = true;
                            manager.dispatcherCallback.notifyClose(current, 0);
                            return;
                        }
                    }
                    // A mismatch while the camera is idle (state 1) is answered with a rejection;
                    // a mismatch while it is busy is only logged and gets no reply.
                    if (manager.cameraState == 1) {
                        Logger.logWarn("CameraZenroTixManager", "onPCCloseCamera: Camera is not using!");
                        manager.peerNodeId = pcRequestMessage.srcNodeId;
                        manager.onRequestRejected();
                    } else {
                        Logger.logWarn("CameraZenroTixManager", "onPCCloseCamera: Not match current process");
                    }
                }
            } else {
                Logger.logInfo("ZenroTixDataDispatcher", "unknown request");
            }
        }
    }
}
