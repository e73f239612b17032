/*
 * Asks the user whether to continue a file transfer that needs a dynamic connection, then either
 * starts that connection or drops the pending transfer tasks. onCreate reads the file list, peer
 * node id and error code from the intent. It finishes at once if the list or node id is missing,
 * or if the first file maps to no known service; otherwise it shows an AlertDialog. The button and
 * dismiss listeners receive this activity, and handleChoice is the common end point: it reports
 * the choice and finishes the task. onStop treats a dismissState still at its initial value as the
 * activity going to the background.
 */
package com.hihonor.deviceserviceshare.filetrans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.crossdeviceserviceshare.R;

import common.types.Logger;

import connect.ConnectParams;

import datatrans.DataTransManager;

import devices.OnlineDeviceManager;

import report.entry.DynamicConnActionEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import filetrans.tasks.DialogClickListener;

import app.dalrozo.DismissListener;

import dfx.reporter.UeReporter;

/**
 * 动态连接Dialog
 */
public class DynamicConnectDialog extends Activity {
    private static final String KEY_MEET_CODE = "ErrorCode";
    private static final String TAG = "DynamicConnectDialog";
    private static final String KEY_FILE_LIST = "FileList";
    private static final String KEY_NODE_ID = "NodeId";
    private static final int DISMISS_STATE_INIT = 0;
    private static final int USER_ACTION_TYPE_ACCEPT = 1;
    private static final int ACTIVITY_BACKSTOP = 4;
    /**
     * Holds the path strings from the "FileList" extra; only the first entry is used for
     * reporting, connecting and choosing the dialog text, while the whole list goes to task
     * removal.
     */
    public ArrayList fileList;
    public String nodeId;
    /**
     * Defaults to 0 when the extra is absent; it is only passed into the report.
     */
    public int errorCode;
    /**
     * While this is still DISMISS_STATE_INIT, onStop counts leaving the foreground as
     * ACTIVITY_BACKSTOP; onStop then sets it to 4 itself, so that path runs at most once per
     * instance.
     */
    public int dismissState = DISMISS_STATE_INIT;

