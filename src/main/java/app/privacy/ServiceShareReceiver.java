/*
 * Receives share protocol messages and control-center card commands, and also builds shadow
 * renderers and filters sessions; `kind` and `payload`, set at construction, decide which of these
 * roles an instance serves. onModel branches on the message type id, casts the message to its
 * protocol class and either handles it inline or hands it to `DataTransManager`. A service query
 * is answered with base services 0 and 1 plus any lens pages the lens content provider reports.
 * Start-service and share results update connection status, post user-experience reports through
 * UeReporter's handler, and drive toasts, the dynamic capsule and the running dialog. connect and
 * disConnect act only on the two cross-device business ids, and createDrawable and connect each
 * need the payload type their constructor stores.
 */
package app.privacy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;
import com.hihonor.controlcenter_aar.ControlCenterCallBack;
import com.hihonor.controlcenter_aar.DccAarApi;
import com.hihonor.controlcenter_aar.bean.CallBusinessCmd;

import lifecycle.AnalyticsManager;
import app.lifecycle.SessionFilter;
import app.lifecycle.SessionImpl;
import app.profile.ProfileProxy;
import app.stream.LogUtil;
import capsule.DynamicCapsuleManager;
import channel.ModelListener;
import common.types.Logger;
import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.DynamicCapsuleNotify;
import ixrilix.protocol.FileSendFailedNotify;
import ixrilix.protocol.FileSendNotify;
import ixrilix.protocol.ServiceQueryRequest;
import ixrilix.protocol.ServiceQueryResponse;
import ixrilix.protocol.ServiceShareRequest;
import ixrilix.protocol.ServiceShareResult;
import ixrilix.protocol.StartServiceResult;
import datatrans.DataTransListener;
import datatrans.DataTransManager;
import dfx.reporter.DfxReporter;
import dfx.reporter.UeReporter;
import devices.DeviceProfileManager;
import devices.OnlineDevice;
import devices.OnlineDeviceManager;
import dragdrop.ContainerListener;
import dragdrop.ControlCenterManager;
import magiclink.service.MagicLinkServiceManager;
import message.ShareMessage;
import report.entry.RecQueryServiceReqEntry;
import report.entry.RecServiceShareResultEntry;
import scan.ScanConfig;
import shadow.AveragedShadowRenderer;
import shadow.BaseShadowRenderer;
import shadow.EmptyShadowRenderer;
import shadow.LayeredShadowRenderer;
import shadow.ShadowConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One class serves several callback interfaces. Each instance uses only the methods that fit its
 * payload: shadow instances call createDrawable, control-center instances call connect, and any
 * instance may receive messages or filter sessions.
 */
