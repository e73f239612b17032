/*
 * Runs the receiving side of a cross-device service share: onCreate turns intent extras into a
 * ServiceShareRequest, checks its operation type, launches a camera or scanner activity for
 * result, then tells the source node through DataTransManager that the service started and
 * prepares a file session ahead of time. onActivityResult checks the file or text the launched
 * activity produced, sends it back with sendServiceReturnResult, and ends through finishWithCode,
 * finishAndSendErrorInfo and finishCurrentActivity. The fields request, taskId, currentState,
 * finishType and the session, file and wake-lock flags carry state from onCreate through
 * onActivityResult to onDestroy. onDestroy uses them to send a late error result, close an unused
 * session, release the wake lock and reset shared DataTransManager state.
 */
package com.hihonor.deviceserviceshare.servicetransfer;

import dragdrop.ContainerListener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.activity.OutlinedHelpers;
import androidx.core.content.FileProvider;

import common.types.Logger;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;

import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.FileSendNotify;
import ixrilix.protocol.ServiceShareRequest;

import proxy.ProxySession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.stream.LogUtil;

import magiclink.service.SessionTask;
import magiclink.service.NameHolder;
import magiclink.service.MagicLinkServiceManager;

import dfx.reporter.DfxReporter;

import dfx.entry.DfxServiceShareFailedComm;

import app.profile.ProfileProxy;

import datatrans.DataTransManager;

import datatrans.DataChannelState;

import capsule.DynamicCapsuleManager;

import filetrans.tasks.SendTaskInfo;
import filetrans.tasks.FileTransTaskManager;

import devices.OnlineDevice;
import devices.DeviceProfileManager;

import app.valvono.ValvoNoZipTask;

import config.ServiceConfig;

/**
 * One instance serves one request, identified by taskId. The request code passed to
 * startActivityForResult equals the operation type (0 to 6), so onActivityResult routes each
 * returned result by request code alone.
 */
public class ServiceOperateActivity extends Activity {

    /**
     * Result code meaning success; finishWithCode treats 0 as success and any other value as an
     * error code to send.
     */
    public static final int NO_ERROR = 0;
    /**
     * Built in onCreate from the launching intent's extras; it stays null when the intent is null
     * or lacks srcNodeId or taskId, and the handlers that send results check it for null first.
     */
    public ServiceShareRequest request;
    /**
     * Read only in onDestroy, where its device type, task id and operation type feed the cancel
     * report; when it is null that report is skipped.
     */
    public CancelServiceNotify fileTask;
    /**
     * Created in onCreate only when the screen is off, and reused if it already exists.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Empty until onCreate reads it from the intent; a non-empty value on entry to onCreate makes
     * onCreate log and return without taking a second request. It is sent with every result and
     * compared with the taskId the scanner echoes back.
     */
    public String taskId = "";
    /**
     * Name of the file the camera writes into, relative to the share directory; empty when the
     * camera could not be launched, which onCreate treats as a failed start.
     */
    public String cameraFileName = "";
    /**
     * 0 before the target activity is started, 1 once the start result has been sent, 2 as soon as
     * any activity result arrives. onDestroy treats 1 as a service that started but never returned
     * a result.
     */
    public int currentState = 0;
    /**
     * 0 while finishCurrentActivity has not run, 1 for a successful finish, 2 for an error finish.
     * onDestroy sends error 2405 only while it is still 0 and currentState is 1.
     */
    public int finishType = 0;
    /**
     * Checked together with currentState == 1 in onDestroy to decide whether a cancel report is
     * sent for fileTask.
     */
    public boolean reportPending = false;
    /**
     * Set in onCreate once the file session has been requested; while fileSent stays false it
     * makes onDestroy close that session.
     */
    public boolean sessionPrepared = false;
    /**
     * Set once sendServiceReturnResult has passed its parameter checks, so onDestroy leaves the
     * prepared session open for the transfer.
     */
    public boolean fileSent = false;
    /**
     * True from the acquire in onCreate until the release in onDestroy, so onDestroy releases only
     * a lock this activity acquired.
     */
    public boolean wakeLockHeld = false;
    /**
     * Registered with DataTransManager in onCreate and unregistered first thing in onDestroy;
     * being a final field, the same instance is passed both times.
     */
    public final ContainerListener stateListener = new ContainerListener(2, this);

    /**
     * Single exit point for activity results: code 0 finishes with finish type 1 and sends nothing
     * more, because the success paths have already called sendServiceReturnResult; any other code
     * goes to finishAndSendErrorInfo as a return failure (type 3). For example
     * finishWithCode(2404) sends share result 2404 to the source, reports it, and finishes with
     * type 2.
     */
    public final void finishWithCode(int i) {
        if (i == 0) {
            finishCurrentActivity(1);
        } else {
            finishAndSendErrorInfo(this.request, this.taskId, 3, i);
        }
    }

    /**
     * Sends an error to the source node and finishes with finish type 2. errorType 2 marks a
     * failed start (used from onCreate) and sends a start result plus start-failure reports;
     * errorType 3 marks a failed return (used after activity results) and sends a share result
     * plus return reports; other types send nothing. A null request skips all sending but still
     * finishes, so onDestroy's 2405 path does not run either.
     */
    public final void finishAndSendErrorInfo(ServiceShareRequest serviceShareRequest, String str, int i, int i2) {
        if (serviceShareRequest == null) {
            Logger.logError("ServiceOperateActivity", "finishAndSendErrorInfo: request is null.");
            finishCurrentActivity(2);
            return;
        }
        Logger.logWarn("ServiceOperateActivity", "finishAndSendErrorInfo: errorType = " + i + ", errorCode = " + i2 + ", taskId = " + str);
        if (i == 2) {
            DataTransManager.getInstance().sendStartServiceResult(i2, serviceShareRequest, str, "");
            Logger.reportStartServiceFailed(serviceShareRequest.operationType, serviceShareRequest.srcAppName, serviceShareRequest.srcDevType, Logger.getLocalDeviceType(), (short) 2, i2);
            Logger.reportStartServiceResult(serviceShareRequest, i2, Logger.getDeviceStatus(this));
        }
        if (i == 3) {
            DataTransManager.getInstance().sendServiceShareResult(serviceShareRequest, str, i2);
            // Builds the common failure record; source and sink device types are narrowed to
            // short, with the source type first mapped through OnlineDevice.toReportDevType.
            DfxServiceShareFailedComm failedComm = new DfxServiceShareFailedComm();
            failedComm.operationType = (short) serviceShareRequest.operationType;
            failedComm.srcAppName = serviceShareRequest.srcAppName;
            failedComm.srcDevType = (short) OnlineDevice.toReportDevType(serviceShareRequest.srcDevType);
            failedComm.sinkDevType = (short) Logger.getLocalDeviceType();
            // Only these return codes are reported as service return errors
            int errType;
            // Example: 2404 gives errType 1, 2407 gives errType 2, and 2403 gives 0, which is only
            // logged and never passed to DfxReporter.
            if (i2 == 2402 || i2 == 2404) {
                errType = 1;
            } else if (i2 == 2407) {
                errType = 2;
            } else {
                errType = 0;
            }
            if (errType == 0) {
                Logger.logWarn("ReportUtils", "reportServiceReturnError: ignore errCode = " + i2);
            } else {
                Logger.logWarn("ReportUtils", "reportServiceReturnError: errType = " + errType + ", errCode = " + i2);
                failedComm.errorType = (short) errType;
                failedComm.errorCode = i2;
                // The instance returned by getInstance is discarded; the report itself goes
                // through the static method with the fixed event id.
                DfxReporter.getInstance();
                DfxReporter.reportServiceShareCommonFailed(failedComm, 950021302);
            }
            // The return result is reported for every error code, including the ones ignored
            // above.
            Logger.reportServiceReturnResult(serviceShareRequest, i2);
        }
        finishCurrentActivity(2);
    }

