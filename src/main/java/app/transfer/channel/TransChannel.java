/*
 * Adapts one set of session, byte and file-transfer callbacks to two back ends chosen by mode,
 * where mode 0 serves a MagicLinkChannelState owner and mode 1 a DataChannelState owner. Each
 * override switches on mode and casts owner to match. A callback that only one mode supports
 * returns without work in the other mode. In mode 0, addItem records the session and arms a
 * 60-second timer on the owner, onData cancels that timer when bytes arrive, and read, write and
 * failed-send results go to MagicLinkChannelState.dispatchBytes. In mode 1, callbacks reach a
 * DataTransManager, taken from the owner's channelConfig payload or from the singleton, which
 * updates file-send tasks, connection profiles, reports and toasts. Send results are matched to
 * cached payloads in SessionRegistry by a key built from the bytes id, a prefix-derived integer
 * and the peer id.
 */
package app.transfer.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.controlcenter_aar.DccAarApi;
import com.hihonor.controlcenter_aar.bean.ConflictionResult;
import com.hihonor.deviceserviceshare.controlcenter.ServiceRunningDialog;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;

import common.types.Logger;

import ixrilix.protocol.MessageFactory;
import ixrilix.protocol.ServiceQueryResponse;
import ixrilix.protocol.ServiceShareRequest;

import app.animation.BaseAnimatableValue;

import app.valvono.FlipNoticeCallback;
import app.valvono.FlipNoticeManager;

import devices.OnlineDeviceManager;
import devices.PeerRoleInfo;
import devices.ProfileRunnable;
import devices.DeviceProfileManager;

import filetrans.tasks.FileTransTaskManager;
import filetrans.tasks.SendTaskInfo;

import config.ServiceConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArraySet;

import app.stream.LogUtil;

import datatrans.DataTransManager;
import datatrans.DataTransHolder;
import datatrans.DataTransListener;

import magiclink.service.LeaseSessionThread;
import magiclink.service.NameHolder;
import magiclink.service.SessionProxy;
import magiclink.service.SessionRegistry;
import magiclink.service.TypedBytes;

import app.profile.ProfileProxy;

import report.entry.SendFileSuccessEntry;

import app.lifecycle.SessionImpl;

import channel.ChannelOwner;
import channel.RecvCallback;

import datatrans.DataChannelState;

import app.privacy.ServiceShareReceiver;

import dfx.reporter.UeReporter;

import message.ShareMessage;

import app.pelnerex.CameraZenroTixManager;

import dragdrop.ContainerListener;

import flip.notice.FlipNoticeService;
import flip.notice.FlipNoticeServiceProxy;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 多协议适配
 */
public final class TransChannel extends BaseAnimatableValue {
    // 0：MagicLinkTransChannel；1：DataTransChannel
    public int mode;

    /**
     * The single owner all callbacks are routed to; its concrete type must match mode, since every
     * branch casts it to MagicLinkChannelState (mode 0) or DataChannelState (mode 1) without checking.
     */
    public final ChannelOwner owner;

