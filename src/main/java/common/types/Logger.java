/*
 * Static helpers shared across the app. Log calls are gated by logEnabled, isDebugEnabled or the
 * platform's loggable check. Other helpers cover id and path masking, readable names of protocol
 * numbers and local device facts. File helpers are rooted at the share directory under the app's
 * files dir, and copies go out through the media store. UE, DFX and camera reports build an entry
 * and hand it to a report handler. Mutable state lives only in static fields: the application
 * context from initialize, the click report handler made on first use, and the camera share flags.
 * Many members only forward to another member under a second name.
 */
package common.types;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.hihonor.android.app.HiTraceId;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.controlcenter_aar.bean.ConflictionResult;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.deviceserviceshare.controlcenter.RestoreFileManagerDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.dalrozo.NotificationBuilderHelper;
import app.dalrozo.ReportHandler;
import app.dalrozo.ReporterThread;
import app.lifecycle.ApplicationHelper;
import app.refresh.Uninitialized;
import app.stream.LogUtil;
import cameraue.UeThermalControl;
import datatrans.DataTransManager;
import devices.OnlineDevice;
import devices.OnlineDeviceManager;
import dfx.reporter.DfxReporter;
import dfx.reporter.UeReporter;
import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.ServiceQueryResponse;
import ixrilix.protocol.ServiceShareRequest;
import ixrilix.protocol.ServiceShareResult;
import ixrilix.protocol.StartServiceResult;
import message.ShareMessage;
import report.entry.CancelServiceResultEntry;
import report.entry.CapsuleActionEntry;
import report.entry.CtrlCenterStartEntry;
import report.entry.DynamicConnResultEntry;
import report.entry.SendCmdResultEntry;
import report.entry.SendFileFailedEntry;
import report.entry.SendQueryServiceRespEntry;
import report.entry.ServiceShareResultEntry;
import report.entry.ShowContainerEntry;
import report.entry.StartServiceResultEntry;
import report.entry.UnifiedScanReturnEntry;
import dfx.entry.DfxSendFileFailed;
import dfx.entry.DfxServiceShareFailedComm;
import tlv.TlvEntry;
import tlv.TlvParseException;

/**
 * The app's log and report facade, with the small shared helpers the log lines and reports need:
 * id masking, device type, file and directory helpers, and the process-wide flags of the camera
 * share screens. Log members write through android.util.Log as LogUtil's logX members do.
 */
public class Logger {

    /**
     * Also the tag passed to Log.isLoggable. The platform's loggable setting for this one tag
     * therefore opens every gated level, whatever tag the line is written under.
     */
    private static final String TAG = "Logger";

    /**
     * Returned by getPackageName before initialize runs. Also reported as the app name by
     * reportServiceCancel and reportCameraConfig.
     */
    private static final String APP_PACKAGE_NAME = "com.hihonor.crossdeviceserviceshare";

    /**
     * Must match the authority the file provider is declared with, or getFileUri fails and returns
     * null.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.hihonor.crossdeviceserviceshare.provider";

    /**
     * Received and shared files live under files/share, and so do the lens scan files (share/valvono
     * per task, share/scan): a file-provider uri of any of them resolves against the share dir.
     */
    private static final String SHARE_DIR_NAME = "share";

    /**
     * Per-task folder under the share dir, used by getTaskDir as share/valvono/taskId.
     */
    private static final String TASK_DIR_NAME = "valvono";

    /**
     * Folder under the share dir that getScanDir returns.
     */
    private static final String SCAN_DIR_NAME = "scan";

    /**
     * Public folder the user is sent to by the file manager and where refused files are saved.
     */
    private static final String SAVED_DIR_NAME = "CrossDeviceServiceShare";

    /**
     * Year down to milliseconds, with no separator except the underscore between the date and the
     * time.
     */
    private static final String TIME_STAMP_FORMAT = "yyyyMMdd_HHmmssSSS";

    /**
     * On by default, so info, warn and error lines print unless this is cleared. Debug lines
     * follow isDebugEnabled instead.
     */
    public static boolean logEnabled = true;

    /** The shared notification helper; the IxriLix notification service fills its context. */
    public static final NotificationBuilderHelper notificationHelper = new NotificationBuilderHelper(0);

    /** Trace id attached to camera DFX events. */
    public static HiTraceId traceId;

    /** True while the camera share screen is resumed. */
    public static boolean appResumed;

    /** Set when the camera share screen was asked to finish (disconnect or unknown state). */
    public static boolean finishing;

    /**
     * Off by default. debug and logDebug lines print only when this is set or the platform allows
     * debug for TAG.
     */
    public static boolean isDebugEnabled;

    /** Camera type (1 front, 0 back) of the current camera share session. */
    public static int cameraType;

    public static int currentCameraType;

    /**
     * Set by initialize and null until then. getPackageName and getForegroundPkg fall back to
     * other sources while it is null.
     */
    private static Context appContext;

    /**
     * Made on first use by sendHandlerMessage, under its lock.
     */
    private static ReportHandler ueClickHandler;

    // ---------------------------------------------------------------- logging