    /**
     * Records how the activity is finishing before finishAndRemoveTask, because onDestroy reads
     * finishType to tell a deliberate finish from an abandoned one. finishAndRemoveTask also
     * removes the activity's task.
     */
    public final void finishCurrentActivity(int i) {
        this.finishType = i;
        Logger.logInfo("ServiceOperateActivity", "finishCurrentActivity: finishType = " + i);
        finishAndRemoveTask();
    }

    /**
     * Turns a file URI returned by the scanner into a file under the share directory and sends it
     * back. Returns 0 after sending, or 2404 when the URI yields no relative path or the file is
     * missing, not a regular file, or empty. The request code i only decides whether a scan result
     * is reported.
     */
    public final int processOcrExtractFile(int i, ServiceShareRequest serviceShareRequest, String str, String str2) {
        String strA = Logger.getFileRelativePath(str2);
        if (TextUtils.isEmpty(strA)) {
            Logger.logError("ServiceOperateActivity", "processOcrExtractFile: getFileRelativePath failed, fileUri: " + str2 + ", type: " + serviceShareRequest.operationType);
            return 2404;
        }
        // The file is resolved against this app's share directory using the relative path taken
        // from the URI.
        File file = new File(Logger.getShareFileDir(this) + "/" + strA);
        // Cases 3 to 5 pre-create an empty file in onCreate, so a zero length means nothing was
        // written into it and counts as a failure.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            Logger.logError("ServiceOperateActivity", "processOcrExtractFile: fileUri: " + str2 + ", file: " + strA + " is error, type: " + serviceShareRequest.operationType);
            return 2404;
        }
        Logger.logInfo("ServiceOperateActivity", "processOcrExtractFile: fileName: " + file.getName() + ", type: " + serviceShareRequest.operationType + ", size: " + file.length());