    /**
     * 配置Owner
     */
    public TransChannel(ChannelOwner owner, int mode) {
        // Any int is accepted here. Callbacks whose switch routes the data path through default
        // treat every value other than 0 like 1, while callbacks with an explicit case 1 ignore
        // such values.
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Binds to a MagicLinkChannelState and fixes mode 0, so every callback takes the
     * MagicLinkTransChannel branch and the owner casts to MagicLinkChannelState succeed.
     */
    public TransChannel(MagicLinkChannelState owner) {
        this(owner, 0);
        this.mode = 0;
    }

    /**
     * Binds to a DataChannelState and fixes mode 1. Data-path callbacks then cast owner to
     * DataChannelState, and onBytesRead and onBytesWritten return without work.
     */
    public TransChannel(DataChannelState owner) {
        this(owner, 1);
        this.mode = 1;
    }

    /**
     * Delivers received bytes to the owner's receive callback after rejecting a null session, an
     * empty peer id or empty data. The callback gets the byte count, a fixed 0, the peer id and a
     * copy of the array, so the receiver cannot change the caller's buffer.
     */
    @Override
    public final void onData(SessionImpl session, byte[] data) {
        switch (mode) {
            case 0: {
                // These checks come before the timeout is touched, so invalid input leaves the
                // pending timer armed.
                if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.warn("MagicLinkTransChannel", "onBytesReceived: session or nodeId is null");
                    return;
                }
                if (data == null || data.length <= 0) {
                    Logger.warn("MagicLinkTransChannel", "onBytesReceived: bytes is empty.");
                    return;
                }
                if (((MagicLinkChannelState) owner).recvCallback == null) {
                    Logger.warn("MagicLinkTransChannel", "onBytesReceived: mRecvCb is null.");
                    return;
                }
                // Any received bytes disarm the timer that addItem schedules. The static lock is
                // the one addItem holds while arming, so a check-and-cancel here cannot interleave
                // with a new schedule there. Both timer and task are cancelled and the flag is
                // cleared.
                synchronized (MagicLinkChannelState.lock) {
                    if (((MagicLinkChannelState) owner).timeoutScheduled) {
                        if (((MagicLinkChannelState) owner).timer != null) {
                            ((MagicLinkChannelState) owner).timer.cancel();
                        }
                        if (((MagicLinkChannelState) owner).timeoutTask != null) {
                            ((MagicLinkChannelState) owner).timeoutTask.cancel();
                        }
                        ((MagicLinkChannelState) owner).timeoutScheduled = false;
                    }
                }
                RecvCallback recvCb = ((MagicLinkChannelState) owner).recvCallback;
                recvCb.onReceive(data.length, 0, session.getPeerDeviceId(), data.clone());
                break;
            }
            // Serves mode 1 and every other non-zero mode. This branch has no timeout to cancel,
            // and it reads the callback from DataChannelState.receiver rather than recvCallback.
            default: {
                if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.warn("DataTransChannel", "onBytesReceived: session or nodeId is null");
                    return;
                }
                if (data == null || data.length <= 0) {
                    Logger.warn("DataTransChannel", "onBytesReceived: bytes is empty.");
                    return;
                }
                RecvCallback recvCbAbr = ((DataChannelState) owner).receiver;
                if (recvCbAbr == null) {
                    Logger.warn("DataTransChannel", "onBytesReceived: mRecvCb is null.");
                    return;
                }
                recvCbAbr.onReceive(data.length, 0, session.getPeerDeviceId(), data.clone());
            }
        }
    }

    /**
     * Mode 0 only. Bytes read from the channel go to dispatchBytes with marker 0 and the unchanged
     * result code. onBytesWritten and failed sends in onItemChanged use marker 1 instead.
     */
    @Override
    public final void onBytesRead(byte[] data, int resultCode) {
        switch (mode) {
            case 0: {
                MagicLinkChannelState.dispatchBytes((MagicLinkChannelState) owner, data, (byte) 0, resultCode);
                break;
            }
            default:
                return;
        }
    }

    /**
     * Mode 1 only. Handles a failed bytes-session open. The payload must be non-empty and pass
     * Logger.isServiceShareData. It is then decoded into a ShareMessage and passed, with the node
     * id, num and the error code, to processSendFailed. isReportData appears only in the log.
     */
    @Override
    public final void onRangeRead(byte[] data, String nodeId, int errCode, int num, boolean isReportData) {
        switch (mode) {
            case 1: {
                Logger.warn("DataTransChannel", "onBytesSessionOpenFailed: nodeId: " + Logger.maskNodeId(nodeId) +
                        ", errCode: " + errCode + ", isReport: " + isReportData);
                // This callback uses the DataTransManager singleton, while the file callbacks
                // below take the manager from the owner's channelConfig payload.
                DataTransManager transManager = DataTransManager.getInstance();
                if (data == null || data.length <= 0) {
                    Logger.warn("DataTransManager", "processOpenBytesSessionFailed: data is null.");
                    return;
                }
                if (!Logger.isServiceShareData(data.clone())) {
                    Logger.warn("DataTransManager", "processOpenBytesSessionFailed: is not ServiceShare data.");
                    return;
                }
                byte[] bData = data.clone();
                LogUtil factory;
                // The shared MessageFactory is created on first use under the class monitor, so
                // concurrent callbacks end up with one instance. onItemChanged repeats the same
                // pattern.
                synchronized (MessageFactory.class) {
                    if (MessageFactory.instance == null) {
                        MessageFactory.instance = new MessageFactory();
                    }
                    factory = MessageFactory.instance;
                }
                // For example, with a 20-byte payload and a 4-byte PREFIX_ONE, decodeParcel
                // receives 16 (the bytes beyond the prefix length) and then 4 (the prefix length).
                byte[] tagData = LogUtil.PREFIX_ONE.clone();
                ShareMessage model = factory.decodeParcel(bData, bData.length - tagData.length, tagData.length);
                // A payload that does not decode is dropped with a warning, so processSendFailed
                // never receives a null model.
                if (model == null) {
                    Logger.warn("DataTransManager", "processOpenBytesSessionFailed: model is null.");
                    return;
                }
                transManager.processSendFailed(model, nodeId, num, errCode);
                break;
            }
            default:
                return;
        }
    }

    /**
     * Mode 1 only. Handles the result of a dynamic connection for a list of files. On failure, the
     * tasks for those files are removed with the error code. On success, only a timing report is
     * sent, naming the first file.
     */
    @Override
    public final void onListUpdate(List<String> succeedFiles, String nodeId, boolean isSuccess, int errCode) {
        switch (mode) {
            case 1: {
                Logger.info("DataTransChannel", "[CrossFileTag Send] onDynamicConnectResult: "
                        + "nodeId: " + Logger.maskNodeId(nodeId) + ", isSuccess: " + isSuccess + ", errCode:" + errCode);
                // Without a channelConfig the callback returns silently. Its payload is cast to
                // DataTransManager, so it must hold one.
                ServiceShareReceiver receiver = ((DataChannelState) owner).channelConfig;
                if (receiver == null) {
                    return;
                }
                DataTransManager transManager = (DataTransManager) receiver.payload;
                // An empty list or node id ends the callback before either outcome is handled.
                // These values are only checked after channelConfig has been resolved.
                if (succeedFiles.isEmpty() || TextUtils.isEmpty(nodeId)) {
                    Logger.warn("DataTransManager", "processDynamicConnectResult: param is null.");
                    return;
                }
                if (!isSuccess) {
                    transManager.removeTransTaskAfterDynamicConn(succeedFiles, nodeId, false, errCode);
                    return;
                }
                // Elapsed milliseconds since transStartTime, narrowed to int. For example, a start
                // at 1,000 and a result at 3,500 report 2,500. Gaps beyond Integer.MAX_VALUE
                // milliseconds (about 24.8 days) wrap when narrowed.
                int costTime = (int) (System.currentTimeMillis() - transManager.transStartTime);
                Logger.reportDynamicConnectResult(nodeId, 0, costTime, succeedFiles.get(0));
                break;
            }
            default:
                return;
        }
    }

    /**
     * Mode 1 only. Handles a failed file-session open. Error codes listed in
     * SessionProxy.errorCodes hand the case to a dialog activity. Otherwise a first failure is
     * resent once. A later failure drops the send task and its cache file, shows a conflict or
     * failure toast for files with a service type, and resets transfer and connection state.
     */
    @Override
    public final void onListRangeUpdate(List<String> fileList, String nodeId, int errCode, int num, boolean isReport) {
        switch (mode) {
            case 1: {
                Logger.warn("DataTransChannel", "[CrossFileTag Send] onFileSessionOpenFailed: nodeId: " + Logger.maskNodeId(nodeId)
                        + ", errCode:" + errCode + ", isReport:" + isReport + ", resendNum:" + num);
                ServiceShareReceiver receiver = ((DataChannelState) owner).channelConfig;
                if (receiver == null) {
                    return;
                }
                // A match returns right after the dialog starts. That skips both the retry and the
                // cleanup below, so the send task stays registered.
                boolean isContain = SessionProxy.errorCodes.contains(errCode);
                DataTransManager transManager = (DataTransManager) receiver.payload;
                Context context;
                if (isContain) {
                    context = transManager.context;
                    if (context == null) {
                        Logger.warn("CommonUtils", "startEmptyActivity: context is null.");
                        return;
                    }
                    Logger.info("CommonUtils", "startDynamicConnectDialog: " + Logger.maskNodeId(nodeId));
                    // The intent names the dialog activity by package and class and carries the
                    // extras FileList, NodeId and ErrorCode. Whatever reads them must use the same
                    // names.
                    Intent intent = new Intent();
                    intent.setClassName("com.hihonor.crossdeviceserviceshare",
                            "com.hihonor.deviceserviceshare.filetrans.DynamicConnectDialog");
                    // putStringArrayListExtra needs an ArrayList, so this cast requires callers to
                    // pass one whenever errCode is in SessionProxy.errorCodes.
                    intent.putStringArrayListExtra("FileList", (ArrayList<String>) fileList);
                    intent.putExtra("NodeId", nodeId);
                    intent.putExtra("ErrorCode", errCode);
                    // A new task is needed to start an activity from a non-activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                if (fileList.isEmpty()) {
                    Logger.warn("DataTransManager", "[CrossFileTag Send] processOpenFileSessionFailed: fileList is empty.");
                    return;
                }
                // The range admits only num 0. A first failure with num 0 resends the first file
                // with resendNum 1. A num of 1 or more, or a negative num, falls through to
                // cleanup. Only the first entry of the list is resent.
                if (num >= 0 && num < 1) {
                    int resendNum = num + 1;
                    // sendFileData receives the peer wrapped in a NameHolder whose name field
                    // carries the node id.
                    NameHolder tempHolder = new NameHolder();
                    tempHolder.name = nodeId;
                    Logger.info("DataTransManager", "processOpenFileSessionFailed: resendNum: " + resendNum + ", errCode: " + errCode);
                    transManager.sendFileData(fileList.get(0), tempHolder, resendNum);
                    return;
                }
                // The task is keyed by node id and the bare name of the first entry. Later entries
                // in the list do not affect the lookup, the removal or the service type.
                String fileName = Logger.getFileName(fileList.get(0));
                Optional<SendTaskInfo> taskOp = FileTransTaskManager.getInstance().findSendTask(nodeId, fileName);
                // A task that is still tracked gets sendDynamicConnectNotify with the error code.
                // The two failure reports, tagged with 2 and num, are sent only when isReport is
                // set.
                if (taskOp.isPresent()) {
                    SendTaskInfo taskInfo = taskOp.get();
                    DataTransManager.getInstance().sendDynamicConnectNotify(taskInfo, errCode);
                    if (isReport) {
                        Logger.warn("ReportUtils", "reportOpenFileSessionFailed: errCode = " + errCode + ", nodeId = "
                                + Logger.maskNodeId(nodeId));
                        Logger.reportOpenFileSessionFailed(fileList.get(0), taskInfo.srcAppName, nodeId, errCode, (short) 2, num);
                        Logger.reportTaskFailed(taskInfo.srcAppName, nodeId, fileList.get(0), errCode);
                    }
                }
                // Task removal and cache-file removal run whether or not the task was found above.
                FileTransTaskManager.getInstance().removeSendTask(nodeId, fileName);
                Logger.removeCacheFile(fileList.get(0));
                // A negative service type skips the conflict checks and toasts. The status reset
                // and removeConnectDevice below still run and receive that negative value.
                int service_type = Logger.getServiceType(fileName);
                if (service_type >= 0) {
                    context = transManager.context;
                    // localUdId holds the udid mapped from the peer's nodeId, and deviceId holds
                    // this device's own udid. If either is missing, hasConflict stays false and
                    // the flow goes on to the running-service check.
                    String localUdId = ProfileProxy.getInstance(context).getUdidByNodeId(nodeId);
                    String deviceId = ProfileProxy.getInstance(context).getLocalUdid();
                    boolean hasConflict = false;
                    if (TextUtils.isEmpty(localUdId) || TextUtils.isEmpty(deviceId)) {
                        Logger.warn("CommonUtils", "hasBusinessConflict: param is null.");
                    } else {
                        String op;
                        // For OCR service types the conflict query uses the OCR business id, and
                        // for all others the general share id. Both ids are later ignored when
                        // they appear in the results.
                        if (ServiceConfig.ocrServiceTypes.contains(service_type)) {
                            op = "crossOcrScanServiceShare";
                        } else {
                            op = "crossDeviceServiceShare";
                        }
                        // The query takes the peer udid, the local udid, the chosen business id
                        // and 1. A null or empty answer also leaves hasConflict false.
                        Set<ConflictionResult> queryConflictServiceList =
                                DccAarApi.checkConflictServiceInfo(context, localUdId, deviceId, op, 1);
                        if (queryConflictServiceList == null || queryConflictServiceList.isEmpty()) {
                            Logger.warn("CommonUtils", "hasBusinessConflict: conflictionResults is null.");
                        } else {
                            // Both sets collapse duplicates, so two results naming the same
                            // business appear once in the toast.
                            CopyOnWriteArraySet<String> srcBusinessSet = new CopyOnWriteArraySet<>();
                            CopyOnWriteArraySet<String> dstBusinessSet = new CopyOnWriteArraySet<>();
                            String deviceNameStr = "";
                            // Results missing a business id, device name, business name or device
                            // udid are skipped. Of the rest, the two share business ids are
                            // ignored. A result on the peer's udid adds its business name to
                            // srcBusinessSet and sets deviceNameStr. A result on the local udid
                            // adds to dstBusinessSet. With several peer matches, deviceNameStr
                            // keeps the name from the last one iterated.
                            for (ConflictionResult result : queryConflictServiceList) {
                                if (result != null && !TextUtils.isEmpty(result.getBusinessId())
                                        && !TextUtils.isEmpty(result.getDeviceName())
                                        && !TextUtils.isEmpty(result.getBusinessName())
                                        && !TextUtils.isEmpty(result.getDeviceUdid())) {
                                    String businessId = result.getBusinessId();
                                    if ("crossDeviceServiceShare".equals(businessId)
                                            || "crossOcrScanServiceShare".equals(businessId)) {
                                        Logger.warn("CommonUtils", "hasBusinessConflict: ignore " + result.getBusinessId());
                                    } else if (result.getDeviceUdid().equals(localUdId)) {
                                        srcBusinessSet.add(result.getBusinessName());
                                        deviceNameStr = result.getDeviceName();
                                    } else if (result.getDeviceUdid().equals(deviceId)) {
                                        dstBusinessSet.add(result.getBusinessName());
                                    }
                                }
                            }
                            // Local conflicts take priority. A non-empty dstBusinessSet shows its
                            // toast with an empty device name. Only otherwise is the peer set
                            // shown, and only if a device name was recorded. For example, an empty
                            // local set and a peer set of {"Video"} from a device named "Tablet"
                            // show one toast for "Tablet" listing "Video".
                            if (dstBusinessSet.size() > 0) {
                                Logger.info("CommonUtils", "hasBusinessConflict: localBusinessSet.size = " + dstBusinessSet.size());
                                DataTransManager.getInstance().showConflictToast("", dstBusinessSet);
                                hasConflict = true;
                            } else if (TextUtils.isEmpty(deviceNameStr) || srcBusinessSet.size() <= 0) {
                                Logger.warn("CommonUtils", "hasBusinessConflict: not has ConflictServiceInfo.");
                            } else {
                                DataTransManager.getInstance().showConflictToast(deviceNameStr, srcBusinessSet);
                                Logger.info("CommonUtils", "hasBusinessConflict: srcBusinessSet.size = " + srcBusinessSet.size());
                                hasConflict = true;
                            }
                        }
                    }
                    // With no conflict found, running services are checked in the same order,
                    // local first and then the peer. The transfer-failed toast appears only when
                    // neither check shows a toast, so each failure here ends in one toast.
                    if (!hasConflict) {
                        boolean hasRunningService = true;
                        Context ctx = transManager.context;
                        String local_id = ProfileProxy.getInstance(ctx).getUdidByNodeId(nodeId);
                        String localUdid = ProfileProxy.getInstance(ctx).getLocalUdid();
                        if (TextUtils.isEmpty(local_id) || TextUtils.isEmpty(localUdid)) {
                            Logger.warn("CommonUtils", "hasOtherRunningService: param is null.");
                            hasRunningService = false;
                        } else {
                            // queryRunningServiceInfo is called with true and the local udid, and
                            // later with false and the peer udid. Logger.convertToBusinessSet
                            // turns each answer into a set of business names.
                            CopyOnWriteArraySet<String> dstBusinessSet = Logger.convertToBusinessSet(
                                    DccAarApi.queryRunningServiceInfo(ctx, true, new ArrayList<>(Arrays.asList(localUdid))));
                            if (dstBusinessSet.size() > 0) {
                                Logger.info("CommonUtils", "hasOtherRunningService: localBusinessSet.size = " + dstBusinessSet.size());
                                DataTransManager.getInstance().showConflictToast("", dstBusinessSet);
                            } else {
                                CopyOnWriteArraySet<String> srcBusinessSet = Logger.convertToBusinessSet(
                                        DccAarApi.queryRunningServiceInfo(ctx, false, new ArrayList<>(Arrays.asList(local_id))));
                                // The peer's name comes from OnlineDeviceManager, not from the
                                // query. An empty name suppresses the peer toast even when
                                // services are running there, and the failure toast is shown
                                // instead.
                                String dstDeviceName = OnlineDeviceManager.getInstance().getDeviceName(nodeId);
                                if (!TextUtils.isEmpty(dstDeviceName) && srcBusinessSet.size() > 0) {
                                    DataTransManager.getInstance().showConflictToast(dstDeviceName, srcBusinessSet);
                                    Logger.info("CommonUtils", "hasOtherRunningService: srcBusinessSet.size = " + srcBusinessSet.size());
                                } else {
                                    Logger.warn("CommonUtils", "hasOtherRunningService: not has ConflictServiceInfo.");
                                    hasRunningService = false;
                                }
                            }
                        }
                        if (!hasRunningService) {
                            transManager.showTransFileFailedToast(OnlineDeviceManager.getInstance().getDeviceName(nodeId));
                        }
                    }
                }
                // Runs for every failure that reaches cleanup, whatever the service type or toast.
                // The transfer status returns to 0, and the peer is removed as a sink connection
                // using the file's service type.
                transManager.setFileTransStatus(0);
                transManager.profileManager.removeConnectDevice("sink", 8, service_type, nodeId);
                break;
            }
            default:
                return;
        }
    }

    /**
     * Mode 1 only. Handles a finished incoming file. The first entry of fileList is joined to the
     * storage path of the owner's context. The full path is posted to the manager's handler as
     * message 3, and the transfer status becomes 2.
     */
    @Override
    public final void onItemsChanged(SessionImpl session, List<String> fileList) {
        switch (mode) {
            case 1: {
                if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.error("DataTransChannel", "[CrossFileTag Rec] onReceiveFileFinished: sessionST is null.");
                    return;
                }
                if (fileList == null || fileList.size() <= 0) {
                    Logger.warn("DataTransChannel", "[CrossFileTag Rec] onReceiveFileFinished: param is null.");
                    return;
                }
                // The path is built before channelConfig is checked, from DataChannelState.context
                // rather than the manager's context.
                String filePath = Logger.getStoragePath(((DataChannelState) owner).context) + "/" + fileList.get(0);
                Logger.info("DataTransChannel", "[CrossFileTag Rec] onReceiveFileFinished.");
                ServiceShareReceiver transReceiver = ((DataChannelState) owner).channelConfig;
                if (transReceiver == null) {
                    return;
                }
                if (TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.warn("DataTransManager", "onFileReceive: session error.");
                    return;
                }
                DataTransManager transManager = (DataTransManager) transReceiver.payload;
                // Any message 3 still queued is removed first. If two files finish before the
                // handler runs, only the second path is delivered.
                if (transManager.handler.hasMessages(3)) {
                    transManager.handler.removeMessages(3);
                }
                transManager.handler.sendMessage(transManager.handler.obtainMessage(3, filePath));
                transManager.setFileTransStatus(2);
                break;
            }
            default:
                return;
        }
    }

    @Override
    public final void onBytesWritten(byte[] data, int resultCode) {
        switch (mode) {
            case 0: {
                MagicLinkChannelState.dispatchBytes((MagicLinkChannelState) owner, data, (byte) 1, resultCode);
                break;
            }
            default:
                return;
        }
    }

    /**
     * Handles the result of sending a bytes message identified by num. Both branches look up the
     * sent payload in SessionRegistry under a key built from num, an integer derived from a prefix
     * array, and the peer id. Mode 0 uses PREFIX_TWO with sessionsByKey, and the data path uses
     * PREFIX_ONE with nodesByKey.
     */
    @Override
    public final void onItemChanged(SessionImpl session, int num, int resultCode) {
        byte[] data;
        switch (mode) {
            case 0: {
                Logger.info("MagicLinkTransChannel", "[MsgTag Send] onSendBytesResult: BytesId: " + num + ", Code: " + resultCode);
                // In mode 0, code 0 needs no further action here. Only failures look up the cached
                // payload and replay it through dispatchBytes.
                if (resultCode == 0) {
                    return;
                }
                // The return value is unused. The cache maps and buildKey are reached as statics.
                SessionRegistry.getInstance();
                byte[] mBData = LogUtil.PREFIX_TWO;
                // Because the two branches use different prefix arrays, the same num from each
                // branch yields distinct keys unless both prefixes convert to the same integer.
                int key = LogUtil.bytesToInt(mBData.clone(), mBData.clone().length);
                String nodeId = session.getPeerDeviceId();
                String keyStr = SessionRegistry.buildKey(num, key, nodeId);
                if (TextUtils.isEmpty(keyStr)) {
                    Logger.error("BytesTransCacheManager", "getBytes: keyStr is null.");
                    data = null;
                } else {
                    data = SessionRegistry.sessionsByKey.get(keyStr);
                }
                // A failed send whose payload is no longer cached is only logged. A payload that
                // is found goes to dispatchBytes with marker 1, as in onBytesWritten, and its
                // entry is then removed under a freshly built key.
                if (data == null) {
                    Logger.error("MagicLinkTransChannel", "[MsgTag Send] onSendBytesResult: Data is null");
                } else {
                    MagicLinkChannelState.dispatchBytes((MagicLinkChannelState) owner, data, (byte) 1, resultCode);
                    String peerDeviceId = session.getPeerDeviceId();
                    String keyStr2 = SessionRegistry.buildKey(num, key, peerDeviceId);
                    if (TextUtils.isEmpty(keyStr2)) {
                        Logger.error("BytesTransCacheManager", "removeBytes: keyStr is null.");
                    } else {
                        SessionRegistry.sessionsByKey.remove(keyStr2);
                    }
                }
                break;
            }
            // Serves every mode other than 0. It needs the cached TypedBytes for num, which
            // carries both the payload and the type value that is passed on failure.
            default: {
                Logger.info("DataTransChannel", "onSendBytesResult: bytesId = " + num + ", code = " + resultCode);
                if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.warn("DataTransChannel", "onSendBytesResult: sessionST or nodeId is null.");
                    return;
                }
                byte[] mBData2 = LogUtil.PREFIX_ONE;
                int mBKey = LogUtil.bytesToInt(mBData2.clone(), mBData2.clone().length);
                SessionRegistry.getInstance();
                String peerDeviceId2 = session.getPeerDeviceId();
                String keyStr3 = SessionRegistry.buildKey(num, mBKey, peerDeviceId2);
                TypedBytes typedBytes = null;
                if (TextUtils.isEmpty(keyStr3)) {
                    Logger.error("BytesTransCacheManager", "getBytesCacheInfo: keyStr is null.");
                } else {
                    typedBytes = SessionRegistry.nodesByKey.get(keyStr3);
                }
                // A missing or empty cache entry ends the callback. A payload that is not
                // service-share data returns here, before the removal below.
                if (typedBytes == null || typedBytes.data.clone().length <= 0) {
                    Logger.warn("DataTransChannel", "onSendBytesResult: cacheInfo is null.");
                    return;
                }
                byte[] bData = typedBytes.data.clone();
                if (!Logger.isServiceShareData(bData)) {
                    return;
                }
                String str;
                SessionRegistry.getInstance();
                String peerDeviceId3 = session.getPeerDeviceId();
                // The entry is removed before decoding, so a payload that then fails to decode is
                // still dropped from the cache.
                String keyStr4 = SessionRegistry.buildKey(num, mBKey, peerDeviceId3);
                if (TextUtils.isEmpty(keyStr4)) {
                    Logger.error("BytesTransCacheManager", "removeBytesCacheInfo: keyStr is null.");
                } else {
                    SessionRegistry.nodesByKey.remove(keyStr4);
                }
                DataTransManager transManager = DataTransManager.getInstance();
                byte[] bData2 = bData.clone();
                str = session.getPeerDeviceId();
                if (!Logger.isServiceShareData(bData2.clone())) {
                    Logger.warn("DataTransManager", "processSendBytesFinished: is not ServiceShare data.");
                    return;
                }
                LogUtil factory;
                synchronized (MessageFactory.class) {
                    if (MessageFactory.instance == null) {
                        MessageFactory.instance = new MessageFactory();
                    }
                    factory = MessageFactory.instance;
                }
                // Decoding follows onRangeRead: the payload length minus the PREFIX_ONE length is
                // passed, together with that prefix length.
                byte[] tagData = mBData2.clone();
                ShareMessage model = factory.decodeParcel(bData2, bData2.length - tagData.length, tagData.length);
                if (model == null) {
                    Logger.warn("DataTransManager", "processSendBytesFinished: model is null.");
                    return;
                }
                // On success, a ServiceShareRequest first updates the profile manager for the peer
                // under the request's operation type: connect status 2, a connecting-timeout entry
                // and the role source. Every decoded model then goes to handleServiceQueryResult
                // if it is a ServiceQueryResponse, and to handleServiceMessage otherwise, with
                // code 0.
                if (resultCode == 0) {
                    if (model instanceof ServiceShareRequest) {
                        ServiceShareRequest request = (ServiceShareRequest) model;
                        transManager.profileManager.updateConnectStatus(2, request.operationType, "source", str);
                        transManager.profileManager.addConnectingStatusTimeoutInfo(request.operationType, str);
                        transManager.profileManager.addPeerDevRoleInfo(request.operationType, str, "source");
                    }
                    if (model instanceof ServiceQueryResponse) {
                        Logger.handleServiceQueryResult((ServiceQueryResponse) model, str, 0);
                        break;
                    }
                    Logger.handleServiceMessage(model, str, 0);
                    break;
                }
                // On failure, processSendFailed receives the cached entry's type in the slot where
                // onRangeRead passes num.
                transManager.processSendFailed(model, str, typedBytes.type, resultCode);
                break;
            }
        }
    }

    /**
     * Mode 1 only. Handles the end of an outgoing file send. With a valid session and file name,
     * it reports success if the file still exists, deletes the cached copy, drops the send task
     * and closes the session. An empty result list only closes the session. Once channelConfig is
     * present, the status becomes 2 in every case, including a null session.
     */
    @Override
    public final void onItemInserted(SessionImpl session, int errCode, List<String> fileNames) {
        switch (mode) {
            case 1: {
                Logger.info("DataTransChannel", "[CrossFileTag Send] onSendFileFinished: errCode = " + errCode);
                ServiceShareReceiver transReceiver = ((DataChannelState) owner).channelConfig;
                if (transReceiver == null) {
                    return;
                }
                DataTransManager transManager = (DataTransManager) transReceiver.payload;
                if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.warn("DataTransManager", "processSendFileFinished: session is null.");
                } else {
                    if (fileNames == null || fileNames.isEmpty() || TextUtils.isEmpty(fileNames.get(0))) {
                        Logger.warn("DataTransManager", "[CrossFileTag Send] processSendFileFinished: succeedFiles is null.");
                        SessionProxy.closeSession(session);
                    } else {
                        String fileName;
                        String filePath;
                        // The first entry may be a bare name or a path. A value without "/" is
                        // treated as a name and resolved under the storage path, so "a.jpg"
                        // becomes the storage path plus "/a.jpg". A value with "/" keeps its path
                        // and takes its name from Logger.getFileName.
                        if (!fileNames.get(0).contains("/")) {
                            Logger.warn("DataTransManager", "processSendFileFinished: magicLink return fileName.");
                            fileName = fileNames.get(0);
                            filePath = Logger.getStoragePath(transManager.context) + "/" + fileName;
                        } else {
                            filePath = fileNames.get(0);
                            fileName = Logger.getFileName(fileNames.get(0));
                        }
                        // Elapsed time is measured from the manager's startTime. Like the file
                        // size, it is narrowed to int in the report entry.
                        long costTime = System.currentTimeMillis() - transManager.startTime;
                        String pendingNodeId = transManager.pendingNodeId;
                        String peerDeviceId = session.getPeerDeviceId();
                        File file = new File(filePath);
                        // The report is built only for an existing regular file. It must come
                        // before removeCacheFile below, because file.length() is read here from
                        // the same path.
                        if (file.exists() && file.isFile()) {
                            try {
                                SendFileSuccessEntry entry = new SendFileSuccessEntry();
                                entry.appName = pendingNodeId;
                                entry.srcDevType = Logger.getLocalDevType();
                                entry.sinkDevType = OnlineDeviceManager.getInstance().getDeviceReportType(peerDeviceId);
                                entry.fileType = (short) Logger.getFileType(file.getName());
                                entry.fileSize = (int) file.length();
                                entry.sendTime = (int) costTime;
                                Logger.info("ReportUtils", "[CrossFileTag Send] sendFileSuccess: fileSize: " + file.length()
                                        + ", speedTime: " + costTime);
                                UeReporter.getInstance();
                                Handler reportHandler = UeReporter.reportHandler;
                                // When UeReporter has no handler yet, this entry is not sent and
                                // initReportHandler is called instead.
                                if (reportHandler != null) {
                                    reportHandler.obtainMessage(9, entry).sendToTarget();
                                } else {
                                    Logger.info("UeReporter", "reportSendFileSuccess...sReportHandler is null");
                                    UeReporter.initReportHandler();
                                }
                            } catch (ClassCastException e) {
                                // Logged only. Cache removal, task removal and session close below
                                // still run.
                                Logger.error("ReportUtils", "reportUeEventSendFileSuccess: catch ClassCastException.");
                            }
                        } else {
                            Logger.warn("ReportUtils", "reportUeEventSendFileSuccess: file not exists.");
                        }
                        Logger.removeCacheFile(filePath);
                        // An empty name skips task removal, but the session is still closed.
                        if (TextUtils.isEmpty(fileName)) {
                            Logger.warn("DataTransManager", "[CrossFileTag Send] processSendFileFinished: fileName is null.");
                        } else {
                            FileTransTaskManager.getInstance().removeSendTask(session.getPeerDeviceId(), fileName);
                        }
                        SessionProxy.closeSession(session);
                    }
                }
                transManager.setFileTransStatus(2);
                break;
            }
            default:
                return;
        }
    }

    /**
     * Called when a session closes. The base class is told first, before the null check. Mode 0
     * drops the session from the owner's list. The data path reads the last error code, then
     * settles pending file sends and peer role state for status 4, and notifies holder listeners
     * for status 2.
     */
    @Override
    public final void removeItem(SessionImpl session) {
        switch (mode) {
            case 0: {
                super.removeItem(session);
                if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.error("MagicLinkTransChannel", "onSessionClosed: session or nodeId is null");
                    return;
                }
                Logger.warn("MagicLinkTransChannel", "onSessionClosed! sessionType:" + Logger.getSessionTypeName(session.status) +
                        ", RouteType:" + Logger.getRouteTypeName(session.getRouteType()) +
                        ", PeerDeviceId:" + Logger.maskNodeId(session.getPeerDeviceId()) +
                        ", isServerSide:" + session.isServerSide());
                ((MagicLinkChannelState) owner).sessions.remove(session);
                break;
            }
            default: {
                super.removeItem(session);
                if (session == null || TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.error("DataTransChannel", "onSessionClosed: session or nodeId is null");
                    return;
                }
                // Read once and used both in the log and as the error code reported for every
                // failed task below.
                int errorCode = LogUtil.getErrorCode();
                Logger.warn("DataTransChannel", ((session.status == 4) ? "[CrossFileTag]" : "") + " onSessionClosed! sessionType:" + Logger.getSessionTypeName(session.status) +
                        ", RouteType:" + Logger.getRouteTypeName(session.getRouteType()) +
                        ", PeerDeviceId:" + Logger.maskNodeId(session.getPeerDeviceId()) +
                        ", isServerSide:" + session.isServerSide() +
                        ", errorCode: " + errorCode);
                if (session.status == 4) {
                    // Each DataTransHolder repeats the work with its own manager. The pending
                    // tasks come from the FileTransTaskManager singleton, and each one is removed
                    // from it as it is reported.
                    for (DataTransHolder holder : ((DataChannelState) owner).listeners) {
                        String peerDeviceId = session.getPeerDeviceId();
                        int routeType = session.getRouteType();
                        FileTransTaskManager taskManager = FileTransTaskManager.getInstance();
                        DataTransManager transManager = holder.manager;
                        Context context = transManager.context;
                        if (context != null && !TextUtils.isEmpty(peerDeviceId)) {
                            // Any send task still registered for the peer when its session closes
                            // counts as failed. It is reported, removed, passed to
                            // sendDynamicConnectNotify and stripped of its cache file. Files with
                            // a non-negative service type also get a transfer-failed toast.
                            ArrayList<SendTaskInfo> failedTasks = FileTransTaskManager.getInstance().getSendTasksByNodeId(peerDeviceId);
                            if (failedTasks.size() > 0) {
                                Logger.error("FileTransTaskManager",
                                        "[CrossFileTag Send] checkSendFileResult:send failed num:" + failedTasks.size());
                                for (SendTaskInfo taskInfo : failedTasks) {
                                    String taskFileName = taskInfo.fileName;
                                    if (!TextUtils.isEmpty(taskFileName)) {
                                        String filePath = Logger.getStoragePath(context) + "/" + taskFileName;
                                        String taskFilePath = taskInfo.srcAppName;
                                        Logger.warn("ReportUtils", "reportFileTransFailed: errCode = " + errorCode
                                                + ", nodeId = " + Logger.maskNodeId(peerDeviceId));
                                        // The report kind is 4 when errorCode equals 735106 and 3
                                        // otherwise, and the last argument is fixed at 1.
                                        Logger.reportOpenFileSessionFailed(filePath, taskFilePath, peerDeviceId, errorCode,
                                                errorCode == 735106 ? (short) 4 : (short) 3, 1);
                                        Logger.reportTaskFailed(taskInfo.srcAppName, taskInfo.nodeId, filePath, errorCode);
                                        taskManager.removeSendTask(peerDeviceId, taskFileName);
                                        DataTransManager.getInstance().sendDynamicConnectNotify(taskInfo, errorCode);
                                        Logger.removeCacheFile(filePath);
                                        if (Logger.getServiceType(taskFileName) >= 0) {
                                            DataTransManager.getInstance().showTransFileFailedToast(
                                                    OnlineDeviceManager.getInstance().getDeviceName(peerDeviceId));
                                        }
                                    } else {
                                        Logger.warn("FileTransTaskManager",
                                                "[CrossFileTag Send] checkSendFileResult: can not get fileName from send file info.");
                                    }
                                }
                            }
                        } else {
                            Logger.warn("FileTransTaskManager", "[CrossFileTag Send] checkSendFileResult: param is null.");
                        }
                        // Peer role cleanup depends on fileTransStatus. A value of 0 only updates
                        // the physical connection type with 1. Any other value removes the peer
                        // role info and the connected device under its recorded role. The status
                        // ends at 0 in both cases, and also when no role info exists.
                        Optional<PeerRoleInfo> roleInfo = transManager.profileManager.getPeerDevRoleInfo(peerDeviceId);
                        if (roleInfo.isPresent()) {
                            PeerRoleInfo roleInfoValue = roleInfo.get();
                            int operationType = roleInfoValue.operationType;
                            String peerRole = roleInfoValue.peerDevRole;
                            // A missing role becomes an empty string, so the log and
                            // removeConnectDevice never receive null.
                            if (TextUtils.isEmpty(peerRole)) {
                                peerRole = "";
                            }
                            int serviceStatus = transManager.serviceStatus.get();
                            int fileTransStatus = transManager.fileTransStatus.get();
                            Logger.info("DataTransManager", "[CrossFileTag] onFileSessionClosed: nodeId: " + Logger.maskNodeId(peerDeviceId) +
                                    ", routeType: " + routeType + ", peerDevRole: " + peerRole + ", operationType: " + operationType +
                                    ", serviceStatus: " + serviceStatus + ", fileTransStatus: " + fileTransStatus);
                            if (fileTransStatus == 0) {
                                transManager.profileManager.updateOnlyPhysicalConnType(1, ProfileProxy.getConnTypeByRouteType(routeType),
                                        operationType, peerDeviceId);
                            } else {
                                DeviceProfileManager profileManager = transManager.profileManager;
                                if (TextUtils.isEmpty(peerDeviceId)) {
                                    Logger.warn("ProfileManager", "removePeerDevRoleInfo: param is null.");
                                } else {
                                    // ProfileRunnable with 2 runs on its own thread, so this
                                    // callback does not wait for it. removeConnectDevice below
                                    // runs synchronously and may run before that thread does.
                                    new Thread(new ProfileRunnable(profileManager, peerDeviceId, 2)).start();
                                }
                                transManager.profileManager.removeConnectDevice(peerRole, ProfileProxy.getConnTypeByRouteType(routeType),
                                        operationType, peerDeviceId);
                            }
                            transManager.setFileTransStatus(0);
                        } else {
                            transManager.setFileTransStatus(0);
                            Logger.warn("DataTransManager", "[CrossFileTag] onFileSessionClosed: connDevInfoOp is null.");
                        }
                    }
                }
                // Status-2 closes reach every listener of every holder's manager. The listener's
                // kind selects the target type: 0 for a ServiceRunningDialog, 1 for a
                // FlipNoticeManager, and any other value for a ServiceOperateActivity.
                if (session.status == 2) {
                    for (DataTransHolder holder: ((DataChannelState) owner).listeners) {
                        String nodeId = session.getPeerDeviceId();
                        for (DataTransListener listener : holder.manager.listeners) {
                            // Every listener is cast to ContainerListener; any other listener
                            // type would throw here.
                            ContainerListener callback = (ContainerListener) listener;
                            int kind = callback.kind;
                            Object target = callback.target;
                            // A break inside this switch leaves only the switch, so the loop still
                            // visits every remaining listener.
                            switch (kind) {
                                case 0: {
                                    Logger.warn("ServiceRunningDialog", "onBytesSessionClosed:" + Logger.maskNodeId(nodeId));
                                    if (TextUtils.isEmpty(nodeId)) {
                                        break;
                                    }
                                    ServiceRunningDialog runningDialog = (ServiceRunningDialog) target;
                                    // A dialog reacts only when it is bound to the closing peer.
                                    // Its service status for that peer is set to 0 as source, its
                                    // state becomes 4, and it quits with 4.
                                    if (!TextUtils.isEmpty(runningDialog.nodeId) && runningDialog.nodeId.equals(nodeId)) {
                                        Logger.warn("ServiceRunningDialog", "sink session close, quit dialog.");
                                        DataTransManager.getInstance().setServiceStatus(runningDialog.nodeId, 0,
                                                runningDialog.serviceType, "source");
                                        runningDialog.state = 4;
                                        runningDialog.quitDialog(4);
                                    }
                                    break;
                                }
                                case 1: {
                                    Logger.warn("FlipNoticeManager", "onBytesSessionClosed:" + Logger.maskNodeId(nodeId));
                                    if (!TextUtils.isEmpty(nodeId)) {
                                        FlipNoticeManager flipNoticeManager = (FlipNoticeManager) target;
                                        // For a matching peer, the listener callback is registered
                                        // again on notSupportService through its proxy. The sink
                                        // service status is set to 0, the singleton's task id and
                                        // operationType (-1) are reset, and an error toast uses
                                        // the manager's state and device name. The break after
                                        // this work skips the mismatch log, which runs only for an
                                        // empty or different node id.
                                        if (!TextUtils.isEmpty(flipNoticeManager.nodeId) && nodeId.equals(flipNoticeManager.nodeId)) {
                                            Logger.info("FlipNoticeManager", "[FlipTag] processSessionClosed.");
                                            FlipNoticeService notSupportService = flipNoticeManager.notSupportService;
                                            if (notSupportService != null) {
                                                try {
                                                    FlipNoticeCallback noticeCallback = flipNoticeManager.callback;
                                                    ((FlipNoticeServiceProxy) notSupportService).registerListener(noticeCallback);
                                                } catch (RemoteException e) {
                                                    Logger.error("FlipNoticeManager", "[FlipTag] processSessionClosed: catch RemoteException.");
                                                }
                                            } else {
                                                Logger.warn("FlipNoticeManager", "[FlipTag] processSessionClosed: mAppNotSupportService is null.");
                                            }
                                            DataTransManager.getInstance().setServiceStatus(flipNoticeManager.nodeId, 0, flipNoticeManager.state, "sink");
                                            DataTransManager.getInstance().resetTaskId();
                                            DataTransManager.getInstance().operationType = -1;
                                            DataTransManager.getInstance().showErrorToast(flipNoticeManager.state, flipNoticeManager.devName);
                                            break;
                                        }
                                    }
                                    Logger.warn("FlipNoticeManager", "onBytesSessionClosed: nodeId not match.");
                                    break;
                                }
                                default: {
                                    boolean status = false;
                                    Logger.warn("ServiceOperateActivity", "onBytesSessionClosed:" + Logger.maskNodeId(nodeId));
                                    if (TextUtils.isEmpty(nodeId)) {
                                        break;
                                    }
                                    ServiceOperateActivity runningDialog = (ServiceOperateActivity) target;
                                    // The activity reacts only when its request came from the
                                    // closing peer.
                                    if (runningDialog.request != null && !TextUtils.isEmpty(runningDialog.request.srcNodeId)) {
                                        if (!nodeId.equals(runningDialog.request.srcNodeId)) {
                                            break;
                                        }
                                        // checkSelfPermission returns 0 when permission is
                                        // granted. Any other value requests POST_NOTIFICATIONS
                                        // with request code 100 and ends here, without the toast
                                        // or finishing.
                                        if (ContextCompat.checkSelfPermission(runningDialog, "android.permission.POST_NOTIFICATIONS") != 0) {
                                            Logger.info("ServiceOperateActivity", "request post notification");
                                            ActivityCompat.requestPermissions(runningDialog,
                                                    new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
                                        } else {
                                            status = true;
                                        }
                                        if (!status) {
                                            break;
                                        }
                                        // With permission granted, the error toast uses the
                                        // request's operation type and source device name. The
                                        // activity then finishes after sending error info for its
                                        // task with 3 and 2407.
                                        DataTransManager.getInstance().showErrorToast(runningDialog.request.operationType, runningDialog.request.srcDevName);
                                        runningDialog.finishAndSendErrorInfo(runningDialog.request, runningDialog.taskId, 3, 2407);
                                    } else {
                                        Logger.warn("ServiceOperateActivity", "onBytesSessionClosed: CameraRequest SrcNodeId is null.");
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Called when a session opens, after the base class is told. Mode 0 records the session once,
     * resets CameraZenroTixManager, starts a LeaseSessionThread and re-arms the owner's timeout.
     * The data path checks status-4 sessions against each manager's service and transfer state,
     * then starts a LeaseSessionThread for any session that has a peer id.
     */
    @Override
    public final void addItem(SessionImpl session) {
        switch (mode) {
            case 0: {
                super.addItem(session);
                if (TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.error("MagicLinkTransChannel", "onSessionOpened: session or nodeId is null");
                } else {
                    Logger.info("MagicLinkTransChannel", "onSessionOpened: sessionType:" + Logger.getSessionTypeName(session.status) +
                            ", RouteType:" + Logger.getRouteTypeName(session.getRouteType()) +
                            ", PeerDeviceId:" + Logger.maskNodeId(session.getPeerDeviceId()) +
                            ", isServerSide:" + session.isServerSide());
                    // The contains check keeps the owner's list free of duplicates when the open
                    // callback repeats for one session.
                    if (!((MagicLinkChannelState) owner).sessions.contains(session)) {
                        ((MagicLinkChannelState) owner).sessions.add(session);
                    }
                    CameraZenroTixManager.getInstance().resetState();
                    LeaseSessionThread checkThread = new LeaseSessionThread(session);
                    checkThread.start();
                    // Only one timeout per owner is pending. Any earlier timer and task are
                    // cancelled, then a new Timer runs a new TimeoutTask after 60000 ms. A fresh
                    // Timer is needed because a cancelled java.util.Timer accepts no more tasks.
                    // Two sessions opened 10 s apart leave one deadline, 60 s after the second;
                    // the first onData cancels it.
                    synchronized (MagicLinkChannelState.lock) {
                        if (((MagicLinkChannelState) owner).timeoutScheduled) {
                            if (((MagicLinkChannelState) owner).timer != null) {
                                ((MagicLinkChannelState) owner).timer.cancel();
                            }
                            if (((MagicLinkChannelState) owner).timeoutTask != null) {
                                ((MagicLinkChannelState) owner).timeoutTask.cancel();
                            }
                            ((MagicLinkChannelState) owner).timeoutScheduled = false;
                        }
                        ((MagicLinkChannelState) owner).timer = new Timer();
                        ((MagicLinkChannelState) owner).timeoutTask = new TimeoutTask();
                        ((MagicLinkChannelState) owner).timer.schedule(((MagicLinkChannelState) owner).timeoutTask, 60000L);
                        ((MagicLinkChannelState) owner).timeoutScheduled = true;
                    }
                }
                break;
            }
            default: {
                super.addItem(session);
                if (TextUtils.isEmpty(session.getPeerDeviceId())) {
                    Logger.error("DataTransChannel", "onSessionOpened: session or nodeId is null");
                } else {
                    Logger.info("DataTransChannel", ((session.status == 4) ? "[CrossFileTag]" : "") + " onSessionOpened: sessionType:" + Logger.getSessionTypeName(session.status) +
                            ", RouteType:" + Logger.getRouteTypeName(session.getRouteType()) +
                            ", PeerDeviceId:" + Logger.maskNodeId(session.getPeerDeviceId()) +
                            ", isServerSide:" + session.isServerSide());
                    // For a status-4 session, each holder's manager decides whether to keep it. If
                    // neither serviceStatus nor fileTransStatus is 1, the pre-built file session
                    // is closed. Otherwise a known operation type updates the physical connection
                    // type with 0. For example, serviceStatus 0 with fileTransStatus 1 keeps the
                    // session.
                    for (DataTransHolder holder : ((DataChannelState) owner).listeners) {
                        String nodeId = session.getPeerDeviceId();
                        int conSessionState = session.status;
                        int routeType = session.getRouteType();
                        if (conSessionState == 4) {
                            DataTransManager transManager = holder.manager;
                            int operationType = -1;
                            int serviceStatus = transManager.serviceStatus.get();
                            int fileTransStatus = transManager.fileTransStatus.get();
                            if (serviceStatus != 1 && fileTransStatus != 1) {
                                Logger.warn("DataTransManager", "[CrossFileTag] onSessionOpened: service not running, close the file session.");
                                transManager.closePreBuildFileSession(nodeId);
                            } else {
                                Optional<PeerRoleInfo> connDevInfoOp = transManager.profileManager.getPeerDevRoleInfo(nodeId);
                                if (connDevInfoOp.isPresent()) {
                                    operationType = connDevInfoOp.get().operationType;
                                }
                                // operationType stays -1 when the peer has no role info, and the
                                // connection type is then left unchanged.
                                if (operationType != -1) {
                                    transManager.profileManager.updateOnlyPhysicalConnType(0, ProfileProxy.getConnTypeByRouteType(routeType),
                                            operationType, nodeId);
                                }
                                Logger.info("DataTransManager", "[CrossFileTag] onSessionOpened: serviceStatus: " + serviceStatus + ", fileTransStatus: " + fileTransStatus + ", operationType: " + operationType);
                            }
                        }
                    }
                    // Started for every session that has a peer id, whatever its status, after all
                    // holders have run.
                    LeaseSessionThread rangeThread = new LeaseSessionThread(session);
                    rangeThread.start();
                }
                break;
            }
        }
    }

    /**
     * Mode 1 only. The error is only logged, with an extra line for status-4 sessions, and no
     * state changes.
     */
    @Override
    public final void onItemUpdated(SessionImpl session, int errCode) {
        switch (mode) {
            case 1: {
                Logger.error("DataTransChannel", "onTransError: " + session + ", errCode = " + errCode);
                if (session.status == 4) {
                    Logger.error("DataTransChannel", "[CrossFileTag Send] onTransError: send file failed.");
                }
                break;
            }
            default:
                return;
        }
    }
}
