/*
 * Turns queued Android messages into JSON event records and hands them to HiViewEx.report on the
 * thread of the Looper given to the constructor. The final category field, fixed at construction,
 * picks one of five paths in handleMessage: categories 3 and 1 build DFX failure records, category
 * 2 builds switch, camera and thermal UE records, category 0 builds a fixed-id click record, and
 * every other category goes to buildUeReportObject. Within a path, message.what chooses the record
 * layout, and message.obj is expected to be the matching entry class, read through its public
 * fields and, for some types, getAppName(). Each path turns message.what into an event id in its
 * own way: passed through unchanged, added to a base id, or replaced by a constant. Outside
 * category 0, a JSONException while filling a record is logged and the message produces no report.
 */
package app.dalrozo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;
import com.hihonor.android.app.HiViewEx;

import cameradfx.DfxCameraOperateFailed;
import cameradfx.DfxProfileCallFailed;
import cameradfx.DfxThermalControlFailed;
import cameradfx.DfxThermalControlSinkFailed;
import cameraue.UeCameraOperateOnSink;
import cameraue.UeCameraOperateOnSrc;
import cameraue.UeSwitchAction;
import cameraue.UeThermalControl;
import common.types.Logger;
import dfx.reporter.DfxReporter;
import report.entry.CancelServiceResultEntry;
import report.entry.CapsuleActionEntry;
import report.entry.CtrlCenterStartEntry;
import report.entry.DragFileInsertEntry;
import report.entry.DynamicConnActionEntry;
import report.entry.DynamicConnResultEntry;
import report.entry.RecCancelServiceReqEntry;
import report.entry.RecQueryServiceReqEntry;
import report.entry.RecServiceShareReqEntry;
import report.entry.RecServiceShareResultEntry;
import report.entry.SendCmdResultEntry;
import report.entry.SendFileFailedEntry;
import report.entry.SendFileSuccessEntry;
import report.entry.SendQueryServiceRespEntry;
import report.entry.ServiceShareResultEntry;
import report.entry.ShowContainerEntry;
import report.entry.StartServiceResultEntry;
import report.entry.UnifiedScanReturnEntry;
import dfx.entry.DfxDynamicConnFailed;
import dfx.entry.DfxSendCmdFailed;
import dfx.entry.DfxSendFileFailed;
import dfx.entry.DfxServiceShareFailedComm;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For one instance, messages are handled one after another on the looper's thread, so the static
 * builder and the branches below never interleave for the same handler.
 */
public final class ReportHandler extends Handler {
    /**
     * Selects the reporting path in handleMessage. The values 3, 1, 2 and 0 have their own
     * branches, and any other value routes to buildUeReportObject. It is public and final, so it
     * can be read but never changes after construction.
     */
    public final int category;

    /**
     * Binds the handler to the looper whose thread will run handleMessage and fixes the category.
     * Android lets one looper back several handlers, so handlers with different categories can
     * share a thread.
     */
    public ReportHandler(Looper looper, int category) {
        super(looper);
        this.category = category;
    }