        sendServiceReturnResult(serviceShareRequest, str, file);
        // Only the unified entry (request code 6) reports the scan here, with scan and file types
        // derived from the file name; the single-mode extract codes do not.
        if (i == 6) {
            Logger.reportScanResult(Logger.getScanType(file.getName()), Logger.getFileType(file.getName()), 0, serviceShareRequest.srcNodeId);
        }
        return 0;
    }

    /**
     * Sends success for the task and then the file: first a share result with code 0, then a
     * FileSendNotify with name, size and local device details, then a SendTaskInfo registered with
     * FileTransTaskManager, and finally the file data. It needs a non-null request, a non-empty
     * task id and an existing file, otherwise it only logs. fileSent is set and success reported
     * even when the second existence check below fails.
     */
    public final void sendServiceReturnResult(ServiceShareRequest serviceShareRequest, String str, File file) {
        if (serviceShareRequest != null && !TextUtils.isEmpty(str) && file.exists()) {
            DataTransManager.getInstance().sendServiceShareResult(serviceShareRequest, str, 0);
            DataTransManager dataTransManager = DataTransManager.getInstance();
            String srcNodeId = serviceShareRequest.srcNodeId;
            String path = file.getPath();
            String srcAppName = serviceShareRequest.srcAppName;
            int srcAppProcessId = serviceShareRequest.srcAppProcessId;
            FileSendNotify fileSendNotify = new FileSendNotify();
            // The path is checked again through a fresh File, so a file that vanished after the
            // first check is only logged and not sent.
            File sendFile = new File(path);
            if (sendFile.exists() && sendFile.isFile()) {
                // startTime and pendingNodeId are set on the shared DataTransManager before the
                // notify goes out; pendingNodeId receives the source app name.
                dataTransManager.startTime = System.currentTimeMillis();
                dataTransManager.pendingNodeId = srcAppName;
                fileSendNotify.fileName = sendFile.getName();
                fileSendNotify.fileSize = sendFile.length();
                fileSendNotify.taskId = str;
                fileSendNotify.srcAppName = srcAppName;
                fileSendNotify.srcAppProcessId = srcAppProcessId;
                fileSendNotify.sinkNodeId = MagicLinkServiceManager.getInstance().getLocalNodeId();
                fileSendNotify.sinkDevName = MagicLinkServiceManager.getInstance().getLocalDeviceName();
                fileSendNotify.sinkDevType = Logger.getLocalDeviceInfo();
                // The notify carrying name and size is sent as bytes before the file data below.
                dataTransManager.sendBytesData(fileSendNotify, srcNodeId, 0);
                SendTaskInfo sendTaskInfo = new SendTaskInfo();
                sendTaskInfo.fileName = sendFile.getName();
                sendTaskInfo.taskId = str;
                sendTaskInfo.srcAppName = srcAppName;
                sendTaskInfo.processId = srcAppProcessId;
                sendTaskInfo.nodeId = srcNodeId;
                FileTransTaskManager fileTransTaskManager = FileTransTaskManager.getInstance();
                // A task is registered only when node id, file name and task id are non-empty and
                // the process id is non-negative; otherwise it is skipped with a warning, but the
                // file is still sent.
                if (!TextUtils.isEmpty(sendTaskInfo.nodeId) && !TextUtils.isEmpty(sendTaskInfo.fileName) && !TextUtils.isEmpty(sendTaskInfo.getTaskId()) && sendTaskInfo.processId >= 0) {
                    // The scan for duplicates and the add happen under FileTransTaskManager.lock,
                    // so two calls here cannot both add the same task.
                    synchronized (FileTransTaskManager.lock) {
                        boolean exists = false;
                        Iterator iterator = fileTransTaskManager.tasks.iterator();
                        while (iterator.hasNext()) {
                            SendTaskInfo taskInfo = (SendTaskInfo) iterator.next();
                            // A task is a duplicate only when node id, file name, process id and
                            // task id all match; the same file sent under two task ids is stored
                            // twice.
                            if (sendTaskInfo.nodeId.equals(taskInfo.nodeId) && sendTaskInfo.fileName.equals(taskInfo.fileName) && sendTaskInfo.processId == taskInfo.processId
                                    && sendTaskInfo.getTaskId().equals(taskInfo.getTaskId())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            fileTransTaskManager.tasks.add(sendTaskInfo);
                            Logger.logInfo("FileTransTaskManager", "[CrossFileTag Send] addSendFileTaskInfo: add taskInfo nodeId: " + Logger.anonymize(sendTaskInfo.nodeId)
                                    + ", processId: " + sendTaskInfo.processId + ", taskId: " + sendTaskInfo.getTaskId() + ", taskNum: " + fileTransTaskManager.tasks.size());
                        } else {
                            Logger.logWarn("FileTransTaskManager", "[CrossFileTag Send] addSendFileTaskInfo: task is exist.");
                        }
                    }
                } else {
                    Logger.logWarn("FileTransTaskManager", "[CrossFileTag Send] addSendFileTaskInfo: param error.");
                }
                // The transfer status is set to 1 before sendFileData starts; the source node id
                // is passed wrapped in a NameHolder.
                dataTransManager.setFileTransStatus(1);
                NameHolder nameHolder = new NameHolder();
                nameHolder.name = srcNodeId;
                dataTransManager.sendFileData(path, nameHolder, 0);
            } else {
                Logger.logWarn("DataTransManager", "sendFileToTarget: file not exist.");
            }
            this.fileSent = true;
            Logger.reportServiceReturnResult(serviceShareRequest, 0);
            // Only requests whose srcStartType extra was non-zero schedule the capsule; the
            // default 0 skips it.
            if (serviceShareRequest.dataSrcType != 0) {
                // The capsule is keyed by the source device's udid, looked up from its node id; an
                // empty udid only logs.
                String udIdByNodeId = ProfileProxy.getInstance(getApplicationContext()).getUdidByNodeId(serviceShareRequest.srcNodeId);
                DynamicCapsuleManager capsuleManager = DynamicCapsuleManager.getInstance();
                int operationType = serviceShareRequest.operationType;
                if (TextUtils.isEmpty(udIdByNodeId)) {
                    Logger.logWarn("DynamicCapsuleManager", "[CapsuleTag] startDynamicCapsuleServiceDelay: param is null.");
                } else {
                    // Any pending message 3 is removed first, so only the newest call starts the
                    // capsule, 1000 ms after it; the message carries the operation type in arg1
                    // and the udid as obj.
                    if (capsuleManager.handler.hasMessages(3)) {
                        capsuleManager.handler.removeMessages(3);
                    }
                    Logger.logInfo("DynamicCapsuleManager", "[CapsuleTag] startDynamicCapsuleServiceDelay: serviceType: " + operationType
                            + ", localRole: 0, peerUdId: " + Logger.anonymize(udIdByNodeId));
                    Handler handler = capsuleManager.handler;
                    handler.sendMessageDelayed(handler.obtainMessage(3, operationType, 0, udIdByNodeId), 1000L);
                }
            }
            // Returning here skips the log below, which is reached only when a precondition
            // failed.
            return;
        }
        Logger.logError("ServiceOperateActivity", "sendServiceReturnResult: param is null.");
    }

    /**
     * Routes each returned result by request code, which equals the operation type used at launch.
     * currentState becomes 2 before anything else, so onDestroy does not send the 2405 late-error
     * result once a result has arrived. Each branch computes an error code, defaulting to 2403
     * when the target returned nothing usable, and ends in finishWithCode, except a matched
     * ValvoNo result, which hands finishing to ValvoNoZipTask.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        this.currentState = 2;
        // With no request there is nothing to answer, so the activity finishes as an error without
        // sending.
        if (this.request == null) {
            Logger.logError("ServiceOperateActivity", "onActivityResult: request is null.");
            finishCurrentActivity(2);
            return;
        }
        int errorCode = 2403;
        switch (i) {
            case 0:
            case 1: {
                Logger.logInfo("ServiceOperateActivity", "onActivityResult: Camera return, requestCode: " + i + ", resultCode: " + i2 + ", taskId: " + this.taskId);
                ServiceShareRequest serviceShareRequest = this.request;
                String str = this.taskId;
                // -1 is Activity.RESULT_OK; any other result code keeps the default 2403.
                if (i2 != -1) {
                    Logger.logWarn("ServiceOperateActivity", "onCameraActivityResult: take camera without result.");
                } else if (TextUtils.isEmpty(this.cameraFileName)) {
                    Logger.logError("ServiceOperateActivity", "onCameraActivityResult: mCameraFileName is null.");
                    errorCode = 2404;
                } else {
                    // The camera wrote into the file created in onCreate; a missing or empty file
                    // means nothing was captured and yields 2404.
                    File file = new File(Logger.getShareFileDir(this) + "/" + this.cameraFileName);
                    if (file.exists() && file.isFile() && file.length() > 0L) {
                        sendServiceReturnResult(serviceShareRequest, str, file);
                        errorCode = 0;
                    } else {
                        Logger.logError("ServiceOperateActivity", "onCameraActivityResult:" + this.cameraFileName + " is empty.");
                        errorCode = 2404;
                    }
                }
                finishWithCode(errorCode);
                return;
            }
            case 2: {
                Logger.logInfo("ServiceOperateActivity", "onActivityResult: ValvoNo return, requestCode: " + i + ", resultCode: " + i2);
                ServiceShareRequest serviceShareRequest = this.request;
                String str = this.taskId;
                if (i != 2) {
                    finishWithCode(2403);
                } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("originFileUri"))) {
                    boolean isOnlyText = intent.getBooleanExtra("isOnlyText", false);
                    String originFileUri = intent.getStringExtra("originFileUri");
                    String valvoNoTaskId = intent.getStringExtra("taskId");
                    Logger.logInfo("ServiceOperateActivity", "onValvoNoActivityResult: isOnlyText: " + isOnlyText + ", valvoNoTaskId: "
                            + valvoNoTaskId + ", originFileUri: " + Logger.getFileRelativePath(originFileUri));
                    // The taskId extra must echo the one sent at launch; a missing or different id
                    // is treated as a stale result and finishes with 2403.
                    if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(valvoNoTaskId) && str.equals(valvoNoTaskId)) {
                        // Zipping runs off the main thread. This branch does not finish the
                        // activity, so ValvoNoZipTask is left to finish it.
                        new Thread(new ValvoNoZipTask(this, serviceShareRequest, str, originFileUri, isOnlyText)).start();
                    } else {
                        Logger.logWarn("ServiceOperateActivity", "onValvoNoActivityResult: valvoNo return taskId[" + valvoNoTaskId
                                + "] is not match current taskId[" + str + "]");
                        finishWithCode(2403);
                    }
                } else {
                    Logger.logWarn("ServiceOperateActivity", "onValvoNoActivityResult: valvoNo return without result.");
                    finishWithCode(2403);
                }
                return;
            }
            case 3:
            case 4:
            case 5: {
                Logger.logInfo("ServiceOperateActivity", "onActivityResult: OcrExtract return, requestCode: " + i + ", resultCode: " + i2);
                ServiceShareRequest serviceShareRequest = this.request;
                String str = this.taskId;
                // Each extract mode returns its result under the extra name used at launch:
                // resultUri for text, tableUri or tableHtmlString for tables, mattingUri for
                // images. A missing extra keeps 2403.
                if (i == 3) {
                    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("resultUri"))) {
                        errorCode = processOcrExtractFile(i, serviceShareRequest, str, intent.getStringExtra("resultUri"));
                    } else {
                        Logger.logWarn("ServiceOperateActivity", "onOcrExtractActivityResult: textExtract return without result.");
                    }
                } else if (i == 4) {
                    // A table result counts when either extra is present; the file URI is
                    // preferred and the HTML string is used only when the URI is empty.
                    if (intent == null || (TextUtils.isEmpty(intent.getStringExtra("tableUri")) && TextUtils.isEmpty(intent.getStringExtra("tableHtmlString")))) {
                        Logger.logWarn("ServiceOperateActivity", "onOcrExtractActivityResult: tableExtract return without result.");
                    } else {
                        String stringExtra = intent.getStringExtra("tableUri");
                        if (!TextUtils.isEmpty(stringExtra)) {
                            errorCode = processOcrExtractFile(i, serviceShareRequest, str, stringExtra);
                        } else {
                            String htmlContent = intent.getStringExtra("tableHtmlString");
                            if (TextUtils.isEmpty(htmlContent)) {
                                Logger.logError("ServiceOperateActivity", "processTableExtractHtmlContent: htmlContent is null.");
                                errorCode = 2404;
                            } else {
                                Logger.logInfo("ServiceOperateActivity", "processTableExtractHtmlContent: htmlContent size: " + htmlContent.length());
                                // The HTML goes to a new timestamped .html file rather than the
                                // .xlsx created at launch; createNewFile returns false when that
                                // name already exists, which gives 2404.
                                String fileName = "TABLE_EXTRACT_" + Logger.getTimeStamp() + ".html";
                                try {
                                    File file = new File(Logger.getShareFileDir(this), fileName);
                                    if (!file.createNewFile()) {
                                        Logger.logError("ServiceOperateActivity", " processTableExtractHtmlContent: file create fail.");
                                        errorCode = 2404;
                                    } else if (Logger.writeStringToFile(this, htmlContent, file)) {
                                        sendServiceReturnResult(serviceShareRequest, str, file);
                                        errorCode = 0;
                                    } else {
                                        errorCode = 2404;
                                    }
                                } catch (IOException e) {
                                    Logger.logError("ServiceOperateActivity", "processTableExtractHtmlContent: catch IOException.");
                                    errorCode = 2404;
                                }
                            }
                        }
                    }
                } else if (i == 5) {
                    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("mattingUri"))) {
                        errorCode = processOcrExtractFile(i, serviceShareRequest, str, intent.getStringExtra("mattingUri"));
                    } else {
                        Logger.logWarn("ServiceOperateActivity", "onOcrExtractActivityResult: imageExtract return without result.");
                    }
                } else {
                    Logger.logWarn("ServiceOperateActivity", "onOcrExtractActivityResult: unknown requestCode: " + i);
                }
                finishWithCode(errorCode);
                return;
            }
            case 6: {
                Logger.logInfo("ServiceOperateActivity", "onActivityResult: Unified entry return, resultCode:" + i2);
                ServiceShareRequest serviceShareRequest = this.request;
                String str = this.taskId;
                // A null intent or a mismatched taskId leaves the default 2403; a matched id
                // without originFileUri gives 2404.
                if (intent == null) {
                    Logger.logWarn("ServiceOperateActivity", "onUnifiedEntryActivityResult: intent is null.");
                } else {
                    String scanTaskId = intent.getStringExtra("taskId");
                    if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(scanTaskId) && str.equals(scanTaskId)) {
                        String originFileUri = intent.getStringExtra("originFileUri");
                        String modeType = intent.getStringExtra("modeType");
                        if (TextUtils.isEmpty(originFileUri)) {
                            Logger.logWarn("ServiceOperateActivity", "onUnifiedEntryActivityResult: originFileUri is null, modeType: " + modeType
                                    + ", scanTaskId: " + scanTaskId);
                            errorCode = 2404;
                        } else {
                            Logger.logInfo("ServiceOperateActivity", "onUnifiedEntryActivityResult: modeType: " + modeType + ", scanTaskId: "
                                    + scanTaskId + ", originFileUri: " + Logger.getFileRelativePath(originFileUri));
                            errorCode = processOcrExtractFile(i, serviceShareRequest, str, originFileUri);
                        }
                    } else {
                        Logger.logWarn("ServiceOperateActivity", "onUnifiedEntryActivityResult: valvoNo return taskId[" + scanTaskId
                                + "] is not match current taskId[" + str + "]");
                    }
                }
                // Any failure is reported as a scan result with file type -1; success was already
                // reported inside processOcrExtractFile.
                if (errorCode != 0) {
                    String modeType;
                    if (intent == null) {
                        modeType = "";
                    } else {
                        modeType = intent.getStringExtra("modeType");
                    }
                    // Map the returned scan mode page to its scan type, defaulting to 6
                    int scanType;
                    // A match breaks out of the labelled block before the default is assigned. For
                    // example a modeType equal to the page name of a mode from
                    // ServiceConfig.pageTypes(4) takes that mode's operation type, while an empty
                    // or unlisted modeType falls through to 6.
                    findScanType: {
                        if (!TextUtils.isEmpty(modeType)) {
                            for (int mode : ServiceConfig.pageTypes(4)) {
                                if (OutlinedHelpers.lensPageNameOf(mode).equals(modeType)) {
                                    scanType = OutlinedHelpers.operationTypeOf(mode);
                                    break findScanType;
                                }
                            }
                            Logger.logWarn("OcrScanUtils", "getUnifiedEntryScanType: UnSupport mode: " + modeType);
                        } else {
                            Logger.logWarn("OcrScanUtils", "getUnifiedEntryScanType: typeModePage is null.");
                        }
                        scanType = 6;
                    }
                    // this.request is non-null here because onActivityResult returned early when
                    // it was null.
                    Logger.reportScanResult(scanType, -1, errorCode, this.request.srcNodeId);
                }
                finishWithCode(errorCode);
                return;
            }
            // onCreate launches only with codes 0 to 6; any other code finishes with 2402.
            default:
                Logger.logWarn("ServiceOperateActivity", "onActivityResult: unknown requestCode: " + i + ", resultCode: " + i2);
                finishWithCode(2402);
                return;
        }
    }

    /**
     * Only logs; no request is rebuilt and no launch is repeated on a configuration change.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Logger.logInfo("ServiceOperateActivity", "onConfigurationChanged.");
    }

    /**
     * Sets up one request per activity: joins the shared trace, initialises the managers, builds
     * the request from extras, validates the operation type, launches the target activity, and on
     * success wakes the screen, prepares the file session and tells the source the service
     * started. A null intent or missing extras finish silently, an unknown type finishes with
     * 2203, and a failed launch with 2206.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DfxReporter.getInstance();
        // DfxReporter.traceId is static, so the first activity captures the current trace id and
        // later ones reuse it, keeping their logs on one trace; if none is available only a
        // warning is logged.
        if (DfxReporter.traceId == null) {
            DfxReporter.traceId = HiTrace.getId();
        }
        HiTraceId traceId = DfxReporter.traceId;
        if (traceId == null) {
            Logger.logWarn("DfxReporter", "markTraceId: traceId is null.");
        } else {
            HiTrace.setId(traceId);
        }
        Logger.logInfo("ServiceOperateActivity", "onCreate.");
        // The managers are initialised first because DataTransManager is used below to register
        // the listener and send results.
        MagicLinkServiceManager.getInstance().init(getApplicationContext());
        DataTransManager.getInstance().init(getApplicationContext());
        DeviceProfileManager.getInstance().init(getApplicationContext());
        Intent intent = getIntent();
        // A null launching intent gives nothing to answer, so the activity finishes with type 2
        // without sending.
        if (intent == null) {
            Logger.logError("ServiceOperateActivity", "onCreate: intent is null");
            finishCurrentActivity(2);
        } else if (!TextUtils.isEmpty(this.taskId)) {
            Logger.logWarn("ServiceOperateActivity", "onCreate: taskId exist, taskId = " + this.taskId);
        } else {
            // The listener is registered before the extras are checked, so it is already
            // registered on every later path that reaches onDestroy.
            DataTransManager.getInstance().registerListener(this.stateListener);
            // Results go to srcNodeId under taskId, so without either one nothing can be answered
            // and the activity just finishes with type 2.
            if (TextUtils.isEmpty(intent.getStringExtra("srcNodeId")) || TextUtils.isEmpty(intent.getStringExtra("taskId"))) {
                Logger.logWarn("ServiceOperateActivity", "onCreate: srcNodeId or taskId is null.");
                finishCurrentActivity(2);
                return;
            }
            this.taskId = intent.getStringExtra("taskId");
            ServiceShareRequest newRequest = new ServiceShareRequest();
            newRequest.srcAppName = intent.getStringExtra("srcAppName");
            // Missing extras default to process id 0, operation type -1 and start type 0; -1 must
            // still pass the SET_OPERATION_TYPE check below.
            newRequest.srcAppProcessId = intent.getIntExtra("srcProcessId", 0);
            newRequest.srcDevName = intent.getStringExtra("srcDevName");
            newRequest.srcNodeId = intent.getStringExtra("srcNodeId");
            newRequest.srcDevType = intent.getStringExtra("srcDevType");
            newRequest.operationType = intent.getIntExtra("operationType", -1);
            newRequest.dataSrcType = intent.getIntExtra("srcStartType", 0);
            this.request = newRequest;
            int operationType = newRequest.operationType;
            // Types outside ServiceConfig.SET_OPERATION_TYPE fail as a start error (errorType 2)
            // with code 2203 before anything is launched.
            if (!ServiceConfig.SET_OPERATION_TYPE.contains(operationType)) {
                Logger.logWarn("ServiceOperateActivity", "onCreate: Unknown operateType = " + operationType);
                finishAndSendErrorInfo(this.request, this.taskId, 2, 2203);
                return;
            }
            ServiceShareRequest targetRequest = this.request;
            String targetTaskId = this.taskId;
            boolean zX;
            // zX is the launch outcome. A successful launch sets it true and breaks out of
            // startDone; a plain break from the switch lands on zX = false right after it, while
            // the default case and a null request or empty task id reach the param log before zX =
            // false.
            startDone: {
                skipParamLog: {
                    if (targetRequest != null && !TextUtils.isEmpty(targetTaskId)) {
                        int operateType = targetRequest.operationType;
                        switch (operateType) {
                            case 0:
                            case 1: {
                                boolean isCameraType = operateType == 0 || operateType == 1;
                                String fileName;
                                try {
                                    if (!isCameraType) {
                                        Logger.logError("CommonUtils", "takeCamera: Unknown requestCode = " + operateType);
                                        fileName = "";
                                    } else {
                                        // Example: operation type 0 gives IMG_<timestamp>.jpg and
                                        // type 1 gives VID_<timestamp>.mp4.
                                        String suffix = operateType == 0 ? ".jpg" : ".mp4";
                                        fileName = (operateType == 0 ? "IMG_" : "VID_") + Logger.getTimeStamp() + suffix;
                                        Logger.logInfo("CommonUtils", "takeCamera: fileName: " + fileName);
                                        // The output file is created in the share directory before
                                        // launching; a null file leaves the name empty, which
                                        // counts as a failed start.
                                        File file = Logger.createShareFile(this, fileName);
                                        if (file != null) {
                                            String action;
                                            // On a locked screen the secure capture actions are
                                            // used in place of the normal image and video capture
                                            // actions.
                                            if (LogUtil.isScreenLocked(this)) {
                                                Logger.logInfo("CommonUtils", "takeCamera: Screen Locked, requestCode = " + operateType);
                                                if (operateType == 0) {
                                                    action = "android.media.action.IMAGE_CAPTURE_SECURE";
                                                } else {
                                                    action = "com.hihonor.media.action.VIDEO_CAPTURE_SECURE";
                                                }
                                            } else {
                                                Logger.logInfo("CommonUtils", "takeCamera: Screen Unlocked, requestCode = " + operateType);
                                                if (operateType == 0) {
                                                    action = "android.media.action.IMAGE_CAPTURE";
                                                } else {
                                                    action = "android.media.action.VIDEO_CAPTURE";
                                                }
                                            }
                                            Intent cameraIntent = new Intent(action);
                                            // The camera gets a FileProvider content URI for the
                                            // created file under the output extra, so the capture
                                            // is written into that file.
                                            Uri uriForFile = FileProvider.getUriForFile(this, "com.hihonor.crossdeviceserviceshare.provider", file);
                                            // Only the secure video action is sent to an explicit
                                            // camera component with a URI grant; the other three
                                            // actions resolve through the action alone.
                                            if (action.equals("com.hihonor.media.action.VIDEO_CAPTURE_SECURE")) {
                                                cameraIntent.setClassName("com.hihonor.camera", "com.hihonor.camera.controller.SecureCameraActivity");
                                                grantUriPermission("com.hihonor.camera", uriForFile, 3);
                                                Logger.logInfo("CommonUtils", "takeCamera: CAMERA_ACTION_VIDEO_CAPTURE_SECURE.");
                                            }
                                            cameraIntent.putExtra("output", uriForFile);
                                            cameraIntent.putExtra("start_from", "start_from_distributed_app");
                                            // The request code is the operation type, 0 or 1,
                                            // which onActivityResult's camera case expects.
                                            startActivityForResult(cameraIntent, operateType);
                                        } else {
                                            fileName = "";
                                        }
                                    }
                                } catch (ActivityNotFoundException e) {
                                    Logger.logError("CommonUtils", "takeCamera: catch ActivityNotFoundException.");
                                    fileName = "";
                                } catch (SecurityException e) {
                                    Logger.logError("CommonUtils", "takeCamera: catch SecurityException.");
                                    fileName = "";
                                } catch (IllegalArgumentException e) {
                                    Logger.logError("CommonUtils", "takeCamera: catch IllegalArgumentException.");
                                    fileName = "";
                                } catch (IllegalStateException e) {
                                    Logger.logError("CommonUtils", "takeCamera: catch IllegalStateException.");
                                    fileName = "";
                                }
                                // onActivityResult reads this name back to find the captured file.
                                this.cameraFileName = fileName;
                                zX = !TextUtils.isEmpty(fileName);
                                break startDone;
                            }
                            case 2: {
                                // Opens the scanner with only the ValvoNo mode page, up to 10
                                // scannable items, and the task id that the result must echo back
                                // to be accepted.
                                Intent scanIntent = new Intent("com.hihonor.lens.action.AISCAN");
                                ArrayList<String> list = new ArrayList<>();
                                list.add("ValvoNoModePage");
                                scanIntent.putStringArrayListExtra("supportModeList", list);
                                scanIntent.setPackage("com.hihonor.lens");
                                scanIntent.putExtra("channel", "CrossDeviceShareSingleEntry");
                                scanIntent.putExtra("intent_key_show_back", true);
                                scanIntent.putExtra("key_count_of_scanable", 10);
                                scanIntent.putExtra("taskId", targetTaskId);
                                Logger.logInfo("OcrScanUtils", "takeValvoNo: scanAble count: 10, taskId: " + targetTaskId);
                                try {
                                    startActivityForResult(scanIntent, 2);
                                    zX = true;
                                    break startDone;
                                } catch (SecurityException e) {
                                    Logger.logError("OcrScanUtils", "takeValvoNo: catch SecurityException.");
                                    // A caught exception breaks out of the switch to zX = false.
                                    break;
                                } catch (ActivityNotFoundException e) {
                                    Logger.logError("OcrScanUtils", "takeValvoNo catch ActivityNotFoundException.");
                                    break;
                                }
                            }
                            case 3: {
                                // Text, table and image extraction follow one pattern: create an
                                // empty timestamped file in the share directory, expose it as a
                                // FileProvider URI, grant the scanner package access, and pass the
                                // URI string under the extra that onActivityResult reads back. An
                                // empty URI or a failed create ends the launch as a failure.
                                try {
                                    String fileName = "TEXT_EXTRACT_" + Logger.getTimeStamp() + ".txt";
                                    File file = new File(Logger.getShareFileDir(this), fileName);
                                    // createNewFile returns false when the name already exists,
                                    // which fails the launch instead of reusing an older file.
                                    if (!file.createNewFile()) {
                                        Logger.logError("OcrScanUtils", " takeTextExtract: file create fail.");
                                        break;
                                    }
                                    Uri uriForFile = FileProvider.getUriForFile(this, "com.hihonor.crossdeviceserviceshare.provider", file);
                                    if (uriForFile != null && !TextUtils.isEmpty(uriForFile.toString())) {
                                        grantUriPermission("com.hihonor.lens", uriForFile, 3);
                                        Intent scanIntent = new Intent("com.hihonor.lens.action.AISCAN");
                                        ArrayList<String> list = new ArrayList<>();
                                        list.add("TextExtractModePage");
                                        scanIntent.putStringArrayListExtra("supportModeList", list);
                                        scanIntent.setPackage("com.hihonor.lens");
                                        scanIntent.putExtra("channel", "CrossDeviceShareSingleEntry");
                                        scanIntent.putExtra("intent_key_show_back", true);
                                        scanIntent.putExtra("resultUri", uriForFile.toString());
                                        startActivityForResult(scanIntent, 3);
                                        Logger.logInfo("OcrScanUtils", "takeTextExtract: " + uriForFile);
                                        zX = true;
                                        break startDone;
                                    }
                                    Logger.logError("OcrScanUtils", "takeTextExtract: uri is null, fileName: " + fileName);
                                    break;
                                } catch (ActivityNotFoundException e) {
                                    Logger.logError("OcrScanUtils", "takeTextExtract: catch ActivityNotFoundException.");
                                    break;
                                } catch (SecurityException e) {
                                    Logger.logError("OcrScanUtils", "takeTextExtract: catch SecurityException.");
                                    break;
                                } catch (IllegalArgumentException e) {
                                    Logger.logError("OcrScanUtils", "takeTextExtract: catch IllegalArgumentException.");
                                    break;
                                } catch (IllegalStateException e) {
                                    Logger.logError("OcrScanUtils", "takeTextExtract: catch IllegalStateException.");
                                    break;
                                } catch (IOException e) {
                                    Logger.logError("OcrScanUtils", "takeTextExtract: catch IOException.");
                                    break;
                                }
                            }
                            case 4: {
                                try {
                                    // Same as text extraction but with an .xlsx file, the tableUri
                                    // extra and tableType 1; the result may come back as an HTML
                                    // string instead.
                                    String fileName = "TABLE_EXTRACT_" + Logger.getTimeStamp() + ".xlsx";
                                    File file = new File(Logger.getShareFileDir(this), fileName);
                                    if (!file.createNewFile()) {
                                        Logger.logError("OcrScanUtils", " takeTableExtract: file create fail.");
                                        break;
                                    }
                                    Uri uriForFile = FileProvider.getUriForFile(this, "com.hihonor.crossdeviceserviceshare.provider", file);
                                    if (uriForFile != null && !TextUtils.isEmpty(uriForFile.toString())) {
                                        grantUriPermission("com.hihonor.lens", uriForFile, 3);
                                        Intent scanIntent = new Intent("com.hihonor.lens.action.AISCAN");
                                        ArrayList<String> list = new ArrayList<>();
                                        list.add("TableExtractModePage");
                                        scanIntent.putStringArrayListExtra("supportModeList", list);
                                        scanIntent.setPackage("com.hihonor.lens");
                                        scanIntent.putExtra("channel", "CrossDeviceShareSingleEntry");
                                        scanIntent.putExtra("intent_key_show_back", true);
                                        scanIntent.putExtra("tableUri", uriForFile.toString());
                                        scanIntent.putExtra("tableType", 1);
                                        startActivityForResult(scanIntent, 4);
                                        Logger.logInfo("OcrScanUtils", "takeTableExtract: " + uriForFile);
                                        zX = true;
                                        break startDone;
                                    }
                                    Logger.logError("OcrScanUtils", "takeTableExtract: uri is null, fileName: " + fileName);
                                    break;
                                } catch (ActivityNotFoundException e) {
                                    Logger.logError("OcrScanUtils", "takeTableExtract: catch ActivityNotFoundException.");
                                    break;
                                } catch (SecurityException e) {
                                    Logger.logError("OcrScanUtils", "takeTableExtract: catch SecurityException.");
                                    break;
                                } catch (IllegalArgumentException e) {
                                    Logger.logError("OcrScanUtils", "takeTableExtract: catch IllegalArgumentException.");
                                    break;
                                } catch (IllegalStateException e) {
                                    Logger.logError("OcrScanUtils", "takeTableExtract: catch IllegalStateException.");
                                    break;
                                } catch (IOException e) {
                                    Logger.logError("OcrScanUtils", "takeTableExtract: catch IOException.");
                                    break;
                                }
                            }
                            case 5: {
                                try {
                                    // Same pattern with a .png file under the mattingUri extra.
                                    String fileName = "IMAGE_EXTRACT_" + Logger.getTimeStamp() + ".png";
                                    File file = new File(Logger.getShareFileDir(this), fileName);
                                    if (!file.createNewFile()) {
                                        Logger.logError("OcrScanUtils", " takeImageExtract: file create fail.");
                                        break;
                                    }
                                    Uri uriForFile = FileProvider.getUriForFile(this, "com.hihonor.crossdeviceserviceshare.provider", file);
                                    if (uriForFile != null && !TextUtils.isEmpty(uriForFile.toString())) {
                                        grantUriPermission("com.hihonor.lens", uriForFile, 3);
                                        Intent scanIntent = new Intent("com.hihonor.lens.action.AISCAN");
                                        ArrayList<String> list = new ArrayList<>();
                                        list.add("ImageExtractModePage");
                                        scanIntent.putStringArrayListExtra("supportModeList", list);
                                        scanIntent.setPackage("com.hihonor.lens");
                                        scanIntent.putExtra("channel", "CrossDeviceShareSingleEntry");
                                        scanIntent.putExtra("intent_key_show_back", true);
                                        scanIntent.putExtra("mattingUri", uriForFile.toString());
                                        startActivityForResult(scanIntent, 5);
                                        Logger.logInfo("OcrScanUtils", "takeImageExtract: " + uriForFile);
                                        zX = true;
                                        break startDone;
                                    }
                                    Logger.logError("OcrScanUtils", "takeImageExtract: uri is null, fileName: " + fileName);
                                    break;
                                } catch (ActivityNotFoundException e) {
                                    Logger.logError("OcrScanUtils", "takeImageExtract: catch ActivityNotFoundException.");
                                    break;
                                } catch (SecurityException e) {
                                    Logger.logError("OcrScanUtils", "takeImageExtract: catch SecurityException.");
                                    break;
                                } catch (IllegalArgumentException e) {
                                    Logger.logError("OcrScanUtils", "takeImageExtract: catch IllegalArgumentException.");
                                    break;
                                } catch (IllegalStateException e) {
                                    Logger.logError("OcrScanUtils", "takeImageExtract: catch IllegalStateException.");
                                    break;
                                } catch (IOException e) {
                                    Logger.logError("OcrScanUtils", "takeImageExtract: catch IOException.");
                                    break;
                                }
                            }
                            case 6: {
                                // The unified entry offers both the ValvoNo and text-extract pages
                                // under its own channel; the chosen page returns as modeType and
                                // the file as originFileUri.
                                Intent scanIntent = new Intent("com.hihonor.lens.action.AISCAN");
                                ArrayList<String> list = new ArrayList<>();
                                list.add("ValvoNoModePage");
                                list.add("TextExtractModePage");
                                scanIntent.putStringArrayListExtra("supportModeList", list);
                                scanIntent.setPackage("com.hihonor.lens");
                                scanIntent.putExtra("channel", "CrossDeviceShareUnifiedEntry");
                                scanIntent.putExtra("intent_key_show_back", true);
                                scanIntent.putExtra("key_count_of_scanable", 10);
                                scanIntent.putExtra("taskId", targetTaskId);
                                Logger.logInfo("OcrScanUtils", "startUnifiedScanEntry: count: 10, taskId: " + targetTaskId + ", modeList: " + list);
                                try {
                                    startActivityForResult(scanIntent, 6);
                                    zX = true;
                                    break startDone;
                                } catch (SecurityException e) {
                                    Logger.logError("OcrScanUtils", "startUnifiedScanEntry: catch SecurityException.");
                                    break;
                                } catch (ActivityNotFoundException e) {
                                    Logger.logError("OcrScanUtils", "startUnifiedScanEntry: catch ActivityNotFoundException.");
                                    break;
                                }
                            }
                            default:
                                Logger.logWarn("ServiceOperateActivity", "startTargetService: unknown type = " + targetRequest.operationType);
                                break skipParamLog;
                        }
                        zX = false;
                        break startDone;
                    }
                    Logger.logWarn("ServiceOperateActivity", "startTargetService: param is null.");
                }
                zX = false;
            }
            Logger.logInfo("ServiceOperateActivity", "onCreate: startTargetService success: " + zX + ", operateType: " + operationType);
            // Only a successful launch marks this device connected as sink for the operation.
            if (zX) {
                DeviceProfileManager.getInstance().updateConnectStatus(1, operationType, "sink", this.request.srcNodeId);
            }
            ServiceShareRequest serviceShareRequest = this.request;
            String str = this.taskId;
            if (!zX) {
                // A failed launch is a start error (errorType 2) with code 2206.
                finishAndSendErrorInfo(serviceShareRequest, str, 2, 2206);
            } else {
                // The wake lock is needed only when the screen is off. It is acquired with a 5000
                // ms timeout so it ends even if onDestroy never releases it.
                if (!LogUtil.isScreenOn2(this)) {
                    if (this.wakeLock == null) {
                        this.wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(
                                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "serviceShare");
                    }
                    if (this.wakeLock != null) {
                        Logger.logInfo("ServiceOperateActivity", "acquireWakeLock.");
                        this.wakeLock.acquire(5000L);
                        this.wakeLockHeld = true;
                    }
                }
                // Prepares the file session to the source node ahead of the transfer: SessionTask
                // runs on its own thread, and a message 2 carrying the node id is scheduled 120000
                // ms later, replacing any earlier one.
                DataTransManager dataTransManager = DataTransManager.getInstance();
                String srcNodeId = serviceShareRequest.srcNodeId;
                if (TextUtils.isEmpty(srcNodeId)) {
                    Logger.logError("DataTransManager", "preBuildFileSession: param is null.");
                } else {
                    DataChannelState dataTransChannel = dataTransManager.dataTransChannel;
                    if (dataTransChannel == null) {
                        Logger.logError("DataTransManager", "preBuildFileSession: mDataTransChannel is null.");
                    } else {
                        if (TextUtils.isEmpty(srcNodeId)) {
                            Logger.logWarn("DataTransChannel", "preBuildFileSession: param is null.");
                        } else {
                            ProxySession session = dataTransChannel.config;
                            new Thread(new SessionTask(session, srcNodeId)).start();
                        }
                        if (dataTransManager.handler.hasMessages(2)) {
                            dataTransManager.handler.removeMessages(2);
                        }
                        Handler handler = dataTransManager.handler;
                        handler.sendMessageDelayed(handler.obtainMessage(2, srcNodeId), 120000L);
                    }
                }
                // sessionPrepared is set even when the node id or channel was missing, so
                // onDestroy still asks DataTransManager to close the session.
                this.sessionPrepared = true;
                // The source learns that the service started (code 0) before currentState becomes
                // 1; from then on, leaving without finishCurrentActivity makes onDestroy send
                // 2405.
                DataTransManager.getInstance().sendStartServiceResult(0, serviceShareRequest, str, "");
                this.currentState = 1;
                Logger.reportStartServiceResult(serviceShareRequest, 0, Logger.getDeviceStatus(this));
                // Marks this node's service status as 1 for the operation; onDestroy sets it back
                // to 0.
                DataTransManager.getInstance().setServiceStatus(serviceShareRequest.srcNodeId, 1, serviceShareRequest.operationType, "sink");
            }
        }
    }

    /**
     * Cleans up on every path: unregisters the listener, sends a late 2405 result when the service
     * started but the activity ended without finishCurrentActivity, sends the cancel report,
     * closes an unused pre-built session, releases a held wake lock, resets the shared
     * DataTransManager task state, and starts EmptyActivity before calling super.
     */
    @Override
    public final void onDestroy() {
        Logger.logInfo("ServiceOperateActivity", "onDestroy: finishType = " + this.finishType + ", currentState = " + this.currentState);
        DataTransManager.getInstance().unregisterListener(this.stateListener);
        // Example: the camera was launched (currentState 1) and the task was closed, so
        // onActivityResult never ran and finishType is still 0; the source then receives share
        // result 2405.
        if (this.finishType == 0 && this.currentState == 1 && this.request != null && !TextUtils.isEmpty(this.taskId)) {
            Logger.logWarn("ServiceOperateActivity", "onDestroy: camera destroy without result.");
            DataTransManager.getInstance().sendServiceShareResult(this.request, this.taskId, 2405);
            Logger.reportServiceReturnResult(this.request, 2405);
        }
        if (this.reportPending && this.currentState == 1) {
            CancelServiceNotify cancelServiceNotify = this.fileTask;
            if (cancelServiceNotify != null) {
                int reportDevType = OnlineDevice.toReportDevType(cancelServiceNotify.srcDevType);
                String notifyTaskId = this.fileTask.taskId;
                Logger.reportServiceCancel(reportDevType, Logger.getLocalDeviceType(), this.fileTask.operationType, 0, notifyTaskId);
            }
        }
        // A session prepared in onCreate is closed only if no file was sent; after
        // sendServiceReturnResult the transfer still uses it.
        if (this.sessionPrepared && !this.fileSent && this.request != null) {
            DataTransManager.getInstance().closePreBuildFileSession(this.request.srcNodeId);
        }
        // wakeLockHeld guards the release, so a lock that this activity never acquired is not
        // released.
        if (this.wakeLock != null && this.wakeLockHeld) {
            Logger.logInfo("ServiceOperateActivity", "releaseWakeLock.");
            this.wakeLock.release();
            this.wakeLockHeld = false;
        }
        // Shared DataTransManager state is reset for the next request: the task id, operationType
        // back to -1 to match onCreate's default, and this node's service status back to 0.
        DataTransManager.getInstance().checkBusinessStatusLater();
        DataTransManager.getInstance().resetTaskId();
        DataTransManager.getInstance().operationType = -1;
        if (this.request != null) {
            DataTransManager.getInstance().setServiceStatus(this.request.srcNodeId, 0, this.request.operationType, "sink");
        }
        // A null application context only logs, and EmptyActivity is then not started.
        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            Logger.logWarn("CommonUtils", "startEmptyActivity: context is null.");
        } else {
            Intent emptyIntent = new Intent();
            emptyIntent.setClassName("com.hihonor.crossdeviceserviceshare", "com.hihonor.deviceserviceshare.servicetransfer.EmptyActivity");
            // A new task is needed when starting from an application context.
            emptyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(emptyIntent);
        }
        super.onDestroy();
    }

    /**
     * Checks only the first grant result: no results or a denied first permission (-1,
     * PERMISSION_DENIED) only logs and leaves the activity open. A granted permission shows an
     * error toast naming the operation and source device, then finishes as return error 2407,
     * which finishAndSendErrorInfo reports with errType 2.
     */
    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (iArr.length == 0 || iArr[0] == -1) {
            Logger.logError("ServiceOperateActivity", "onRequestPermissionsResult: Failed, requestCode = " + i);
            return;
        }
        Logger.logInfo("ServiceOperateActivity", "onRequestPermissionsResult: Success, requestCode = " + i);
        if (this.request == null) {
            Logger.logWarn("ServiceOperateActivity", "onRequestPermissionsResult: request is null.");
            return;
        }
        DataTransManager.getInstance().showErrorToast(this.request.operationType, this.request.srcDevName);
        finishAndSendErrorInfo(this.request, this.taskId, 3, 2407);
    }
}