    /**
     * onCreate.
     *
     * @param savedInstance Bundle
     */
    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Intent intent = getIntent();
        if (intent == null) {
            Logger.w(TAG, "onCreate: intent is null.");
            finishAndRemoveTask();
            return;
        } else {
            // getStringArrayListExtra returns null when the extra is absent; the check below
            // rejects both null and empty lists.
            fileList = intent.getStringArrayListExtra(KEY_FILE_LIST);
            nodeId = intent.getStringExtra(KEY_NODE_ID);
            errorCode = intent.getIntExtra(KEY_MEET_CODE, 0);
        }
        if (fileList == null || fileList.isEmpty() || TextUtils.isEmpty(nodeId)) {
            Logger.w(TAG, "onCreate: param is null.");
            finishAndRemoveTask();
            return;
        }
        Logger.info(TAG, "onCreate.");
        // getDialogContent returns "" for an unknown service type, which finishes the activity
        // without showing a dialog.
        String tip = getDialogContent();
        if (TextUtils.isEmpty(tip)) {
            finishAndRemoveTask();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dynamic_connect_title)
                    .setMessage(tip)
                    .setPositiveButton(R.string.continue_button, new DialogClickListener(this, 1))
                    .setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 0))
                    .setOnDismissListener(new DismissListener(this, 5))
                    .show();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (dismissState == DISMISS_STATE_INIT) {
            Logger.info(TAG, "onStop: ACTIVITY_BACKSTOP.");
            dismissState = ACTIVITY_BACKSTOP;
            // handleChoice(4) takes the non-accept path, so going to the background removes the
            // transfer tasks and finishes.
            handleChoice(dismissState);
        } else {
            Logger.info(TAG, "onStop.");
        }
    }

    /**
     * onDestroy.
     */
    @Override
    public final void onDestroy() {
        Logger.info(TAG, "onDestroy.");
        super.onDestroy();
    }

    /**
     * Reports first, then acts. Only USER_ACTION_TYPE_ACCEPT (1) starts a connection; every other
     * value, such as 0, 4 or 5, removes the transfer tasks with code 1402 and the flag true. The
     * task is finished in every case.
     */
    public final void handleChoice(int choice) {
        // handleChoice is public, so fileList and nodeId are checked again here rather than
        // relying on onCreate having filled them.
        if (fileList != null && !fileList.isEmpty()) {
            reportDynamicConnAction(nodeId, (String) fileList.get(0), errorCode, choice);
        }
        if (choice == USER_ACTION_TYPE_ACCEPT) {
            DataTransManager manager = DataTransManager.getInstance();
            List files = fileList;
            String peerNodeId = nodeId;
            if (files != null && !files.isEmpty() && !TextUtils.isEmpty(peerNodeId)) {
                ConnectParams params = new ConnectParams();
                params.nodeId = peerNodeId;
                params.isDynamicConnect = true;
                Logger.info("DataTransManager", "tryDynamicConnect: " + Logger.anonymize(peerNodeId));
                // The start time is set on the manager immediately before startConnect is called.
                manager.transStartTime = System.currentTimeMillis();
                // The connection uses only the first file, with params marked isDynamicConnect and
                // a trailing argument of 0.
                manager.startConnect((String) files.get(0), params, 0);
            } else {
                Logger.error("DataTransManager", "tryDynamicConnect: param is null.");
            }
        } else {
            DataTransManager.getInstance().removeTransTaskAfterDynamicConn(fileList, nodeId, true, 1402);
        }
        finishAndRemoveTask();
    }

    /**
     * Sends nothing when the node id or path is empty, or when the path is not an existing regular
     * file; the device types are filled in before the file check.
     */
    private static void reportDynamicConnAction(String peerNodeId, String filePath, int code, int choice) {
        if (TextUtils.isEmpty(peerNodeId) || TextUtils.isEmpty(filePath)) {
            Logger.w("ReportUtils", "reportUeEventDynamicConnAction: param is null.");
            return;
        }
        DynamicConnActionEntry entry = new DynamicConnActionEntry();
        entry.srcDevType = OnlineDeviceManager.getInstance().getDeviceReportType(peerNodeId);
        entry.sinkDevType = Logger.getLocalDeviceType();
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            Logger.error("ReportUtils", "reportUeEventDynamicConnAction: file not exists.");
            return;
        }
        entry.fileType = (short) Logger.getFileType(file.getName());
        entry.errorCode = code;
        entry.userAction = choice;
        // getInstance is called before the static reportHandler is read.
        UeReporter.getInstance();
        Handler reportHandler = UeReporter.reportHandler;
        if (reportHandler != null) {
            reportHandler.obtainMessage(18, entry).sendToTarget();
        } else {
            Logger.info("UeReporter", "reportDynamicConnAction...sReportHandler is null");
            UeReporter.initReportHandler();
        }
    }

    /**
     * 根据当前传输的业务类型，设置弹窗提示语
     *
     * @return 弹窗内容
     */
    private String getDialogContent() {
        // The service type comes from the first file's transfer type: 0 and 1 choose the photo
        // wording, 2 to 5 the scan wording, and any other value leaves the result "".
        int type = Logger.getServiceType(Logger.getTransType((String) fileList.get(0)));
        String content = "";
        switch (type) {
            case 0:
            case 1:
                // The service name is filled into the localized template, formatted with
                // Locale.ROOT.
                content = String.format(Locale.ROOT, getString(R.string.dynamic_connect_content),
                        getString(R.string.photo_service_name));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                content = String.format(Locale.ROOT, getString(R.string.dynamic_connect_content),
                        getString(R.string.scan_service_name));
                break;
            default:
                Logger.error(TAG, "showDialog: unknown serviceType = " + type);
                break;
        }
        return content;
    }
}