    /**
     * Builds and reports a UE event for the default category. The outer switch handles types 1–10
     * and the nested switch under default handles 18–25. Any other value, including 0 and 11–17,
     * leaves the Optional empty, so the method logs and returns. Each case checks that message.obj
     * is the expected entry class and copies its fields into a JSONObject; a wrong class or a
     * JSONException also leaves the Optional empty. A built record is reported with event id
     * 992281019 + message.what, so what = 5 gives 992281024 and what = 25 gives 992281044.
     */
    private static void buildUeReportObject(Message message) {
        // Raw Optional holding the JSONObject. It stays empty on every failure path, and that is
        // the only thing checked after the switch.
        Optional reportObject = Optional.empty();
        switch(message.what) {
            // Type 0 never produces a record here, only a log line, so a message with what = 0 is
            // always dropped by this method.
            case 0: {
                Logger.info("UeReporter", "getSwitchActionObject: unknown msg type.");
                reportObject = Optional.empty();
                break;
            }
            case 1: {
                // The instanceof check guards the cast. A mismatched or null obj skips building,
                // leaves the Optional empty and ends with the failure log after the switch.
                if(message.obj instanceof RecQueryServiceReqEntry) {
                    RecQueryServiceReqEntry entry = (RecQueryServiceReqEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        // The source app comes from getAppName() rather than a field read; the
                        // device types and the two flags are copied as they are.
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        json.put("isSupport", entry.isSupport);
                        json.put("isSwitchOn", entry.isSwitchOn);
                        // The object is wrapped only after every put has succeeded, so a partly
                        // filled object is never reported.
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getRecQueryServiceRequestObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getRecQueryServiceRequestObject: unknown msg type.");
                }
                break;
            }
            // Type 2 reports the query response: serviceList plus sendResult and errorCode for the
            // send itself, with the same source and device keys as type 1.
            case 2: {
                if(message.obj instanceof SendQueryServiceRespEntry) {
                    SendQueryServiceRespEntry entry = (SendQueryServiceRespEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        // A null or empty service list becomes "", so the key is always present;
                        // org.json's put drops the mapping when given a null value.
                        json.put("serviceList", (TextUtils.isEmpty(entry.serviceList) ? "" : entry.serviceList));
                        json.put("sendResult", entry.sendResult);
                        json.put("errorCode", entry.errorCode);
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getSendQueryServiceRespObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getSendQueryServiceRespObject: unknown msg type.");
                }
                break;
            }
            // Type 3 is the share request. It is the only outer case that records both the source
            // app, via getAppName(), and the sinkAppName field.
            case 3: {
                if(message.obj instanceof RecServiceShareReqEntry) {
                    RecServiceShareReqEntry entry = (RecServiceShareReqEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        // Both optional strings are set to "" when null or empty, for the same
                        // reason, so serviceAction and sinkAppName appear in every record of this
                        // type.
                        json.put("serviceAction", (TextUtils.isEmpty(entry.serviceAction) ? "" : entry.serviceAction));
                        json.put("sinkAppName", (TextUtils.isEmpty(entry.sinkAppName) ? "" : entry.sinkAppName));
                        json.put("isSupport", entry.isSupport);
                        json.put("isSwitchOn", entry.isSwitchOn);
                        json.put("screenStatus", entry.screenStatus);
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getRecServiceShareRequestObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getRecServiceShareRequestObject: unknown msg type.");
                }
                break;
            }
            // Type 4 has the same keys as type 5 plus screenStatus, and it defaults serviceAction
            // to "" in the same way.
            case 4: {
                if(message.obj instanceof StartServiceResultEntry) {
                    StartServiceResultEntry entry = (StartServiceResultEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        json.put("serviceAction", (TextUtils.isEmpty(entry.serviceAction) ? "" : entry.serviceAction));
                        json.put("result", entry.result);
                        json.put("errorCode", entry.errorCode);
                        json.put("screenStatus", entry.screenStatus);
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getStartServiceResultObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getStartServiceResultObject: unknown msg type.");
                }
                break;
            }
            // Type 5 records serviceAction, result and errorCode, with serviceAction defaulted to
            // "".
            case 5: {
                if(message.obj instanceof ServiceShareResultEntry) {
                    ServiceShareResultEntry entry = (ServiceShareResultEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        json.put("serviceAction", (TextUtils.isEmpty(entry.serviceAction) ? "" : entry.serviceAction));
                        json.put("result", entry.result);
                        json.put("errorCode", entry.errorCode);
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getServiceReturnResultObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getServiceReturnResultObject: unknown msg type.");
                }
                break;
            }
            // Type 6 carries a taskId as well, and both of its string fields get the "" default.
            case 6: {
                if(message.obj instanceof RecCancelServiceReqEntry) {
                    RecCancelServiceReqEntry entry = (RecCancelServiceReqEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        json.put("serviceAction", (TextUtils.isEmpty(entry.serviceAction) ? "" : entry.serviceAction));
                        json.put("taskId", (TextUtils.isEmpty(entry.taskId) ? "" : entry.taskId));
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getRecCancelServiceReqObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getRecCancelServiceReqObject: unknown msg type.");
                }
                break;
            }
            // Type 7 has the same key set as type 5, built from its own entry class; only the
            // event id, 992281026 against 992281024, tells them apart.
            case 7: {
                if(message.obj instanceof CancelServiceResultEntry) {
                    CancelServiceResultEntry entry = (CancelServiceResultEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        json.put("serviceAction", (TextUtils.isEmpty(entry.serviceAction) ? "" : entry.serviceAction));
                        json.put("result", entry.result);
                        json.put("errorCode", entry.errorCode);
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getCancelServiceResultObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getCancelServiceResultObject: unknown msg type.");
                }
                break;
            }
            // Type 8 is the widest UE record. It carries the command's own result code
            // (cmdResultCode) and the send outcome (sendResult, errorCode), plus taskId and
            // serviceAction, both defaulted to "".
            case 8: {
                if(message.obj instanceof SendCmdResultEntry) {
                    SendCmdResultEntry entry = (SendCmdResultEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        json.put("cmdId", entry.cmdId);
                        json.put("serviceAction", (TextUtils.isEmpty(entry.serviceAction) ? "" : entry.serviceAction));
                        json.put("cmdResultCode", entry.cmdResultCode);
                        json.put("taskId", (TextUtils.isEmpty(entry.taskId) ? "" : entry.taskId));
                        json.put("sendResult", entry.sendResult);
                        json.put("errorCode", entry.errorCode);
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getSendCommandResultObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getSendCommandResultObject: unknown msg type.");
                }
                break;
            }
            // Type 9 records fileType, fileSize and sendTime; no field in this case goes through
            // the TextUtils default.
            case 9: {
                if(message.obj instanceof SendFileSuccessEntry) {
                    SendFileSuccessEntry entry = (SendFileSuccessEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        json.put("fileType", entry.fileType);
                        json.put("fileSize", entry.fileSize);
                        json.put("sendTime", entry.sendTime);
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getSendFileSuccessObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getSendFileSuccessObject: unknown msg type.");
                }
                break;
            }
            // Type 10 keeps fileType and fileSize from type 9 but reports errorCode instead of
            // sendTime.
            case 10: {
                if(message.obj instanceof SendFileFailedEntry) {
                    SendFileFailedEntry entry = (SendFileFailedEntry)message.obj;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("srcAppName", entry.getAppName());
                        json.put("srcDeviceType", entry.srcDevType);
                        json.put("sinkDeviceType", entry.sinkDevType);
                        json.put("fileType", entry.fileType);
                        json.put("fileSize", entry.fileSize);
                        json.put("errorCode", entry.errorCode);
                        reportObject = Optional.of(json);
                    }
                    catch(JSONException e) {
                        Logger.warn("UeReporter", "getSendFileFailedObject: create json obj fail.");
                        reportObject = Optional.empty();
                    }
                }
                else {
                    Logger.info("UeReporter", "getSendFileFailedObject: unknown msg type.");
                }
                break;
            }
            // Types outside 1–10 reach this nested switch, which tests message.what again. Only
            // 18–25 build records; anything else falls out with the Optional still empty.
            default: {
                switch(message.what) {
                    case 18: {
                        // From here on the records carry no srcAppName. Type 18 starts with the
                        // two device types and fileType and adds errorCode and userAction.
                        if(message.obj instanceof DynamicConnActionEntry) {
                            DynamicConnActionEntry entry = (DynamicConnActionEntry)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("srcDeviceType", entry.srcDevType);
                                json.put("sinkDeviceType", entry.sinkDevType);
                                json.put("fileType", entry.fileType);
                                json.put("errorCode", entry.errorCode);
                                json.put("userAction", entry.userAction);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "getDynamicConnActionObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("UeReporter", "getDynamicConnActionObject: unknown msg type.");
                        }
                        break;
                    }
                    // Type 19 adds result and speedTime to the keys of type 18 and drops
                    // userAction.
                    case 19: {
                        if(message.obj instanceof DynamicConnResultEntry) {
                            DynamicConnResultEntry entry = (DynamicConnResultEntry)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("srcDeviceType", entry.srcDevType);
                                json.put("sinkDeviceType", entry.sinkDevType);
                                json.put("fileType", entry.fileType);
                                json.put("result", entry.result);
                                json.put("errorCode", entry.errorCode);
                                json.put("speedTime", entry.speedTime);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "getDynamicConnResultObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("UeReporter", "getDynamicConnResultObject: unknown msg type.");
                        }
                        break;
                    }
                    case 20: {
                        // Type 20 reports serviceType, result, errorCode and both device types.
                        if(message.obj instanceof CtrlCenterStartEntry) {
                            CtrlCenterStartEntry entry = (CtrlCenterStartEntry)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("srcDeviceType", entry.srcDevType);
                                json.put("sinkDeviceType", entry.sinkDevType);
                                json.put("serviceType", entry.serviceType);
                                json.put("result", entry.result);
                                json.put("errorCode", entry.errorCode);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "getCtrlCenterStartObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("UeReporter", "getCtrlCenterStartObject: unknown msg type.");
                        }
                        break;
                    }
                    case 21: {
                        // Type 21 adds scanServiceType and fileType to the result and errorCode
                        // pair.
                        if(message.obj instanceof UnifiedScanReturnEntry) {
                            UnifiedScanReturnEntry entry = (UnifiedScanReturnEntry)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("srcDeviceType", entry.srcDevType);
                                json.put("sinkDeviceType", entry.sinkDevType);
                                json.put("scanServiceType", entry.scanServiceType);
                                json.put("fileType", entry.fileType);
                                json.put("result", entry.result);
                                json.put("errorCode", entry.errorCode);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "getUnifiedScanReturnObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("UeReporter", "getUnifiedScanReturnObject: unknown msg type.");
                        }
                        break;
                    }
                    // Type 22 builds exactly the keys of type 20 from a different entry class;
                    // only the event id, 992281041 against 992281039, tells them apart.
                    case 22: {
                        if(message.obj instanceof RecServiceShareResultEntry) {
                            RecServiceShareResultEntry entry = (RecServiceShareResultEntry)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("srcDeviceType", entry.srcDevType);
                                json.put("sinkDeviceType", entry.sinkDevType);
                                json.put("serviceType", entry.serviceType);
                                json.put("result", entry.result);
                                json.put("errorCode", entry.errorCode);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "getRecServiceShareResultObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("UeReporter", "getRecServiceShareResultObject: unknown msg type.");
                        }
                        break;
                    }
                    case 23: {
                        // Type 23 uses a single deviceType key instead of a source and sink pair,
                        // together with fileType, showTime and cancelReason.
                        if(message.obj instanceof ShowContainerEntry) {
                            ShowContainerEntry entry = (ShowContainerEntry)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("deviceType", entry.deviceType);
                                json.put("fileType", entry.fileType);
                                json.put("showTime", entry.showTime);
                                json.put("cancelReason", entry.cancelReason);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "getShowContainerObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("UeReporter", "getShowContainerObject: unknown msg type.");
                        }
                        break;
                    }
                    // Type 24 keeps deviceType and fileType from type 23 and reports dragResult
                    // instead of showTime and cancelReason.
                    case 24: {
                        if(message.obj instanceof DragFileInsertEntry) {
                            DragFileInsertEntry entry = (DragFileInsertEntry)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("deviceType", entry.deviceType);
                                json.put("fileType", entry.fileType);
                                json.put("dragResult", entry.dragResult);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "getDragFileInsertObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("UeReporter", "getDragFileInsertObject: unknown msg type.");
                        }
                        break;
                    }
                    case 25: {
                        // Type 25 describes the devices by deviceRole with localDeviceType and
                        // peerDeviceType rather than source and sink, and adds clickPanelType to
                        // the action and result keys.
                        if(message.obj instanceof CapsuleActionEntry) {
                            CapsuleActionEntry entry = (CapsuleActionEntry)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("deviceRole", entry.deviceRole);
                                json.put("localDeviceType", entry.localDeviceType);
                                json.put("peerDeviceType", entry.peerDeviceType);
                                json.put("serviceType", entry.serviceType);
                                json.put("userAction", entry.userAction);
                                json.put("clickPanelType", entry.clickPanelType);
                                json.put("result", entry.result);
                                json.put("errorCode", entry.errorCode);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "getCapsuleActionObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("UeReporter", "getCapsuleActionObject: unknown msg type.");
                        }
                        break;
                    }
                }
            }
        }

        // Reached by every failure path above: an unhandled type, a wrong obj class or a
        // JSONException.
        if(!reportObject.isPresent()) {
            Logger.info("UeReporter", "get report obj failed, msg.what = " + message.what);
            return;
        }

        // The UE event id is the message type offset by a fixed base id
        HiViewEx.report(HiViewEx.byJson(992281019 + message.what, ((JSONObject)reportObject.get())));
        // Recomputes the same id for the debug line; with what = 8 both give 992281027.
        Logger.debug("UeReporter", "Report Ue Event [" + (992281019 + message.what) + "].");
    }

    /**
     * Dispatches on category first and message.what second. Each category has its own set of what
     * values, so the same what means different records in different categories. For example, what
     * = 1 is a query request in the default path, a source-side camera record in category 2 and
     * operate 1 in category 0. An unrecognised what is logged and dropped in categories 3, 1 and 2
     * and in the default path.
     */
    @Override
    public final void handleMessage(Message message) {
        switch(this.category) {
            case 3: {
                // In category 3 the what values are the DFX event ids themselves and are passed to
                // HiViewEx unchanged. Keys here are upper-case, unlike the UE records.
                Optional reportObject = Optional.empty();
                switch(message.what) {
                    // Carries CMD_ID, SERVICE_ID and RETRANS_NUM alongside the common source,
                    // sink, error type and error code keys, with the source app from getAppName().
                    case 950021300: {
                        if(message.obj instanceof DfxSendCmdFailed) {
                            DfxSendCmdFailed entry = (DfxSendCmdFailed)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("CMD_ID", entry.cmdId);
                                json.put("SERVICE_ID", entry.serviceId);
                                json.put("SRC_APP_NAME", entry.getAppName());
                                json.put("SRC_DEVICE_TYPE", entry.srcDevType);
                                json.put("ERROR_TYPE", entry.errorType);
                                json.put("ERROR_CODE", entry.errorCode);
                                json.put("RETRANS_NUM", entry.retransNum);
                                json.put("SINK_DEVICE_TYPE", entry.sinkDevType);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("DfxReporter", "getSendCmdFailedObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("DfxReporter", "getSendCmdFailedObject: unknown msg type.");
                        }
                        break;
                    }
                    // Three event ids share one entry class and one layout. The id itself comes
                    // from message.what, so 950021302 and 950021303 produce the same keys under
                    // different events.
                    case 950021301: 
                    case 950021302: 
                    case 950021303: {
                        if(message.obj instanceof DfxServiceShareFailedComm) {
                            DfxServiceShareFailedComm entry = (DfxServiceShareFailedComm)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("OPERATION_TYPE", entry.operationType);
                                json.put("SRC_APP_NAME", entry.getAppName());
                                json.put("SRC_DEVICE_TYPE", entry.srcDevType);
                                json.put("SINK_DEVICE_TYPE", entry.sinkDevType);
                                json.put("ERROR_TYPE", entry.errorType);
                                json.put("ERROR_CODE", entry.errorCode);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("DfxReporter", "getServiceShareFailedCommObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("DfxReporter", "getServiceShareFailedCommObject: unknown msg type.");
                        }
                        break;
                    }
                    // Adds FILE_TYPE, FILE_SIZE and RETRANS_NUM to the shared source, sink and
                    // error keys.
                    case 950021304: {
                        if(message.obj instanceof DfxSendFileFailed) {
                            DfxSendFileFailed entry = (DfxSendFileFailed)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("FILE_TYPE", entry.fileType);
                                json.put("FILE_SIZE", entry.fileSize);
                                json.put("SRC_APP_NAME", entry.getAppName());
                                json.put("SRC_DEVICE_TYPE", entry.srcDevType);
                                json.put("SINK_DEVICE_TYPE", entry.sinkDevType);
                                json.put("ERROR_TYPE", entry.errorType);
                                json.put("ERROR_CODE", entry.errorCode);
                                json.put("RETRANS_NUM", entry.retransNum);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("DfxReporter", "getSendFileFailedObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("DfxReporter", "getSendFileFailedObject: unknown msg type.");
                        }
                        break;
                    }
                    // Unlike the other category 3 records, the app name is read from the
                    // srcAppName field and defaulted to "" instead of calling getAppName(). This
                    // record also has no ERROR_TYPE key.
                    case 950021307: {
                        if(message.obj instanceof DfxDynamicConnFailed) {
                            DfxDynamicConnFailed entry = (DfxDynamicConnFailed)message.obj;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("FILE_TYPE", entry.fileType);
                                json.put("FILE_SIZE", entry.fileSize);
                                json.put("SRC_APP_NAME", (TextUtils.isEmpty(entry.srcAppName) ? "" : entry.srcAppName));
                                json.put("SRC_DEVICE_TYPE", entry.srcDevType);
                                json.put("SINK_DEVICE_TYPE", entry.sinkDevType);
                                json.put("ERROR_CODE", entry.errorCode);
                                reportObject = Optional.of(json);
                            }
                            catch(JSONException e) {
                                Logger.warn("DfxReporter", "getDynamicConnFailedObject: create json obj fail.");
                                reportObject = Optional.empty();
                            }
                        }
                        else {
                            Logger.info("DfxReporter", "getDynamicConnFailedObject: unknown msg type.");
                        }
                        break;
                    }
                }

                // Covers ids not listed above (for example 950021305), a mismatched obj and a
                // JSONException.
                if(!reportObject.isPresent()) {
                    Logger.info("DfxReporter", "get report obj failed, msg.what = " + message.what);
                    return;
                }

                // Fall back to the current trace id when no DFX trace id has been set
                HiTraceId traceId = DfxReporter.traceId;
                // Reading DfxReporter.traceId into a local first means the null check and the
                // setId call see the same value, even if the static field changes between them.
                HiTrace.setId((traceId == null ? HiTrace.getId() : traceId));
                // message.what is the event id here, with no offset.
                HiViewEx.report(HiViewEx.byJson(message.what, ((JSONObject)reportObject.get())));
                Logger.info("DfxReporter", "Report DFX Event [" + message.what + "].");
                return;
            }
            case 1: {
                // Category 1 marks failure with null rather than an empty Optional.
                JSONObject reportObject = null;
                switch(message.what) {
                    // Each case in this category creates the JSONObject before checking the entry
                    // class and fills it inside the try; only a JSONException replaces it with
                    // null.
                    case 950021311: {
                        JSONObject json = new JSONObject();
                        if(message.obj instanceof DfxCameraOperateFailed) {
                            DfxCameraOperateFailed entry = (DfxCameraOperateFailed)message.obj;
                            try {
                                // appPackageName is copied straight from the field, not through
                                // getAppName(); every record in categories 1 and 2 works this way.
                                json.put("appPackageName", entry.appPackageName);
                                json.put("operateType", entry.operateType);
                                json.put("srcDeviceType", entry.srcDeviceType);
                                json.put("sinkDeviceType", entry.sinkDeviceType);
                                json.put("errorType", entry.errorType);
                                json.put("errorCode", entry.errorCode);
                            }
                            catch(JSONException e) {
                                Logger.warn("DfxReporter", "create DfxCameraOperateFailedEntry json obj fail");
                                json = null;
                            }
                        }

                        reportObject = json;
                        break;
                    }
                    // Uses localDeviceType instead of the source and sink pair, along with
                    // operateType, propertyName and errorCode.
                    case 907803100: {
                        JSONObject json = new JSONObject();
                        if(message.obj instanceof DfxProfileCallFailed) {
                            DfxProfileCallFailed entry = (DfxProfileCallFailed)message.obj;
                            try {
                                json.put("operateType", entry.operateType);
                                json.put("localDeviceType", entry.localDeviceType);
                                json.put("propertyName", entry.propertyName);
                                json.put("errorCode", entry.errorCode);
                            }
                            catch(JSONException e) {
                                Logger.warn("DfxReporter", "create DfxProfileCallFailedEntry json obj fail");
                                json = null;
                            }
                        }

                        reportObject = json;
                        break;
                    }
                    // Adds operateLevel to the source, sink and error keys; case 950021314 has the
                    // same keys without it.
                    case 950021312: {
                        JSONObject json = new JSONObject();
                        if(message.obj instanceof DfxThermalControlFailed) {
                            DfxThermalControlFailed entry = (DfxThermalControlFailed)message.obj;
                            try {
                                json.put("operateType", entry.operateType);
                                json.put("operateLevel", entry.operateLevel);
                                json.put("srcDeviceType", entry.srcDeviceType);
                                json.put("sinkDeviceType", entry.sinkDeviceType);
                                json.put("errorType", entry.errorType);
                                json.put("errorCode", entry.errorCode);
                            }
                            catch(JSONException e) {
                                Logger.warn("DfxReporter", "create DfxThermalControlFailedEntry json obj fail");
                                json = null;
                            }
                        }

                        reportObject = json;
                        break;
                    }
                    case 950021314: {
                        JSONObject json = new JSONObject();
                        if(message.obj instanceof DfxThermalControlSinkFailed) {
                            DfxThermalControlSinkFailed entry = (DfxThermalControlSinkFailed)message.obj;
                            try {
                                json.put("operateType", entry.operateType);
                                json.put("srcDeviceType", entry.srcDeviceType);
                                json.put("sinkDeviceType", entry.sinkDeviceType);
                                json.put("errorType", entry.errorType);
                                json.put("errorCode", entry.errorCode);
                            }
                            catch(JSONException e) {
                                Logger.warn("DfxReporter", "create DfxThermalControlFailedEntry json obj fail");
                                json = null;
                            }
                        }

                        // This is the last case, so it needs no break.
                        reportObject = json;
                    }
                }

                // Null here means either an id not handled above or a JSONException in the
                // matching case.
                if(reportObject == null) {
                    Logger.warn("DfxReporter", " get report obj null");
                    return;
                }

                // Unlike category 3, the trace id comes from Logger.traceId with no fallback.
                HiTrace.setId(Logger.traceId);
                HiViewEx.report(HiViewEx.byJson(message.what, reportObject));
                // This branch logs the whole JSON payload along with the id.
                Logger.info("DfxReporter", "Report DFX Event [" + message.what + "]: " + reportObject);
                return;
            }
            case 2: {
                // Category 2 maps what 0–3 to switch, camera and thermal UE records and offsets
                // the id by a base that differs from the default path's.
                JSONObject reportObject;
                switch(message.what) {
                    // Records only deviceType and status.
                    case 0: {
                        reportObject = new JSONObject();
                        if(message.obj instanceof UeSwitchAction) {
                            UeSwitchAction entry = (UeSwitchAction)message.obj;
                            try {
                                reportObject.put("deviceType", entry.deviceType);
                                reportObject.put("status", entry.status);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "create UeSwitchActionEntry json obj fail");
                                reportObject = null;
                            }
                        }

                        break;
                    }
                    // The source-side camera record carries fpsValue, codeRateValue and
                    // resolutionValue, plus screenStatus, useTime, result and errorCode.
                    case 1: {
                        reportObject = new JSONObject();
                        if(message.obj instanceof UeCameraOperateOnSrc) {
                            UeCameraOperateOnSrc entry = (UeCameraOperateOnSrc)message.obj;
                            try {
                                reportObject.put("appPackageName", entry.appPackageName);
                                reportObject.put("operateType", entry.operateType);
                                reportObject.put("cameraType", entry.cameraType);
                                reportObject.put("fpsValue", entry.fpsValue);
                                reportObject.put("codeRateValue", entry.codeRateValue);
                                reportObject.put("resolutionValue", entry.resolutionValue);
                                reportObject.put("srcDeviceType", entry.srcDeviceType);
                                reportObject.put("sinkDeviceType", entry.sinkDeviceType);
                                reportObject.put("screenStatus", entry.screenStatus);
                                reportObject.put("useTime", entry.useTime);
                                reportObject.put("result", entry.result);
                                reportObject.put("errorCode", entry.errorCode);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "create UeCameraOperateOnSrcEntry json obj fail");
                                reportObject = null;
                            }
                        }

                        break;
                    }
                    // The sink-side variant drops the stream values and screenStatus but keeps
                    // useTime, result and errorCode.
                    case 2: {
                        reportObject = new JSONObject();
                        if(message.obj instanceof UeCameraOperateOnSink) {
                            UeCameraOperateOnSink entry = (UeCameraOperateOnSink)message.obj;
                            try {
                                reportObject.put("appPackageName", entry.appPackageName);
                                reportObject.put("operateType", entry.operateType);
                                reportObject.put("cameraType", entry.cameraType);
                                reportObject.put("srcDeviceType", entry.srcDeviceType);
                                reportObject.put("sinkDeviceType", entry.sinkDeviceType);
                                reportObject.put("useTime", entry.useTime);
                                reportObject.put("result", entry.result);
                                reportObject.put("errorCode", entry.errorCode);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "create UeCameraOperateOnSinkEntry json obj fail");
                                reportObject = null;
                            }
                        }

                        break;
                    }
                    // Adds operateLevel and tempLevel to fpsValue, codeRateValue and cameraType.
                    case 3: {
                        reportObject = new JSONObject();
                        if(message.obj instanceof UeThermalControl) {
                            UeThermalControl entry = (UeThermalControl)message.obj;
                            try {
                                reportObject.put("appPackageName", entry.appPackageName);
                                reportObject.put("operateType", entry.operateType);
                                reportObject.put("operateLevel", entry.operateLevel);
                                reportObject.put("fpsValue", entry.fpsValue);
                                reportObject.put("codeRateValue", entry.codeRateValue);
                                reportObject.put("tempLevel", entry.tempLevel);
                                reportObject.put("cameraType", entry.cameraType);
                                reportObject.put("srcDeviceType", entry.srcDeviceType);
                                reportObject.put("sinkDeviceType", entry.sinkDeviceType);
                                reportObject.put("result", entry.result);
                                reportObject.put("errorCode", entry.errorCode);
                            }
                            catch(JSONException e) {
                                Logger.warn("UeReporter", "create UeThermalControlEntry json obj fail");
                                reportObject = null;
                            }
                        }

                        break;
                    }
                    // Any other what ends here; null sends control to the early return below.
                    default: {
                        Logger.info("UeReporter", "invalid event");
                        reportObject = null;
                    }
                }

                if(reportObject == null) {
                    Logger.warn("UeReporter", "get report obj null");
                    return;
                }

                // The event id is 992281015 + what, so what = 3 gives 992281018. The default path
                // uses 992281019, so the same what maps to different ids in the two paths.
                HiViewEx.report(HiViewEx.byJson(992281015 + message.what, reportObject));
                reportObject.toString();
                Logger.trace("UeReporter");
                return;
            }
            // Category 0 does not use message.what for the id. Every message yields event
            // 992281031, and what only chooses the operate value, with sinkDeviceType fixed at 2.
            case 0: {
                super.handleMessage(message);
                int what = message.what;
                // Shared by every case; each case adds the same two keys and differs only in the
                // operate value.
                JSONObject json = new JSONObject();
                switch(message.what) {
                    // what 0, 1 and 2 become operate 0, 1 and 2. The catch blocks here log through
                    // android.util.Log rather than Logger.
                    case 0: {
                        try {
                            json.put("sinkDeviceType", 2);
                            json.put("operate", 0);
                        }
                        catch(JSONException e) {
                            Log.e("IxriLix-UeReporter", "handleMessage: EVENT_CLICK_CANCEL create json obj fail.");
                        }

                        break;
                    }
                    case 1: {
                        try {
                            json.put("sinkDeviceType", 2);
                            json.put("operate", 1);
                        }
                        catch(JSONException e) {
                            Log.e("IxriLix-UeReporter", "handleMessage: EVENT_CLICK_CONNECT_NOW create json obj fail.");
                        }

                        break;
                    }
                    case 2: {
                        try {
                            json.put("sinkDeviceType", 2);
                            json.put("operate", 2);
                        }
                        catch(JSONException e) {
                            Log.e("IxriLix-UeReporter", "handleMessage: EVENT_OTHERS create json obj fail.");
                        }

                        break;
                    }
                    default: {
                        Log.e("IxriLix-UeReporter", "handleMessage: invalid event");
                    }
                }

                // The id is fixed regardless of what: what = 1 and what = 2 both report under
                // 992281031 and are told apart only by operate.
                HiViewEx.report(HiViewEx.byJson(992281031, json));
                json.toString();
                return;
            }
            default: {
                // Any category other than 0–3 uses the static builder, which offsets ids by
                // 992281019.
                buildUeReportObject(message);
            }
        }
    }
}