    public static void info(String tag, String msg) {
        // Level 4 is INFO. The matching checks use 5 for warn, 6 for error and 3 for debug.
        if (logEnabled || Log.isLoggable(TAG, 4)) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logEnabled || Log.isLoggable(TAG, 5)) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logEnabled || Log.isLoggable(TAG, 6)) {
            Log.e(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        // Debug is gated by isDebugEnabled alone, whatever logEnabled holds.
        if (isDebugEnabled || Log.isLoggable(TAG, 3)) {
            Log.d(tag, msg);
        }
    }

    /**
     * The one-letter names forward to info, warn, error and debug, with the same gating.
     */
    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * A debug line whose message was not kept; only the tag is known.
     */
    public static void d(String tag) {
        // The single-argument form goes to logDebug, which prints under TAG with the given tag as
        // the text.
        logDebug(tag);
    }

    public static void log(String tag, String msg) {
        // log is info under another name.
        info(tag, msg);
    }

    public static void logInfo(String tag, String... messages) {
        if (logEnabled || Log.isLoggable(TAG, 4)) {
            // The parts are joined by LogUtil.joinStrings and printed under the caller's tag.
            Log.i(tag, LogUtil.joinStrings(messages));
        }
    }

    public static void logWarn(String tag, String... messages) {
        if (logEnabled || Log.isLoggable(TAG, 5)) {
            Log.w(tag, LogUtil.joinStrings(messages));
        }
    }

    public static void logError(String tag, String... messages) {
        if (logEnabled || Log.isLoggable(TAG, 6)) {
            Log.e(tag, LogUtil.joinStrings(messages));
        }
    }

    /**
     * Debug lines are built but only printed while debug logging is on. Most callers pass the tag
     * alone.
     */
    public static void logDebug(String... messages) {
        if (isDebugEnabled || Log.isLoggable(TAG, 3)) {
            // Unlike logInfo and its kin, this prints under TAG; the caller's first argument
            // becomes part of the text.
            Log.d(TAG, LogUtil.joinStrings(messages));
        }
    }

    /** Parse trace of the protocol helpers; only the tag is kept. */
    public static void logParseTag(String tag) {
        logDebug(tag);
    }

    public static void trace(String tag) {
        // These one-tag members all forward to logDebug, so they print only while debug is on.
        logDebug(tag);
    }

    public static void traceCall(String tag) {
        logDebug(tag);
    }

    public static void logAction(String tag) {
        logDebug(tag);
    }

    public static void logState(String tag) {
        logDebug(tag);
    }

    public static void logUnexpectedState(String tag) {
        logDebug(tag);
    }

    public static void performance(String tag) {
        logDebug(tag);
    }

    // ---------------------------------------------------------------- null checks (Kotlin style)

    public static void checkNotNull(Object value) {
        // A bare NullPointerException with no message. The members below add a parameter name, an
        // expression or a free message.
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        // The message names the parameter: checkParameterNotNull(null, "context") throws with text
        // ending "is null: context".
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        checkParameterNotNull(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            // The expression text comes first, as in "intent must not be null".
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNullValue(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullMessage(Object value, String message) {
        if (value == null) {
            // The caller's message is used as it is.
            throw new NullPointerException(message);
        }
    }

    public static void checkNotNullWithMessage(Object value, String message) {
        checkNotNullMessage(value, message);
    }

    public static boolean areEqual(Object first, Object second) {
        // Null equals only null. Otherwise first's equals decides, so argument order matters for
        // an asymmetric equals.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equalsNullable(Object first, Object second) {
        return areEqual(first, second);
    }

    /**
     * Initial capacity of a hash map meant to hold expectedSize entries without rehashing.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            // Negative sizes come back unchanged.
            return expectedSize;
        }
        if (expectedSize < 3) {
            // Sizes 0, 1 and 2 become 1, 2 and 3.
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            // Divides by the default load factor 0.75 so the map does not resize: 12 gives 16 + 1
            // = 17.
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        // From 2^30 on, the largest int is returned.
        return Integer.MAX_VALUE;
    }

    // ---------------------------------------------------------------- masking

    /**
     * Keeps the first half and appends "***", as LogUtil.maskString does.
     */
    public static String maskString(String value) {
        // Delegates to LogUtil, so both produce the same mask.
        return LogUtil.maskString(value);
    }

    /**
     * Ids longer than 8 keep their first and last 4 characters: "0123456789ab" gives
     * "0123****89ab". Shorter ids are masked as maskString does.
     */
    public static String anonymize(String id) {
        if (TextUtils.isEmpty(id)) {
            // Null and empty both give the empty string, never null.
            return "";
        }
        // An id of exactly 8 characters still goes to maskString, so 9 characters is the shortest
        // length that keeps both ends.
        if (id.length() <= 8) {
            return maskString(id);
        }
        // For a 9-character id only the middle character is hidden, though four stars are written.
        return id.substring(0, 4) + "****" + id.substring(id.length() - 4);
    }

    public static String anonymizeNodeId(String nodeId) {
        // These five names all mask through anonymize.
        return anonymize(nodeId);
    }

    public static String maskNodeId(String nodeId) {
        return anonymize(nodeId);
    }

    public static String maskId(String id) {
        return anonymize(id);
    }

    public static String formatNodeId(String nodeId) {
        return anonymize(nodeId);
    }

    public static String getPartNodeIdStr(String nodeId) {
        return anonymize(nodeId);
    }

    /**
     * Only the file name is shown: "/data/x/IMG_1.jpg" gives ".../IMG_1.jpg".
     */
    public static String maskPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // File.getName keeps what follows the last separator, so a bare name returns ".../" plus
        // the same name.
        return ".../" + new File(path).getName();
    }

    // ---------------------------------------------------------------- names of types

    /**
     * Session types of the data bus: 1 bytes, 2 message, 3 stream, 4 file.
     */
    public static String formatSessionType(int sessionType) {
        switch (sessionType) {
            case 1:
                return "TYPE_BYTES";
            case 2:
                return "TYPE_MESSAGE";
            case 3:
                return "TYPE_STREAM";
            case 4:
                return "TYPE_FILE";
            default:
                // Unknown numbers keep their value in the text: 7 gives "UNKNOWN(7)".
                return "UNKNOWN(" + sessionType + ")";
        }
    }

    public static String getSessionTypeName(int sessionType) {
        return formatSessionType(sessionType);
    }

    public static String sessionTypeName(int sessionType) {
        return formatSessionType(sessionType);
    }

    public static String sessionTypeToString(int sessionType) {
        return formatSessionType(sessionType);
    }

    /**
     * Route types of an open session: 1 Wi-Fi, 2 P2P, 3 BLE, 4 BR.
     */
    public static String formatRouteType(int routeType) {
        switch (routeType) {
            case 1:
                return "WIFI";
            case 2:
                return "P2P";
            case 3:
                return "BLE";
            case 4:
                return "BR";
            default:
                return "UNKNOWN(" + routeType + ")";
        }
    }

    public static String getRouteTypeName(int routeType) {
        return formatRouteType(routeType);
    }

    /**
     * Operation types: 0 photo, 1 video, 2 document scan, 3 text extract, 4 table extract, 5
     * image extract, 6 unified scan.
     */
    public static boolean isOcrType(int operationType) {
        // Type 6, unified scan, is not counted, and neither are photo and video.
        return operationType >= 2 && operationType <= 5;
    }

    /**
     * Action names for the reports' serviceAction field; the numbers follow the list in
     * isOcrType's comment.
     */
    public static String toServiceAction(int operationType) {
        switch (operationType) {
            case 0:
                return "takePhoto";
            case 1:
                return "recordVideo";
            case 2:
                return "docScan";
            case 3:
                return "textExtract";
            case 4:
                return "tableExtract";
            case 5:
                return "imageExtract";
            case 6:
                return "unifiedScan";
            default:
                // Unknown types map to the empty action, and the reports then carry that empty
                // action.
                return "";
        }
    }

    /**
     * Data source of a request as reported; the report uses the protocol values as they are.
     */
    public static int toReportDataSrc(int dataSrcType) {
        return dataSrcType;
    }

    public static int convertDataSrcType(int dataSrcType) {
        return toReportDataSrc(dataSrcType);
    }

    // ---------------------------------------------------------------- device

    /**
     * Local device type as the profile names it: "Pad" for tablet builds, "FoldPhone" for fold
     * screen devices, otherwise "Phone".
     */
    public static String getLocalDevTypeName() {
        // The tablet property is checked first, so a fold-screen tablet is named Pad.
        if ("tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", ""))) {
            return "Pad";
        }
        // Fold detection is left to LogUtil.isFoldScreenDevice.
        if (LogUtil.isFoldScreenDevice()) {
            return "FoldPhone";
        }
        return "Phone";
    }

    public static String getDeviceTypeName() {
        return getLocalDevTypeName();
    }

    public static String getDeviceTypeCode() {
        // Returns the same name string as getLocalDevTypeName.
        return getLocalDevTypeName();
    }

    public static String getLocalDeviceInfo() {
        return getLocalDevTypeName();
    }

    /**
     * Local device type as a report code (see OnlineDevice.toReportDevType).
     */
    public static int getLocalDevType() {
        return OnlineDevice.toReportDevType(getLocalDevTypeName());
    }

    public static int getLocalDeviceType() {
        return getLocalDevType();
    }

    public static int getSrcDevType() {
        // These names all return the report code of the local device.
        return getLocalDevType();
    }

    public static int getDeviceType() {
        return getLocalDevType();
    }

    public static boolean isFoldDevice() {
        return LogUtil.isFoldScreenDevice();
    }

    public static String getPackageName() {
        Context context = appContext;
        // Before initialize runs, the fixed APP_PACKAGE_NAME is returned.
        return context != null ? context.getPackageName() : APP_PACKAGE_NAME;
    }

    /**
     * Screen state as reported: 0 screen off, 1 on and locked, 2 on and unlocked.
     */
    public static int getNetworkType(Context context) {
        // Screen off wins over locked: the lock state is only asked for once the screen is on.
        if (!LogUtil.isScreenOn2(context)) {
            return 0;
        }
        return LogUtil.isScreenLocked(context) ? 1 : 2;
    }

    /**
     * Same 0, 1, 2 screen-state code as getNetworkType.
     */
    public static int getDeviceStatus(Context context) {
        return getNetworkType(context);
    }

    public static boolean isInitialized() {
        // True once initialize has been given a non-null context.
        return appContext != null;
    }

    public static void initialize(Context context) {
        if (context != null) {
            // Keeps the application-wide context rather than the one passed in, so the static
            // field does not hold an Activity. A null argument leaves the previous value.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Package of the process in the foreground, or "" when unknown.
     */
    public static String getForegroundPkg() {
        // Without initialize, the current application from ApplicationHelper is used; with
        // neither, the answer is empty.
        Context context = appContext != null ? appContext : ApplicationHelper.getCurrentApplication();
        if (context == null) {
            return "";
        }
        // A missing service or list gives the empty answer rather than an exception.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Takes the first foreground process in the returned order, and that process's first
            // package. Processes with no package list are passed over.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null && process.pkgList.length > 0) {
                return process.pkgList[0];
            }
        }
        return "";
    }

    public static boolean isForeground() {
        // Reads the appResumed flag kept for the camera share screen.
        return appResumed;
    }

    public static boolean isCommonFlagSet() {
        // Reads the finishing flag.
        return finishing;
    }

    /**
     * True when the activity is the top one of this app's front task.
     */
    public static boolean isTopActivity(Activity activity) {
        if (activity == null) {
            // A null activity, a missing service or no task all count as not on top.
            return false;
        }
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getAppTasks lists this app's own tasks; only the first task's top activity is compared.
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RecentTaskInfo taskInfo = tasks.get(0).getTaskInfo();
        // Matched by class name, so any instance of the same activity class counts as top.
        return taskInfo != null && taskInfo.topActivity != null
                && activity.getClass().getName().equals(taskInfo.topActivity.getClassName());
    }

    public static void startCameraZenroTixActivity(Context context) {
        if (context == null) {
            // A null context is logged and ignored.
            warn("CommonUtils", "startCameraZenroTixActivity: context is null.");
            return;
        }
        Intent intent = new Intent();
        // The target is named by class, within this app's own package.
        intent.setClassName(context.getPackageName(), "com.hihonor.devicehardwareshare.ui.CameraZenroTixActivity");
        // NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            error("CommonUtils", "startCameraZenroTixActivity: catch ActivityNotFoundException.");
        }
    }

    /**
     * Starts the sink side of a service share request: ServiceOperateActivity with the request's
     * fields as extras.
     */
    public static void startServiceToReceiver(Context context, ServiceShareRequest request, String taskId) {
        if (context == null || request == null) {
            // Either value missing ends the call with a warning, and no activity is started.
            warn("CommonUtils", "startServiceToReceiver: param is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                "com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request's data source is put under the key srcStartType, not under a key of its own
        // name.
        intent.putExtra("srcNodeId", request.srcNodeId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("srcAppName", request.srcAppName);
        intent.putExtra("srcProcessId", request.srcAppProcessId);
        intent.putExtra("srcDevName", request.srcDevName);
        intent.putExtra("srcDevType", request.srcDevType);
        intent.putExtra("operationType", request.operationType);
        intent.putExtra("srcStartType", request.dataSrcType);
        // Only the operation type and the task id reach the log.
        info("CommonUtils", "startServiceToReceiver: operationType: " + request.operationType + ", taskId: " + taskId);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            error("CommonUtils", "startServiceToReceiver: catch ActivityNotFoundException.");
        }
    }

    /**
     * Remembers the last operation type started on this device.
     */
    public static void saveOperationType(Context context, int operationType) {
        if (context == null) {
            return;
        }
        // The "service_share" preferences file also holds the overlay switch that setSwitchState
        // writes.
        SharedPreferences preferences = context.getSharedPreferences("service_share", Context.MODE_PRIVATE);
        // apply writes to disk in the background, so the value is in memory at once but may not be
        // on disk yet.
        preferences.edit().putInt("operationType", operationType).apply();
    }

    /**
     * Ends, on the source side, the service the running-service dialog shows: the service status
     * of the node it runs on goes back to idle.
     */
    public static void endService(Context context, int serviceType) {
        info("CommonUtils", "endService: serviceType: " + serviceType);
        DataTransManager manager = DataTransManager.getInstance();
        // Uses the node stored in DataTransManager.lastNodeId, with status 0 and role "source";
        // serviceType picks the service.
        manager.setServiceStatus(manager.lastNodeId, 0, serviceType, "source");
    }

    /**
     * Turns the overlay (floating container) switch of this app on or off.
     */
    public static void setSwitchState(Context context, boolean isOn) {
        // A null context writes nothing.
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("service_share", Context.MODE_PRIVATE);
        // Stored under "floatingContainerSwitch" in the "service_share" file, written in the
        // background by apply.
        preferences.edit().putBoolean("floatingContainerSwitch", isOn).apply();
        info("CommonUtils", "setSwitchState: " + isOn);
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            // Without a context, dp is returned as pixels, truncated.
            return (int) dp;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        // Same rounding as dpToPx.
        return dpToPx(context, dp);
    }

    /**
     * Text of the toast shown when the peer could not start the service: photo service for
     * operation types 0 and 1, scan service for 2 to 6. Empty for other types or without a context.
     */
    public static String createStartFailedToastInfo(Context context, String sinkDevName, String extraInfo,
            int operationType, int errorCode) {
        if (context == null) {
            return "";
        }
        String serviceName;
        if (operationType == 0 || operationType == 1) {
            serviceName = context.getString(R.string.photo_service_name);
        } else if (operationType >= 2 && operationType <= 6) {
            serviceName = context.getString(R.string.scan_service_name);
        } else {
            // Types outside 0 to 6 are logged and give the empty string.
            warn("CommonUtils", "createStartFailedToastInfo: unknown operationType = " + operationType);
            return "";
        }
        info("CommonUtils", "createStartFailedToastInfo: errorCode = " + errorCode + ", extraInfo = " + extraInfo);
        // With no sink name, the template without a device name is used. The error code and the
        // extra info only reach the log.
        if (TextUtils.isEmpty(sinkDevName)) {
            return String.format(Locale.ROOT, context.getString(R.string.err_info_without_dev_name), serviceName);
        }
        // Locale.ROOT keeps the formatting the same for every device language; the names
        // themselves come from localized resources.
        return String.format(Locale.ROOT, context.getString(R.string.err_info_with_dev_name), sinkDevName, serviceName);
    }

    /**
     * Names of the running businesses of a device, without this app's own businesses.
     */
    public static CopyOnWriteArraySet<String> convertToBusinessSet(Collection<ConflictionResult> runningServices) {
        CopyOnWriteArraySet<String> businessSet = new CopyOnWriteArraySet<>();
        // Null input gives an empty set, never null.
        if (runningServices == null) {
            return businessSet;
        }
        for (ConflictionResult result : runningServices) {
            // Entries with no business name are skipped, since the set holds names.
            if (result == null || TextUtils.isEmpty(result.getBusinessName())) {
                continue;
            }
            String businessId = result.getBusinessId();
            // This app's own two business ids are left out, so only other services remain.
            if ("crossDeviceServiceShare".equals(businessId) || "crossOcrScanServiceShare".equals(businessId)) {
                continue;
            }
            // A set, so a name reported by several results appears once.
            businessSet.add(result.getBusinessName());
        }
        return businessSet;
    }

    /**
     * Service share data starts with the service share header (LogUtil.PREFIX_ONE).
     */
    public static boolean isServiceShareData(byte[] data) {
        // LogUtil.PREFIX_ONE holds the header bytes that are compared one by one below.
        byte[] tag = LogUtil.PREFIX_ONE;
        // Data only as long as the header, with no body, is refused, and so is shorter data.
        if (data == null || data.length <= tag.length) {
            return false;
        }
        for (int index = 0; index < tag.length; index++) {
            if (data[index] != tag[index]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the TLV list of a message body: each entry is a 1-byte tag, a base-128 length
     * (most significant group first, high bit set on every byte but the last) and the value.
     */
    public static ArrayList<TlvEntry> parseTlvList(byte[] data, int offset, int length) throws TlvParseException {
        // Negative values, null data, or an offset plus length past the array end reject the whole
        // call before any entry is read.
        if (data == null || offset < 0 || length < 0 || offset + length > data.length) {
            throw new TlvParseException("invalid range");
        }
        ArrayList<TlvEntry> entries = new ArrayList<>();
        int position = offset;
        int end = offset + length;
        // Reads tag, length and value until the range is used up; an empty range gives an empty
        // list.
        while (position < end) {
            // The tag is read as a value from 0 to 255.
            int type = data[position++] & 0xFF;
            int valueLength = 0;
            int lengthBytes = 0;
            while (true) {
                // Running out of bytes in the middle of a length, or a sixth length byte, fails
                // the parse.
                if (position >= end || lengthBytes >= 5) {
                    throw new TlvParseException("invalid length of tag " + type);
                }
                int digit = data[position++] & 0xFF;
                lengthBytes++;
                // Each byte adds its low 7 bits below the earlier ones: 0x81 0x05 gives (1 << 7) |
                // 5 = 133.
                valueLength = (valueLength << 7) | (digit & 0x7F);
                if ((digit & 0x80) == 0) {
                    break;
                }
            }
            // Five groups can carry 35 bits, which may not fit an int and can come out negative.
            // That, and a value longer than the bytes left, are refused.
            if (valueLength < 0 || valueLength > end - position) {
                throw new TlvParseException("value of tag " + type + " overruns the data");
            }
            // The value is copied, so entries do not share the caller's array. A zero length gives
            // an empty value.
            entries.add(new TlvEntry(type, Arrays.copyOfRange(data, position, position + valueLength)));
            position += valueLength;
        }
        return entries;
    }

    // ---------------------------------------------------------------- files

    public static String getTimeStamp() {
        // A new SimpleDateFormat is made per call because that class is not thread-safe.
        // Locale.ROOT keeps the digits ASCII.
        return new SimpleDateFormat(TIME_STAMP_FORMAT, Locale.ROOT).format(new Date(System.currentTimeMillis()));
    }

    public static String generateTimestamp() {
        return getTimeStamp();
    }

    /**
     * Directory of the files this app sends and receives. It lies under files/, which the file
     * provider serves.
     */
    public static String getShareFileDir(Context context) {
        // Needs a non-null context, since getFilesDir is called on it directly.
        File dir = new File(context.getFilesDir(), SHARE_DIR_NAME);
        // A failed mkdirs is only logged. The path is still returned, and later file calls in it
        // fail instead.
        if (!dir.exists() && !dir.mkdirs()) {
            warn("FileUtils", "getShareFileDir: mkdirs failed.");
        }
        return dir.getPath();
    }

    public static String getShareDir(Context context) {
        // getShareDir, getStoragePath, getFileRootPath and getZipOutputDir all return this same
        // directory.
        return getShareFileDir(context);
    }

    public static String getStoragePath(Context context) {
        return getShareFileDir(context);
    }

    public static String getFileRootPath(Context context) {
        return getShareFileDir(context);
    }

    public static String getZipOutputDir(Context context) {
        return getShareFileDir(context);
    }

    /**
     * Directory of one scan task; created when missing.
     */
    public static File getTaskDir(Context context, String taskId) {
        // Path share/valvono/taskId, created together with its parents.
        File dir = new File(new File(getShareFileDir(context), TASK_DIR_NAME), taskId);
        if (!dir.exists() && !dir.mkdirs()) {
            warn("FileUtils", "getTaskDir: mkdirs failed.");
        }
        return dir;
    }

    public static String getValvoNoDirPath(Context context, String taskId) {
        return getTaskDir(context, taskId).getPath();
    }

    public static File getScanDir(Context context) {
        // share/scan, created when missing; a failed mkdirs is only logged.
        File dir = new File(getShareFileDir(context), SCAN_DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            warn("FileUtils", "getScanDir: mkdirs failed.");
        }
        return dir;
    }

    /**
     * Public folder where files are saved for the user.
     */
    public static String getFileSavedDir() {
        // Only builds the path. The folder is not created here, and saving goes through
        // copyToMediaStore instead.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                + "/" + SAVED_DIR_NAME;
    }

    /**
     * Path below the share directory of a file-provider uri, e.g. "content://auth/files/share/a/b.txt"
     * gives "a/b.txt". Empty when the uri does not point into the share directory.
     */
    public static String getFileRelativePath(String fileUri) {
        if (TextUtils.isEmpty(fileUri)) {
            // Null or empty uri text gives an empty path.
            return "";
        }
        List<String> segments = Uri.parse(fileUri).getPathSegments();
        // The first segment is the provider's path name ("files"), the second the share dir.
        if (segments.size() < 3 || !SHARE_DIR_NAME.equals(segments.get(1))) {
            return "";
        }
        // Every segment after the share dir is kept, so nested files keep their sub-folders.
        return TextUtils.join("/", segments.subList(2, segments.size()));
    }

    /**
     * Last path segment: "/a/b/c.txt" gives "c.txt".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // A path with no slash returns the whole string; a trailing slash returns an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String extractFileNameFromPath(String path) {
        // These three names all return the last path segment.
        return getFileName(path);
    }

    public static String buildFileKey(String path) {
        return getFileName(path);
    }

    public static String getTransType(String path) {
        return getFileName(path);
    }

    /**
     * Suffix with its dot, as written: "a/b.JPG" gives ".JPG"; none gives "".
     */
    public static String getFileSuffix(String path) {
        String name = getFileName(path);
        // Only the name is searched, so a dot in a folder name is ignored: "a.tar.gz" gives ".gz"
        // and ".hidden" gives itself.
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index);
    }

    /**
     * Operation type a sent file belongs to, read from the prefix its name was given; -1 for a
     * file of no service.
     */
    public static int getServiceType(String fileName) {
        // The name is taken from the path first, so a full path works too.
        String name = getFileName(fileName);
        // Prefixes are case-sensitive and matched on the name alone, so folder names do not count.
        if (name.startsWith("IMG_")) {
            return 0;
        }
        if (name.startsWith("VID_")) {
            return 1;
        }
        if (name.startsWith("DOC_SCAN_")) {
            return 2;
        }
        if (name.startsWith("TEXT_EXTRACT_")) {
            return 3;
        }
        if (name.startsWith("TABLE_EXTRACT_")) {
            return 4;
        }
        if (name.startsWith("IMAGE_EXTRACT_")) {
            return 5;
        }
        // Names with none of the prefixes, including an empty name, give -1.
        return -1;
    }

    public static int getTransTypeByKey(String key) {
        return getServiceType(key);
    }

    /**
     * Scan type of a lens result file: 2 to 5 by its name prefix, otherwise 6 (unified scan).
     */
    public static int getScanType(String fileName) {
        int type = getServiceType(fileName);
        // Photo (0), video (1) and no service (-1) all come out as 6.
        return type >= 2 ? type : 6;
    }

    /**
     * File type as reported: 1 image, 2 video, 3 text, 4 document, 5 archive, 0 other.
     */
    public static int getFileType(String fileName) {
        // Lowercased first, so ".JPG" and ".jpg" both count as images.
        String suffix = getFileSuffix(fileName).toLowerCase(Locale.ROOT);
        switch (suffix) {
            case ".jpg":
            case ".jpeg":
            case ".png":
            case ".gif":
            case ".bmp":
            case ".webp":
            case ".heic":
                return 1;
            case ".mp4":
            case ".3gp":
            case ".mkv":
                return 2;
            case ".txt":
            case ".json":
                return 3;
            case ".html":
            case ".doc":
            case ".docx":
            case ".xls":
            case ".xlsx":
            case ".pdf":
                return 4;
            case ".zip":
                return 5;
            default:
                // Any other suffix, or no suffix, gives 0.
                return 0;
        }
    }

    public static int getFileTypeByName(String fileName) {
        return getFileType(fileName);
    }

    public static int parseFileName(String fileName) {
        return getFileType(fileName);
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path does nothing.
            return;
        }
        File file = new File(path);
        // A missing file is not an error. File.delete fails on a directory that still has
        // contents; deleteFileAt handles that case.
        if (file.exists() && !file.delete()) {
            warn("FileUtils", "deleteFile: delete failed.");
        }
    }

    public static void removeCacheFile(String path) {
        deleteFile(path);
    }

    public static void clearFilePath(String path) {
        deleteFile(path);
    }

    /**
     * Deletes a file or a whole directory tree.
     */
    public static void deleteFileAt(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteTree(new File(path));
    }

    private static void deleteTree(File file) {
        // Children go first because a directory can only be deleted once it is empty. listFiles
        // returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // A failed delete is logged, and the walk goes on with the rest.
        if (file.exists() && !file.delete()) {
            warn("FileUtils", "deleteFileAt: delete failed.");
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is allowed and ignored, so finally blocks can pass streams that were never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Only IOException is swallowed; other exceptions still reach the caller.
            warn("FileUtils", "closeQuietly: catch IOException.");
        }
    }

    /**
     * True when fileName names a non-empty file in the share directory.
     */
    public static boolean checkFile(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            // A missing context or name is logged and answers false.
            warn("FileUtils", "checkFile: param is null.");
            return false;
        }
        // fileName is taken relative to the share directory.
        File file = new File(getShareDir(context), fileName);
        // A zero-length file counts as missing.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            warn("FileUtils", "checkFile: file not exist.");
            return false;
        }
        return true;
    }

    /**
     * New empty file in the share directory, or null when it cannot be created.
     */
    public static File createShareFile(Context context, String fileName) {
        // getShareFileDir makes the share dir first if it is missing.
        File file = new File(getShareFileDir(context), fileName);
        try {
            // An existing file is returned as it is, with its contents kept.
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            // An IOException from createNewFile is logged and gives null.
            warn("FileUtils", "createShareFile: catch IOException.");
        }
        return null;
    }

    public static boolean writeStringToFile(Context context, String content, File file) {
        // A null content or file gives false without touching the disk.
        if (content == null || file == null) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // Opened without append, so any earlier contents are replaced.
            outputStream = new FileOutputStream(file);
            // Written as UTF-8 and flushed before success is reported.
            outputStream.write(content.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            return true;
        } catch (IOException e) {
            warn("FileUtils", "writeStringToFile: catch IOException.");
            return false;
        } finally {
            // The stream is closed on every path, including the early return.
            closeQuietly(outputStream);
        }
    }

    public static void addFileToZip(File file, ZipOutputStream zipOutputStream, String baseDir) throws IOException {
        // Entry names build on baseDir: a folder "a" holding b.txt, added with an empty baseDir,
        // gives the entry "a/b.txt".
        String entryName = TextUtils.isEmpty(baseDir) ? file.getName() : baseDir + "/" + file.getName();
        if (file.isDirectory()) {
            // Each child is added with this folder's entry name as its base, so the tree is kept
            // in the entry names.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addFileToZip(child, zipOutputStream, entryName);
                }
            }
            // A directory adds no entry of its own, so an empty directory leaves nothing in the
            // archive.
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The entry is opened only after the input file opens, so a file that cannot be read
            // adds no entry; its IOException goes to the caller.
            zipOutputStream.putNextEntry(new ZipEntry(entryName));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, count);
            }
            // closeEntry ends this file's data before the next entry starts.
            zipOutputStream.closeEntry();
        } finally {
            // Only the input is closed; the zip stream stays open for the caller to finish.
            closeQuietly(inputStream);
        }
    }

    public static Uri getFileUri(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            // A null context or empty path gives null.
            return null;
        }
        try {
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // roots; that becomes null here.
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(path));
        } catch (IllegalArgumentException e) {
            warn("FileUtils", "getFileUri: catch IllegalArgumentException.");
            return null;
        }
    }

    /**
     * Content uri of the image fileName of the share directory in the media store. The image is
     * added to the media store (Pictures/CrossDeviceServiceShare) when it is not there yet, so the
     * uri stays valid after the shared copy is deleted. Null when neither works.
     */
    public static Uri getImageContentUri(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Matches on the display name only; the id of the first matching row gives the uri.
            cursor = resolver.query(collection, new String[] {MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] {fileName}, null);
            // moveToFirst is false when no image has this name, and the copy below follows.
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A failed query does not end the call; the copy below is still tried.
            warn("FileUtils", "getImageContentUri: query failed.");
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return of a found uri.
                cursor.close();
            }
        }
        // When nothing is found, the shared file is copied into the images collection under
        // Pictures, and the new uri is returned.
        return copyToMediaStore(context, fileName, collection, Environment.DIRECTORY_PICTURES);
    }

    /**
     * Copies a shared file into the public saved folder (Downloads/CrossDeviceServiceShare)
     * through the media store.
     */
    public static boolean saveFile(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            // A missing context or name is logged and gives false.
            warn("FileUtils", "saveFile: param is null.");
            return false;
        }
        // Success means the media store gave back a uri for the copy.
        return copyToMediaStore(context, fileName, MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                Environment.DIRECTORY_DOWNLOADS) != null;
    }

    /**
     * Copies fileName of the share directory into a media store collection, below
     * topDir/CrossDeviceServiceShare. The new item's uri, or null.
     */
    private static Uri copyToMediaStore(Context context, String fileName, Uri collection, String topDir) {
        File source = new File(getShareDir(context), fileName);
        // The source must be an existing plain file in the share directory.
        if (!source.exists() || !source.isFile()) {
            warn("FileUtils", "copyToMediaStore: file not exist.");
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The item's folder is topDir followed by SAVED_DIR_NAME.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, topDir + "/" + SAVED_DIR_NAME);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // insert creates the media store item first; the bytes are written to it afterwards.
            Uri target = resolver.insert(collection, values);
            if (target == null) {
                warn("FileUtils", "copyToMediaStore: insert failed.");
                return null;
            }
            outputStream = resolver.openOutputStream(target);
            if (outputStream == null) {
                // A null stream from the resolver gives null without logging.
                return null;
            }
            inputStream = new FileInputStream(source);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            // Returning from inside try still runs the finally block, so both streams are closed
            // first.
            return target;
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            // I/O, permission and bad-argument failures are logged and give null.
            warn("FileUtils", "copyToMediaStore: copy failed.");
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Opens the file manager at dir; without one, nothing is opened.
     */
    public static void tryJumpToFileManager(Context context, String dir) {
        if (context == null) {
            // A null context is logged, and nothing opens.
            warn("CommonUtils", "tryJumpToFileManager: context is null.");
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(dir)), "resource/folder");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file manager that is installed but disabled is offered for restore: the dialog's link
        // is the system's app-details page of its package, where it is enabled again.
        PackageManager packageManager = context.getPackageManager();
        // Asks with MATCH_DISABLED_COMPONENTS so disabled handlers are listed too, then again with
        // no flags for enabled ones only.
        List<ResolveInfo> disabled = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
        // The restore dialog is used only when no enabled activity takes the intent but a disabled
        // one does. The package of the first disabled match is offered.
        if (packageManager.queryIntentActivities(intent, 0).isEmpty() && !disabled.isEmpty()) {
            Intent restore = new Intent(context, RestoreFileManagerDialog.class);
            // restorePath holds "package:" plus the package name; saveDirPath keeps the folder the
            // user wanted.
            restore.putExtra("restorePath", "package:" + disabled.get(0).activityInfo.packageName);
            restore.putExtra("saveDirPath", dir);
            restore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(restore);
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | FileUriExposedException e) {
            // Fallback: the system's downloads view, with no folder given.
            Intent downloads = new Intent("android.intent.action.VIEW_DOWNLOADS");
            downloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(downloads);
            } catch (ActivityNotFoundException e2) {
                // If no downloads view exists either, the failure is only logged.
                error("CommonUtils", "tryJumpToFileManager: catch ActivityNotFoundException.");
            }
        }
    }

    // ---------------------------------------------------------------- UE reports (IxriLix clicks)

    /**
     * Click on the IxriLix connect dialog, capsule or notification: 0 cancel, 1 connect now, 2
     * other. Reported by the category 0 report handler.
     */
    public static synchronized void sendHandlerMessage(int what) {
        // synchronized, so concurrent first calls make a single handler and a single reporter
        // thread.
        if (ueClickHandler == null) {
            ueClickHandler = new ReportHandler(new ReporterThread().getLooper(), 0);
        }
        // Only the what code is sent; the message carries nothing else.
        ueClickHandler.sendEmptyMessage(what);
    }

    public static void reportDialogResult(int what) {
        // These names all forward the click code to sendHandlerMessage.
        sendHandlerMessage(what);
    }

    public static void record(int what) {
        sendHandlerMessage(what);
    }

    public static void reportCapsuleEvent(int what) {
        sendHandlerMessage(what);
    }

    // ---------------------------------------------------------------- UE reports (service share)

    private static void sendUeReport(int what, Object entry, String name) {
        UeReporter.getInstance();
        // reportHandler is a static field of UeReporter, read after getInstance.
        Handler reportHandler = UeReporter.reportHandler;
        if (reportHandler != null) {
            // The message carries what as its code and the entry as its obj.
            reportHandler.obtainMessage(what, entry).sendToTarget();
        } else {
            info("UeReporter", name + "...sReportHandler is null");
            UeReporter.initReportHandler();
        }
    }

    private static int peerDevType(String nodeId) {
        // Report type code of a peer, looked up by its node id in the online device list.
        return OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
    }

    /**
     * Time the floating container was shown and why it closed.
     */
    public static void reportShowDuration(int fileType, int showTime, int cancelReason) {
        ShowContainerEntry entry = new ShowContainerEntry();
        entry.deviceType = getLocalDevType();
        entry.fileType = fileType;
        entry.showTime = showTime;
        entry.cancelReason = cancelReason;
        // Message code 23 carries this entry. "reportShowContainer" only names it in the log when
        // there is no handler.
        sendUeReport(23, entry, "reportShowContainer");
    }

    public static void reportResult(int fileType, int showTime, int cancelReason) {
        reportShowDuration(fileType, showTime, cancelReason);
    }

    public static void reportStartServiceResult(ServiceShareRequest request, int errorCode, int screenStatus) {
        if (request == null) {
            // A null request reports nothing.
            return;
        }
        StartServiceResultEntry entry = new StartServiceResultEntry();
        entry.appName = request.srcAppName;
        // The request carries the source type as text, which is converted to a report code; the
        // sink is this device.
        entry.srcDevType = OnlineDevice.toReportDevType(request.srcDevType);
        entry.sinkDevType = getLocalDevType();
        // The result is 0 only for error code 0. Any other code gives 1 and is kept in errorCode.
        entry.result = errorCode == 0 ? 0 : 1;
        entry.serviceAction = toServiceAction(request.operationType);
        entry.errorCode = errorCode;
        entry.screenStatus = screenStatus;
        sendUeReport(4, entry, "reportStartServiceResult");
    }

    public static void reportServiceReturnResult(ServiceShareRequest request, int errorCode) {
        if (request == null) {
            return;
        }
        ServiceShareResultEntry entry = new ServiceShareResultEntry();
        entry.appName = request.srcAppName;
        entry.srcDevType = OnlineDevice.toReportDevType(request.srcDevType);
        entry.sinkDevType = getLocalDevType();
        entry.result = errorCode == 0 ? 0 : 1;
        entry.serviceAction = toServiceAction(request.operationType);
        entry.errorCode = errorCode;
        // Same fields as the start result, without the screen state, sent as code 5.
        sendUeReport(5, entry, "reportServiceShareResult");
    }

    public static void reportCancelServiceResult(int srcDevType, int sinkDevType, int operationType, int errorCode,
            String srcAppName) {
        CancelServiceResultEntry entry = new CancelServiceResultEntry();
        entry.appName = srcAppName;
        entry.srcDevType = srcDevType;
        entry.sinkDevType = sinkDevType;
        // Device types are passed in already as report codes and are not converted.
        entry.result = errorCode == 0 ? 0 : 1;
        entry.serviceAction = toServiceAction(operationType);
        entry.errorCode = errorCode;
        sendUeReport(7, entry, "reportCancelServiceResult");
    }

    /**
     * Cancel of a running service ended on this device; the task id is only logged.
     */
    public static void reportServiceCancel(int srcDevType, int sinkDevType, int operationType, int errorCode,
            String taskId) {
        info("ReportUtils", "reportServiceCancel: taskId: " + taskId + ", errorCode: " + errorCode);
        // The app name reported is this app's package, not the task's source app.
        reportCancelServiceResult(srcDevType, sinkDevType, operationType, errorCode, APP_PACKAGE_NAME);
    }

    /**
     * Result of sending a protocol message (errorCode 0 = sent).
     */
    public static void handleServiceMessage(ShareMessage msg, String nodeId, int errorCode) {
        if (msg == null) {
            return;
        }
        SendCmdResultEntry entry = new SendCmdResultEntry();
        entry.appName = DataTransManager.getSrcAppNameFromModel(msg);
        entry.srcDevType = DataTransManager.getSrcDevTypeFromModel(msg, nodeId);
        entry.sinkDevType = DataTransManager.getSinkDevTypeFromModel(msg, nodeId);
        entry.cmdId = msg.getTypeId();
        entry.serviceAction = toServiceAction(DataTransManager.getOperationTypeFromModel(msg));
        // Result code and task id are filled only for these three message kinds; other messages
        // keep the entry's defaults.
        if (msg instanceof StartServiceResult) {
            entry.cmdResultCode = ((StartServiceResult) msg).errorCode;
            entry.taskId = ((StartServiceResult) msg).taskId;
        } else if (msg instanceof ServiceShareResult) {
            entry.cmdResultCode = ((ServiceShareResult) msg).errorCode;
            entry.taskId = ((ServiceShareResult) msg).taskId;
        } else if (msg instanceof CancelServiceNotify) {
            entry.taskId = ((CancelServiceNotify) msg).getTaskId();
        }
        // sendResult is 0 only when the send succeeded; errorCode keeps the raw code.
        entry.sendResult = errorCode == 0 ? 0 : 1;
        entry.errorCode = errorCode;
        sendUeReport(8, entry, "reportSendCmdResult");
    }

    public static void recordSendFailed(ShareMessage msg, String nodeId, int errorCode) {
        handleServiceMessage(msg, nodeId, errorCode);
    }

    /**
     * Result of sending a service query response (errorCode 0 = sent).
     */
    public static void handleServiceQueryResult(ServiceQueryResponse response, String nodeId, int errorCode) {
        if (response == null) {
            return;
        }
        SendQueryServiceRespEntry entry = new SendQueryServiceRespEntry();
        entry.appName = response.srcAppName;
        // The peer asked, so its type is the source and this device is the sink.
        entry.srcDevType = peerDevType(nodeId);
        entry.sinkDevType = getLocalDevType();
        // Service ids as Arrays.toString text, such as "[1, 2]".
        entry.serviceList = Arrays.toString(response.serviceIdArray);
        entry.sendResult = errorCode == 0 ? 0 : 1;
        entry.errorCode = errorCode;
        sendUeReport(2, entry, "reportSendQueryServiceResp");
    }

    public static void reportServiceQueryFailed(ServiceQueryResponse response, String nodeId, int errorCode) {
        handleServiceQueryResult(response, nodeId, errorCode);
    }

    /**
     * A service started from the control center (data source 1): 0 = started.
     */
    public static void reportStartResult(int operationType, int errorCode, String nodeId) {
        CtrlCenterStartEntry entry = new CtrlCenterStartEntry();
        entry.srcDevType = getLocalDevType();
        // This device started the service, so it is the source and the peer is the sink.
        entry.sinkDevType = peerDevType(nodeId);
        entry.serviceType = operationType;
        entry.result = errorCode == 0 ? 0 : 1;
        entry.errorCode = errorCode;
        sendUeReport(20, entry, "reportCtrlCenterStart");
    }

    public static void reportPcStartServiceFailed(int operationType, int errorCode, String nodeId) {
        reportStartResult(operationType, errorCode, nodeId);
    }

    /**
     * Action on the dynamic capsule or confirm dialog of a service share.
     */
    public static void reportStartServiceDfx(int deviceRole, int localDevType, int peerDevType, int operationType,
            int userAction, int dataSrc, int errorCode) {
        CapsuleActionEntry entry = new CapsuleActionEntry();
        entry.deviceRole = deviceRole;
        entry.localDeviceType = localDevType;
        entry.peerDeviceType = peerDevType;
        entry.serviceType = operationType;
        entry.userAction = userAction;
        // The data source is reported in the clickPanelType field.
        entry.clickPanelType = dataSrc;
        entry.result = errorCode == 0 ? 0 : 1;
        entry.errorCode = errorCode;
        sendUeReport(25, entry, "reportCapsuleAction");
    }

    public static void reportUserConfirm(int deviceRole, int localDevType, int peerDevType, int operationType,
            int userAction, int dataSrc, int errorCode) {
        reportStartServiceDfx(deviceRole, localDevType, peerDevType, operationType, userAction, dataSrc, errorCode);
    }

    public static void reportScanResult(int scanServiceType, int fileType, int errorCode, String srcNodeId) {
        UnifiedScanReturnEntry entry = new UnifiedScanReturnEntry();
        // The scan request came from srcNodeId, so the peer is the source and this device is the
        // sink.
        entry.srcDevType = peerDevType(srcNodeId);
        entry.sinkDevType = getLocalDevType();
        entry.scanServiceType = scanServiceType;
        entry.fileType = fileType;
        entry.result = errorCode == 0 ? 0 : 1;
        entry.errorCode = errorCode;
        sendUeReport(21, entry, "reportUnifiedScanReturn");
    }

    public static void reportDynamicConnCost(String nodeId, int status, int speedTime, String filePath) {
        DynamicConnResultEntry entry = new DynamicConnResultEntry();
        entry.srcDevType = getLocalDevType();
        entry.sinkDevType = peerDevType(nodeId);
        // Only the file's name is used to find its type; the file is not read.
        entry.fileType = getFileType(getFileName(filePath));
        // status serves both as the pass or fail flag (0 passes) and as the error code.
        entry.result = status == 0 ? 0 : 1;
        entry.errorCode = status;
        entry.speedTime = speedTime;
        sendUeReport(19, entry, "reportDynamicConnResult");
    }

    public static void reportDynamicConnectResult(String nodeId, int status, int speedTime, String filePath) {
        reportDynamicConnCost(nodeId, status, speedTime, filePath);
    }

    public static void reportTaskFailed(String srcAppName, String nodeId, String filePath, int errorCode) {
        SendFileFailedEntry entry = new SendFileFailedEntry();
        entry.appName = srcAppName;
        entry.srcDevType = getLocalDevType();
        entry.sinkDevType = peerDevType(nodeId);
        // A null or empty path becomes File(""), whose length reads as 0.
        File file = new File(TextUtils.isEmpty(filePath) ? "" : filePath);
        entry.fileType = getFileType(file.getName());
        entry.fileSize = (int) file.length();
        entry.errorCode = errorCode;
        sendUeReport(10, entry, "reportSendFileFailed");
    }

    public static void reportSwitchEvent(byte isLocal, String item, byte state) {
        // Nothing is reported; the switch event is only logged.
        info("UeReporter", "reportSwitchEvent: item: " + item + ", local: " + isLocal + ", state: " + state);
    }

    // ---------------------------------------------------------------- DFX reports

    /**
     * Failure to start a service (DFX 950021301).
     */
    public static void reportStartServiceFail(int operationType, String srcAppName, String srcDevType, int sinkDevType,
            short errorType, int errorCode) {
        DfxServiceShareFailedComm event = new DfxServiceShareFailedComm();
        // Narrowed to short to fit the event's fields.
        event.operationType = (short) operationType;
        event.srcAppName = srcAppName;
        // srcDevType arrives as text and is converted to a report code before narrowing.
        event.srcDevType = (short) OnlineDevice.toReportDevType(srcDevType);
        event.sinkDevType = (short) sinkDevType;
        event.errorType = errorType;
        event.errorCode = errorCode;
        DfxReporter.getInstance();
        DfxReporter.reportServiceShareCommonFailed(event, 950021301);
    }

    public static void reportStartServiceFailed(int operationType, String srcAppName, String srcDevType,
            int sinkDevType, short errorType, int errorCode) {
        reportStartServiceFail(operationType, srcAppName, srcDevType, sinkDevType, errorType, errorCode);
    }

    /**
     * Failure of a cancel or capsule notify of a running service (DFX 950021303).
     */
    public static void reportServiceResult(int operationType, String srcAppName, int srcDevType, int sinkDevType,
            short errorType, int errorCode) {
        DfxServiceShareFailedComm event = new DfxServiceShareFailedComm();
        event.operationType = (short) operationType;
        event.srcAppName = srcAppName;
        // Here the source type is already a code and is only narrowed.
        event.srcDevType = (short) srcDevType;
        event.sinkDevType = (short) sinkDevType;
        event.errorType = errorType;
        event.errorCode = errorCode;
        DfxReporter.getInstance();
        DfxReporter.reportServiceShareCommonFailed(event, 950021303);
    }

    /**
     * Failure to open a file session or to send a file (DFX 950021304).
     */
    public static void reportOpenFileSessionFailed(String filePath, String srcAppName, String nodeId, int errorCode,
            short failType, int resendNum) {
        File file = new File(TextUtils.isEmpty(filePath) ? "" : filePath);
        DfxSendFileFailed event = new DfxSendFileFailed();
        event.srcAppName = srcAppName;
        // The file's type and size come from its path; a missing file reads as size 0.
        event.fileType = (short) getFileType(file.getName());
        event.fileSize = (int) file.length();
        event.srcDevType = (short) getLocalDevType();
        // Sender side: this device is the source and the peer is the sink.
        event.sinkDevType = (short) peerDevType(nodeId);
        event.errorType = failType;
        event.errorCode = errorCode;
        event.retransNum = (short) resendNum;
        DfxReporter.getInstance();
        DfxReporter.reportSendFileFailed(event);
    }

    // ---------------------------------------------------------------- camera reports

    /**
     * Camera share use on the phone (camera UE 1), the same report LogUtil.reportCameraInfo makes.
     */
    public static void reportCameraEvent(int operateType, int fpsValue, String resolution, int cameraType,
            long time, int result, int errorCode) {
        LogUtil.reportCameraInfo(operateType, fpsValue, resolution, cameraType, time, result, errorCode);
    }

    /**
     * Camera parameters changed for the thermal level (camera UE 3).
     */
    public static void reportCameraConfig(int operateType, int fpsValue, int codeRateValue, int tempLevel, int result,
            int errorCode) {
        UeThermalControl entry = new UeThermalControl();
        // The app name is always this app's fixed package.
        entry.appPackageName = APP_PACKAGE_NAME;
        entry.operateType = operateType;
        // tempLevel fills both operateLevel and tempLevel.
        entry.operateLevel = tempLevel;
        entry.fpsValue = fpsValue;
        entry.codeRateValue = codeRateValue;
        entry.tempLevel = tempLevel;
        // The camera type comes from the static cameraType of the current session, not from an
        // argument.
        entry.cameraType = cameraType;
        entry.srcDeviceType = 0;
        entry.sinkDeviceType = getLocalDevType();
        entry.result = result;
        entry.errorCode = errorCode;
        Uninitialized.getInstance();
        Handler handler = Uninitialized.handler;
        // With no handler, the report is dropped and nothing is logged.
        if (handler != null) {
            // Sent as message code 3, with the entry as obj.
            handler.obtainMessage(3, entry).sendToTarget();
        }
    }
}