public final class ServiceShareReceiver
    implements ModelListener, ControlCenterCallBack, SessionFilter {
    /**
     * Its type depends on the constructor used. The no-argument constructor stores a
     * `ShadowConfig` for createDrawable, and the manager constructor stores the
     * `ControlCenterManager` that connect reads. Calling a method that expects the other type
     * fails with `ClassCastException`.
     */
    public final Object payload;
    /**
     * Only matches reads this field. Kind 5 accepts any non-null session, and every other kind
     * defers to the session's isForST. The convenience constructors use 7 and 3, so they take the
     * isForST branch.
     */
    public int kind;

    /**
     * General constructor: the kind and payload must agree with the methods later called on the
     * instance, because nothing checks them here.
     */
    public ServiceShareReceiver(int i, Object payload) {
        this.kind = i;
        this.payload = payload;
    }

    /**
     * Shadow instance: kind 7 with a fresh `ShadowConfig`. Its fields are read only later, when
     * createDrawable runs.
     */
    public ServiceShareReceiver() {
        this(7, new ShadowConfig());
    }

    /**
     * Control-center instance: kind 3 with the manager whose context connect uses to initialise
     * services and which keeps the last card command.
     */
    public ServiceShareReceiver(ControlCenterManager controlCenterManager) {
        this(3, controlCenterManager);
    }

    @Override
    public final boolean matches(SessionImpl sessionImpl) {
        // For any kind but 5 the session is dereferenced directly, so a null session throws
        // `NullPointerException` there instead of yielding false.
        switch (this.kind) {
            case 5:
                return sessionImpl != null;
            default:
                return sessionImpl.isForST();
        }
    }

    /**
     * Each case casts the message to the class its type id implies and returns on its own. An id
     * without a case is only logged, so unknown messages never reach the managers.
     */
    @Override // channel.ModelListener
    public final void onModel(ShareMessage defaultShareMessage) {
        switch (defaultShareMessage.getTypeId()) {
            case 17:
                Logger.info("ByesTransChannelReceiver", "receive: QUERY_SERVICE_REQUEST.");
                // Query handling runs inline here. The request is reported first, then checked for
                // capability, and only then answered.
                DataTransManager dataTransManager = DataTransManager.getInstance();
                ServiceQueryRequest serviceQueryRequest =
                    (ServiceQueryRequest) defaultShareMessage;
                // The traceId is only stored for DFX reporting when present, so a null id leaves
                // the previous DfxReporter.traceId in place. HiTrace.setId still runs with it.
                HiTraceId id = HiTrace.getId();
                DfxReporter.getInstance();
                if (id == null) {
                    Logger.error("DfxReporter", "setTraceId: traceId is null.");
                } else {
                    DfxReporter.traceId = id;
                }
                HiTrace.setId(id);
                // The business status check is scheduled before any validation, so it runs even
                // when the request is rejected below.
                dataTransManager.checkBusinessStatusLater();
                String srcNodeId = serviceQueryRequest.srcNodeId;
                // Without a source node there is nowhere to send a response. The request is
                // dropped before any report entry is built.
                if (TextUtils.isEmpty(srcNodeId)) {
                    Logger.warn("DataTransManager", "onRecServiceQueryRequest: srcNodeId is null.");
                    return;
                }
                Logger.info(
                    "DataTransManager", "onRecServiceQueryRequest: " + serviceQueryRequest
                        .toString());
                String srcAppName = serviceQueryRequest.srcAppName;
                // The requester's device type is converted to the report encoding. The sink type
                // comes from the local device.
                int srcDevType = OnlineDevice.toReportDevType(serviceQueryRequest.srcDevType);
                RecQueryServiceReqEntry reqEntry = new RecQueryServiceReqEntry();
                reqEntry.appName = srcAppName;
                reqEntry.srcDevType = srcDevType;
                reqEntry.sinkDevType = Logger.getSrcDevType();
                // isSupport and isSwitchOn move together: both 1 when service share is supported,
                // both 0 when it is not.
                reqEntry.isSupport = LogUtil.supportsDevCapabilityEight() ? 1 : 0;
                reqEntry.isSwitchOn = LogUtil.supportsDevCapabilityEight() ? 1 : 0;
                // getInstance is called only for its side effect, and the handler is read as a
                // static field. When the handler is null this entry is not queued; only the
                // handler is initialised, for later reports.
                UeReporter.getInstance();
                Handler reportHandler = UeReporter.reportHandler;
                if (reportHandler != null) {
                    reportHandler.obtainMessage(1, reqEntry).sendToTarget();
                } else {
                    Logger.info("UeReporter", "reportRecQueryServiceReq...sReportHandler is null");
                    UeReporter.initReportHandler();
                }
                // The report above is posted before this check, so an unsupported device still
                // produces an entry with isSupport 0. It then sends no response and releases the
                // serviceShare analytics entry.
                if (!LogUtil.supportsDevCapabilityEight()) {
                    Logger.error(
                        "DataTransManager", "onRecServiceQueryRequest: is not support device "
                            + "service share.");
                    AnalyticsManager.getInstance().release("serviceShare");
                    return;
                }
                // The request's app name and process id are copied into the response so the
                // requester can match the answer to its caller.
                Context context = dataTransManager.context;
                String requestAppName = serviceQueryRequest.srcAppName;
                int requestProcessId = serviceQueryRequest.srcAppProcessId;
                ServiceQueryResponse response = new ServiceQueryResponse();
                // Services 0 and 1 are always offered, and lens services are appended after them.
                // With two matching lens pages, for example, the array sent has four entries,
                // starting with 0 and 1.
                ArrayList<Integer> supportServices = new ArrayList<>(Arrays.asList(0, 1));
                ArrayList<Integer> lensServices = new ArrayList<>();
                // Labelled block: every failure in the lens query breaks out of it, and the
                // response is then built with the base services only.
                queryLens:
                if (context == null) {
                    Logger.warn("OcrScanUtils", "queryHonorLensAllService: context is null.");
                } else {
                    try {
                        ContentResolver contentResolver = context.getContentResolver();
                        Bundle extras = new Bundle();
                        extras.putString("queryUri",
                            "content://com.hihonor.lens.provider.LensSupportProvider/home/inquireMultiPages");
                        // The first call to the lens provider. A null bundle ends the query
                        // without lens services.
                        Bundle queryResult = contentResolver.call("com.hihonor.lens.provider.LensSupportProvider",
                            "inquireMultiPages", null, extras);
                        if (queryResult == null) {
                            Logger.warn("OcrScanUtils", "queryHonorLensAllService: result is null.");
                            break queryLens;
                        }
                        boolean isValid = queryResult.getBoolean("sync_result_is_valid", false);
                        // Counts the repeat calls. It is logged with the page list once a valid
                        // result arrives.
                        int waitCount = 0;
                        // ask the lens provider again until its result is valid, three more times at most
                        while (!isValid) {
                            try {
                                // Waits 100 ms before each repeat. An answer that stays invalid
                                // costs three sleeps, about 300 ms on this thread, before the
                                // query gives up.
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                Logger.warn("OcrScanUtils",
                                    "queryHonorLensAllService: catch InterruptedException.");
                                // If the wait is interrupted, the lens query is abandoned and the
                                // response keeps only the base services.
                                break queryLens;
                            }
                            waitCount++;
                            // Each repeat sends the same request bundle. A null answer at any
                            // point ends the query as the first call does.
                            queryResult = contentResolver.call("com.hihonor.lens.provider.LensSupportProvider",
                                "inquireMultiPages", null, extras);
                            if (queryResult == null) {
                                Logger.warn("OcrScanUtils", "queryHonorLensAllService: result is null.");
                                break queryLens;
                            }
                            isValid = queryResult.getBoolean("sync_result_is_valid", false);
                            // Trace: with the first answer invalid, repeats 1 and 2 that stay
                            // invalid loop again, and repeat 3 invalid breaks out. A valid answer
                            // on repeat n leaves the loop with waitCount n.
                            if (!isValid && waitCount == 3) {
                                Logger.error("OcrScanUtils", "queryHonorLensAllService: result not valid.");
                                break queryLens;
                            }
                        }
                        Logger.info("OcrScanUtils", "queryHonorLensAllService: supportPages: "
                            + queryResult.get("supportPages") + ", wait count: " + waitCount);
                        // Pages are read only after a valid result. A null or empty list leaves
                        // lensServices empty, and the response then carries only the base
                        // services.
                        ArrayList<String> supportPages = queryResult.getStringArrayList("supportPages");
                        if (supportPages != null && !supportPages.isEmpty()) {
                            // Iterates ScanConfig.SUPPORTED_PAGES rather than the provider list, so the
                            // order of the lens services follows LENS_PAGES and unknown provider
                            // pages are ignored.
                            for (int i = 0; i < ScanConfig.SUPPORTED_PAGES.size(); i++) {
                                // Supported pages missing from the provider's list are logged and
                                // skipped, so lensServices holds at most one entry per configured
                                // page.
                                if (supportPages.contains(ScanConfig.SUPPORTED_PAGES.get(i))) {
                                    // service type of the supported lens page
                                    lensServices.add(androidx.activity.OutlinedHelpers.operationTypeOfLensPage((String) ScanConfig.SUPPORTED_PAGES.get(i)));
                                } else {
                                    Logger.error("OcrScanUtils", "queryHonorLensAllService: not support "
                                        + (String) ScanConfig.SUPPORTED_PAGES.get(i));
                                }
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // A provider call that throws either of these ends the lens query, and the
                        // response falls back to the base services.
                        Logger.warn("OcrScanUtils", "queryHonorLensAllService: catch IllegalArgumentException.");
                    } catch (SecurityException e) {
                        Logger.warn("OcrScanUtils", "queryHonorLensAllService: catch SecurityException.");
                    }
                }
                // Lens services, when present, are appended after the two base services.
                if (!lensServices.isEmpty()) {
                    supportServices.addAll(lensServices);
                }
                Logger.info("ProtocolParseUtils", "getServiceQueryResponse: support service list: "
                    + supportServices);
                // The boxed list is turned into the int array the protocol message carries.
                response.serviceIdArray = supportServices.stream().mapToInt(Integer::valueOf).toArray().clone();
                response.srcAppName = requestAppName;
                response.srcAppProcessId = requestProcessId;
                // The response names this device as the sink by node id, device name and device
                // type.
                response.sinkNodeId = MagicLinkServiceManager.getInstance().getLocalNodeId();
                response.sinkDevName = MagicLinkServiceManager.getInstance().getLocalDeviceName();
                response.sinkDevType = Logger.getDeviceTypeName();
                // The response is sent to the node that asked, using the srcNodeId checked above.
                dataTransManager.sendBytesData(response, srcNodeId, 0);
                return;
            case 21:
                // A file send notice is only logged. No state changes on it.
                Logger.info("ByesTransChannelReceiver", "receive: FILE_SEND_NOTIFY: " + ((
                    FileSendNotify) defaultShareMessage));
                return;
            case 22:
                Logger.warn("ByesTransChannelReceiver", "receive: FILE_SEND_FAILED_NOTIFY.");
                DataTransManager notifyManager = DataTransManager.getInstance();
                FileSendFailedNotify fileSendFailedNotify =
                    (FileSendFailedNotify) defaultShareMessage;
                // Only failures from the cross-device share package are acted on. Notices from any
                // other app return silently.
                if (TextUtils.isEmpty(fileSendFailedNotify.srcAppName)
                    || !"com.hihonor.crossdeviceserviceshare".equals(
                    fileSendFailedNotify.srcAppName)) {
                    return;
                }
                Logger.error("DataTransManager", "onRecFileSendFailedNotify: " + fileSendFailedNotify);
                // Marks file transfer as not active (a successful share result sets 1) and removes
                // the failing sink from the connected devices. lastErrorCode is passed as the
                // operation because the start-result branch stores the operation type in it.
                notifyManager.setFileTransStatus(0);
                notifyManager.profileManager.removeConnectDevice("source", 8,
                    notifyManager.lastErrorCode, fileSendFailedNotify.sinkNodeId);
                return;
            case 33:
                Logger.info("ByesTransChannelReceiver", "receive: SERVICE_SHARE_REQUEST.");
                // Share requests are handled entirely by `DataTransManager`.
                DataTransManager.getInstance().onRecServiceShareRequest((ServiceShareRequest) defaultShareMessage);
                return;
            case 34: {
                Logger.info("ByesTransChannelReceiver", "receive: START_SERVICE_RESULT.");
                DataTransManager startManager = DataTransManager.getInstance();
                StartServiceResult startServiceResult = (StartServiceResult) defaultShareMessage;
                // As with failure notices, results from any other app are ignored.
                if (TextUtils.isEmpty(startServiceResult.srcAppName)
                    || !"com.hihonor.crossdeviceserviceshare".equals(startServiceResult.srcAppName)) {
                    return;
                }
                String nodeId = startServiceResult.sinkNodeId;
                int operationType = startServiceResult.operationType;
                // On success the error code reported is 0, so any errorCode a successful result
                // carries is not reported.
                int reportErrorCode = 0;
                if (startServiceResult.result != 0) {
                    reportErrorCode = startServiceResult.errorCode;
                }
                int dataSrcType = startServiceResult.dataSrcType;
                // dataSrcType chooses the report. A value of 1 reports a start result; 2 and 3
                // report a user confirmation with the converted source type; other values report
                // nothing here.
                if (dataSrcType == 1) {
                    Logger.reportStartResult(operationType, reportErrorCode, nodeId);
                } else if (dataSrcType == 2 || dataSrcType == 3) {
                    int reportDataSrc = Logger.convertDataSrcType(dataSrcType);
                    int remoteDevType = OnlineDeviceManager.getInstance()
                        .getDeviceReportType(startServiceResult.sinkNodeId);
                    Logger.reportUserConfirm(1, Logger.getSrcDevType(), remoteDevType, operationType, 0,
                        reportDataSrc, reportErrorCode);
                }
                String sinkDevName = startServiceResult.sinkDevName;
                String taskId;
                // A missing taskId becomes the empty string. The running dialog below is then
                // skipped, because it needs a taskId.
                if (TextUtils.isEmpty(startServiceResult.taskId)) {
                    taskId = "";
                } else {
                    taskId = startServiceResult.taskId;
                }
                int result = startServiceResult.result;
                // Failure path: log the failure, drop the connected device, then tell the user.
                // Every failure returns before the success steps below.
                if (result != 0) {
                    int failedCode = startServiceResult.errorCode;
                    String extraInfo = "";
                    if (!TextUtils.isEmpty(startServiceResult.extraInfo)) {
                        extraInfo = startServiceResult.extraInfo;
                    }
                    Logger.error("DataTransManager", "onRecStartServiceResult: result: " + startServiceResult.result
                        + ", errorCode: " + failedCode + ", taskId: " + taskId
                        + ", sinkDevName: " + LogUtil.maskString(sinkDevName) + ", operation: "
                        + operationType + ", NodeId: " + Logger.anonymizeNodeId(nodeId)
                        + ", dataSrc: " + startServiceResult.dataSrcType + ", extraInfo: "
                        + (TextUtils.isEmpty(extraInfo) ? "null" : extraInfo));
                    // The failing sink is removed under the operation type of this result.
                    startManager.profileManager.removeConnectDevice("source", 8, operationType,
                        startServiceResult.sinkNodeId);
                    String toastInfo = Logger.createStartFailedToastInfo(startManager.context, sinkDevName,
                        extraInfo, operationType, failedCode);
                    // Without toast text the failure is neither answered to the control center nor
                    // toasted.
                    if (TextUtils.isEmpty(toastInfo)) {
                        Logger.error("DataTransManager",
                            "onRecStartServiceResult: createStartFailedToastInfo failed.");
                        return;
                    }
                    // Requests from source type 1 get their failure back through the control
                    // center. Other sources get a toast posted on the manager's handler.
                    if (startServiceResult.dataSrcType == 1) {
                        ControlCenterManager.getInstance().replyFail(startServiceResult.operationType,
                            failedCode, toastInfo);
                        return;
                    }
                    // A pending toast message 9 is removed first, so only the newest failure text
                    // is shown.
                    if (startManager.handler.hasMessages(9)) {
                        startManager.handler.removeMessages(9);
                    }
                    Handler toastHandler = startManager.handler;
                    toastHandler.sendMessage(toastHandler.obtainMessage(9, toastInfo));
                    return;
                }
                // Successful starts from source type 1 are confirmed to the control center, using
                // the timestamp of the command that connect stored.
                if (startServiceResult.dataSrcType == 1 && result == 0) {
                    ControlCenterManager controlCenterManager = ControlCenterManager.getInstance();
                    int replyOperation = startServiceResult.operationType;
                    CallBusinessCmd callBusinessCmd = controlCenterManager.callBusinessCmd;
                    // With no stored command, or before the manager is initialised, the
                    // confirmation is only logged as an error and the success steps continue.
                    if (callBusinessCmd == null) {
                        Logger.error("ControlCenterManager", "replySuccessResult: mCallBusinessCmd is null.");
                    } else if (!controlCenterManager.initialized) {
                        Logger.error("ControlCenterManager", "replySuccessResult: has not init.");
                    } else {
                        String serviceId;
                        // Operation type 0 maps to the device share business id and every other
                        // type to the OCR scan id, mirroring connect, which sends 0 and 6 for
                        // these two ids.
                        if (replyOperation == 0) {
                            serviceId = "crossDeviceServiceShare";
                        } else {
                            serviceId = "crossOcrScanServiceShare";
                        }
                        Logger.info("ControlCenterManager",
                            "replySuccessResult: operationType: " + replyOperation + ", serviceId: " + serviceId
                                + ", result: " + DccAarApi.replySuccessResult(callBusinessCmd.getTimestamp(),
                                serviceId));
                    }
                }
                // A capsule still showing is stopped, with a check against this sink's node id.
                if (DynamicCapsuleManager.getInstance().capsuleShowing) {
                    DynamicCapsuleManager.getInstance().stopDynamicCapsuleServiceWithCheck(startServiceResult.sinkNodeId);
                }
                int sourceType = startServiceResult.dataSrcType;
                // Source types 4 and 5 also record the peer's role before the status update.
                if (sourceType == 4 || sourceType == 5) {
                    startManager.profileManager.addPeerDevRoleInfo(operationType, startServiceResult.sinkNodeId,
                        "source");
                }
                // The sink is marked connected (1) for this operation in both the profile manager
                // and the service status.
                startManager.profileManager.updateConnectStatus(1, operationType, "source",
                    startServiceResult.sinkNodeId);
                DataTransManager.getInstance().setServiceStatus(nodeId, 1, operationType, "source");
                startManager.lastNodeId = nodeId;
                startManager.lastTaskInfo = taskId;
                // These three values persist for later messages. lastErrorCode receives the
                // operation type, which the file-send-failed branch passes back as the operation.
                startManager.lastErrorCode = operationType;
                Logger.info("DataTransManager", "onRecStartServiceResult: sinkDevName: "
                    + LogUtil.maskString(sinkDevName) + ", operation: " + operationType
                    + ", taskId: " + taskId + ", NodeId: " + Logger.anonymizeNodeId(nodeId)
                    + ", dataSrc: " + startServiceResult.dataSrcType);
                Context serviceContext = startManager.context;
                // The running dialog needs a context, a node id and a task id. When any is missing
                // it is skipped, but the status updates above have already run.
                if (serviceContext != null && !TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(taskId)) {
                    Logger.info("CommonUtils", "startServiceRunningDialog.");
                    Intent intent = new Intent();
                    intent.setClassName("com.hihonor.crossdeviceserviceshare",
                        "com.hihonor.deviceserviceshare.controlcenter.ServiceRunningDialog");
                    // Starting an activity from a non-activity context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("sinkDevName", TextUtils.isEmpty(sinkDevName) ? "" : sinkDevName);
                    intent.putExtra("serviceType", operationType);
                    intent.putExtra("nodeId", nodeId);
                    intent.putExtra("taskId", taskId);
                    serviceContext.startActivity(intent);
                } else {
                    Logger.error("CommonUtils", "startServiceRunningDialog: param is null.");
                }
                // A retryCount of 1 marks a started remote service. disConnect reads it to choose
                // between quitting the remote service and the local one.
                startManager.retryCount = 1;
                return;
            }
            case 35:
                Logger.info("ByesTransChannelReceiver", "receive: CANCEL_SERVICE_NOTIFY.");
                // Cancel notices are handled entirely by `DataTransManager`.
                DataTransManager.getInstance().onRecCancelServiceNotify((CancelServiceNotify) defaultShareMessage);
                return;
            case 36: {
                Logger.info("ByesTransChannelReceiver", "receive: SERVICE_SHARE_RESULT.");
                DataTransManager shareManager = DataTransManager.getInstance();
                ServiceShareResult serviceShareResult = (ServiceShareResult) defaultShareMessage;
                // Only results from the cross-device share package are processed.
                if (TextUtils.isEmpty(serviceShareResult.srcAppName)
                    || !"com.hihonor.crossdeviceserviceshare".equals(serviceShareResult.srcAppName)) {
                    return;
                }
                Logger.info("DataTransManager", "onRecServiceShareResult: " + serviceShareResult.toString());
                int shareErrorCode = serviceShareResult.errorCode;
                // These four error codes also show a cancel toast. Reporting, the status reset and
                // the listener calls below still run for them.
                if (shareErrorCode == 2405 || shareErrorCode == 2403 || shareErrorCode == 2409
                    || shareErrorCode == 2410) {
                    String sinkDevName = serviceShareResult.sinkDevName;
                    shareManager.showCancelServiceToast(serviceShareResult.operationType, sinkDevName);
                }
                // Only a successful share marks file transfer active and starts the dynamic
                // capsule, keyed by the sink's udid looked up from its node id.
                if (serviceShareResult.result == 0) {
                    shareManager.setFileTransStatus(1);
                    Context shareContext = shareManager.context;
                    DynamicCapsuleManager.startDynamicCapsuleService(shareContext,
                        serviceShareResult.operationType, 1,
                        ProfileProxy.getInstance(shareContext).getUdidByNodeId(serviceShareResult.sinkNodeId));
                }
                String sinkNodeId = serviceShareResult.sinkNodeId;
                int shareOperation = serviceShareResult.operationType;
                int shareResultCode = serviceShareResult.errorCode;
                RecServiceShareResultEntry resultEntry = new RecServiceShareResultEntry();
                resultEntry.srcDevType = Logger.getSrcDevType();
                resultEntry.sinkDevType = OnlineDeviceManager.getInstance().getDeviceReportType(sinkNodeId);
                resultEntry.serviceType = shareOperation;
                // The result is reduced to 0 for success and 1 for any nonzero code, while the
                // exact code stays in errorCode. For example, errorCode 2403 gives result 1 with
                // errorCode 2403.
                resultEntry.result = shareResultCode == 0 ? 0 : 1;
                resultEntry.errorCode = shareResultCode;
                // Same pattern as the query report: if the handler is null, the entry is not
                // queued and the handler is initialised instead.
                UeReporter.getInstance();
                Handler ueHandler = UeReporter.reportHandler;
                if (ueHandler != null) {
                    ueHandler.obtainMessage(22, resultEntry).sendToTarget();
                } else {
                    Logger.info("UeReporter", "reportRecServiceShareResult...sReportHandler is null");
                    UeReporter.initReportHandler();
                }
                // The sink's service status is reset to 0 whatever the result, even right after a
                // successful share started the capsule.
                DataTransManager.getInstance().setServiceStatus(serviceShareResult.sinkNodeId, 0,
                    serviceShareResult.operationType, "source");
                // Each registered listener is cast to `ContainerListener`, so every listener in
                // the set must be one. The copy-on-write set lets listeners change while this loop
                // runs.
                for (DataTransListener listener
                    : (CopyOnWriteArraySet<? extends DataTransListener>) shareManager.listeners) {
                    ((ContainerListener) listener).onServiceShareResult(serviceShareResult);
                }
                return;
            }
            case 37:
                Logger.info("ByesTransChannelReceiver", "[CapsuleTag] receive: DYNAMIC_CAPSULE_NOTIFY.");
                DataTransManager capsuleManager = DataTransManager.getInstance();
                DynamicCapsuleNotify dynamicCapsuleNotify = (DynamicCapsuleNotify) defaultShareMessage;
                Logger.info("DataTransManager", "onRecDynamicCapsuleNotify: " + dynamicCapsuleNotify);
                // User actions 2 and 3 both stop the capsule. Only action 2 is reported, as a user
                // confirmation.
                if (dynamicCapsuleNotify.userAction == 2 || dynamicCapsuleNotify.userAction == 3) {
                    DynamicCapsuleManager.stopDynamicCapsuleService(capsuleManager.context);
                }
                if (dynamicCapsuleNotify.userAction == 2) {
                    int reportDataSrc = Logger.convertDataSrcType(dynamicCapsuleNotify.dataSrcType);
                    // A null or empty actNodeId is replaced by the empty string before the device
                    // type lookup. The result code passed is 0.
                    Logger.reportUserConfirm(dynamicCapsuleNotify.actDevRole,
                        OnlineDeviceManager.getInstance()
                            .getDeviceReportType(!TextUtils.isEmpty(dynamicCapsuleNotify.actNodeId)
                                ? dynamicCapsuleNotify.actNodeId : ""),
                        Logger.getSrcDevType(), dynamicCapsuleNotify.operationType, 1,
                        reportDataSrc, 0);
                    return;
                } else {
                    return;
                }
            default:
                // Unhandled type ids are logged with the id and otherwise ignored.
                Logger.error("ByesTransChannelReceiver", "receive: Unknown parcelableId = " + defaultShareMessage
                    .getTypeId());
                return;
        }
    }

    /**
     * Builds the shadow renderer described by the shadow config.
     * @return BaseShadowRenderer
     */
    public final BaseShadowRenderer createDrawable() {
        // Valid only on instances holding a `ShadowConfig`, such as the no-argument constructor
        // creates.
        ShadowConfig shadowConfig = (ShadowConfig) this.payload;
        int flags = shadowConfig.flags;
        // Flags 0 means no effect and returns an empty renderer before the shape is read, so a
        // null shape is accepted in that case.
        if (flags == 0) {
            return new EmptyShadowRenderer(shadowConfig);
        }
        Shape shape = shadowConfig.shape;
        if (shape == null) {
            throw new IllegalArgumentException("shape is null");
        }
        boolean hasEffect = false;
        // Bit 1 needs at least one gradient color, bit 2 at least two, and bit 4 at least one blob
        // color. For example, flags 3 with a single gradient color passes bit 1 and fails bit 2.
        if ((flags & 1) > 0) {
            if (shadowConfig.gradientColors == null || shadowConfig.gradientColors.length < 1) {
                throw new IllegalArgumentException("shaow colors not correct");
            }
            hasEffect = true;
        }
        if ((flags & 2) > 0) {
            if (shadowConfig.gradientColors == null || shadowConfig.gradientColors.length < 2) {
                throw new IllegalArgumentException("gradient colors not correct");
            }
            hasEffect = true;
        }
        if ((flags & 4) > 0) {
            if (shadowConfig.blobColors == null || shadowConfig.blobColors.length < 1) {
                throw new IllegalArgumentException("light colors not correct");
            }
            hasEffect = true;
        }
        // Flags with none of the three bits set, such as 8, end here with an exception.
        if (!hasEffect) {
            throw new IllegalArgumentException("effect not correct");
        }
        // Only round rectangles and ovals pass this check. Any other shape is rejected after the
        // colors have been checked.
        if (!(shape instanceof RoundRectShape) && !(shape instanceof OvalShape)) {
            throw new IllegalArgumentException("support RoundRect or circle only");
        }
        // An oval must have equal width and height. A 40 by 40 oval passes, a 40 by 30 oval
        // throws.
        if (shape instanceof OvalShape && shape.getWidth() != shadowConfig.shape.getHeight()) {
            throw new IllegalArgumentException("support circle only");
        }
        // Circles get the averaged renderer and round rectangles the layered one.
        if (shadowConfig.shape instanceof OvalShape) {
            return new AveragedShadowRenderer(shadowConfig);
        }
        if (shadowConfig.shape instanceof RoundRectShape) {
            return new LayeredShadowRenderer(shadowConfig);
        }
        return new EmptyShadowRenderer(shadowConfig);
    }

    /**
     * 卡片连接，跳转到接续态.
     * @param callBusinessCmd 卡片跳转命令
     * @return boolean
     */
    @Override
    public final boolean connect(CallBusinessCmd callBusinessCmd) {
        // Returns true only when the remote business call succeeds or a share request has been
        // sent.
        boolean handled = false;
        // A null command and one with an empty local business id both return false before the
        // payload is read.
        if (!(callBusinessCmd != null && !TextUtils.isEmpty(callBusinessCmd.getLocalBusinessId()))) {
            Logger.error("ControlCenterManager", "connect callBusinessCmd "
                    + "or service id is null, return.");
            return false;
        }
        // Requires the `ControlCenterManager` payload that the single-argument constructor stores.
        ControlCenterManager controlCenterManager = (ControlCenterManager) this.payload;
        String localBusinessId = callBusinessCmd.getLocalBusinessId();
        // Only the device share and OCR scan business ids are handled. Any other id is logged and
        // returns false.
        if (!TextUtils.isEmpty(localBusinessId) && ("crossDeviceServiceShare".equals(localBusinessId)
            || "crossOcrScanServiceShare".equals(localBusinessId))) {
            // These three managers are initialised with the control center's context on every
            // matching connect, before anything is sent.
            MagicLinkServiceManager.getInstance().init(controlCenterManager.context);
            DataTransManager.getInstance().init(controlCenterManager.context);
            DeviceProfileManager.getInstance().init(controlCenterManager.context);

            String remoteDeviceId = callBusinessCmd.getRemoteDeviceId();
            String localDeviceId = callBusinessCmd.getLocalDeviceId();
            String roleSourceDeviceId = callBusinessCmd.getRoleSourceDeviceId();
            // The command is kept so a later successful start result with source type 1 can reply
            // using its timestamp.
            controlCenterManager.callBusinessCmd = callBusinessCmd;
            // When the local device is the role source, the business is passed to the remote side,
            // and that call's return value becomes the result.
            if (!TextUtils.isEmpty(localDeviceId) && !TextUtils.isEmpty(roleSourceDeviceId) && localDeviceId.equals(
                roleSourceDeviceId)) {
                Logger.info("ControlCenterManager", "handleConnect: remoteDevice is "
                        + "Source, call remote connect.");
                handled = DccAarApi.callDistributedBusiness(callBusinessCmd);
            } else if (TextUtils.isEmpty(remoteDeviceId)) {
                Logger.error("ControlCenterManager", "handleConnect: " + "remoteDeviceId is null, businessId: "
                    + localBusinessId);
            } else {
                Logger.info("ControlCenterManager",
                    "handleConnect: businessId: " + localBusinessId + ", remoteDeviceId: "
                        + Logger.anonymizeNodeId(remoteDeviceId));
                // Device share requests use operation 0 and OCR scan requests use 6. handled
                // becomes true once the request is handed over, whatever its send outcome.
                if ("crossDeviceServiceShare".equals(localBusinessId)) {
                    DataTransManager.getInstance()
                        .sendServiceShareRequest(0, 1, remoteDeviceId);
                } else {
                    DataTransManager.getInstance()
                        .sendServiceShareRequest(6, 1, remoteDeviceId);
                }
                handled = true;
            }
        } else {
            Logger.error("ControlCenterManager", "handleConnect: businessId not match, businessId: "
                + localBusinessId);
        }
        return handled;
    }

    /**
     * 卡片断开，业务收敛.
     * @param callBusinessCmd 卡片跳转命令
     * @return boolean
     */
    @Override
    public final boolean disConnect(CallBusinessCmd callBusinessCmd) {
        // Returns true once a quit message is queued for a matching business id with a remote
        // device.
        boolean handled = false;
        // A null command or an empty local business id is rejected with false.
        if (!(callBusinessCmd != null && !TextUtils.isEmpty(callBusinessCmd.getLocalBusinessId()))) {
            Logger.error("ControlCenterManager", "disConnect callBusinessCmd "
                    + "or service id is null, return.");
            return false;
        }
        String localBusinessId = callBusinessCmd.getLocalBusinessId();
        // Accepts the same two business ids as connect. Any other id is logged and returns false.
        if (!TextUtils.isEmpty(localBusinessId) && ("crossDeviceServiceShare".equals(localBusinessId)
            || "crossOcrScanServiceShare".equals(localBusinessId))) {
            String remoteDeviceId = callBusinessCmd.getRemoteDeviceId();
            // Without a remote device id nothing is queued, and false is returned.
            if (TextUtils.isEmpty(remoteDeviceId)) {
                Logger.error("ControlCenterManager", "handleDisconnect: remoteDeviceId "
                        + "is null, businessId: " + localBusinessId);
            } else {
                // retryCount 1 is set by a successful start result. The remote service is then
                // quit through handler message 11, otherwise the local one through message 12.
                if (DataTransManager.getInstance().retryCount == 1) {
                    Logger.info("ControlCenterManager", "handleDisconnect: "
                            + "quitRemoteService, businessId: " + localBusinessId + ", remoteDeviceId: "
                            + Logger.anonymizeNodeId(remoteDeviceId));
                    DataTransManager remoteManager = DataTransManager.getInstance();
                    if (TextUtils.isEmpty(remoteDeviceId)) {
                        Logger.error("DataTransManager", "quitRemoteService: param is null.");
                    } else {
                        // A pending quit-remote message is replaced, so repeated disconnects leave
                        // one queued quit carrying the newest device id.
                        if (remoteManager.handler.hasMessages(11)) {
                            remoteManager.handler.removeMessages(11);
                        }
                        Handler remoteHandler = remoteManager.handler;
                        remoteHandler.sendMessage(remoteHandler.obtainMessage(11, remoteDeviceId));
                    }
                } else {
                    Logger.info("ControlCenterManager", "handleDisconnect: "
                        + "quitLocalService, businessId: " + localBusinessId + ", remoteDeviceId: "
                            + Logger.anonymizeNodeId(remoteDeviceId));
                    DataTransManager localManager = DataTransManager.getInstance();
                    if (TextUtils.isEmpty(remoteDeviceId)) {
                        Logger.error("DataTransManager", "quitLocalService: param is null.");
                    } else {
                        // Same replacement for the quit-local message 12.
                        if (localManager.handler.hasMessages(12)) {
                            localManager.handler.removeMessages(12);
                        }
                        Handler localHandler = localManager.handler;
                        localHandler.sendMessage(localHandler.obtainMessage(12, remoteDeviceId));
                    }
                }
                // True means the quit was queued. The quit itself runs later on the manager's
                // handler.
                handled = true;
            }
        } else {
            Logger.error("ControlCenterManager", "handleDisconnect: businessId not match, businessId: "
                + localBusinessId);
        }
        return handled;
    }
}
