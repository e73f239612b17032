/*
 * Keeps one process-wide link to the control center. initDccApi registers once. replyFail answers
 * with a failure for the command held in callBusinessCmd, and does nothing while that field is
 * null or registration has not succeeded.
 */
package dragdrop;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.controlcenter_aar.DccAarApi;
import com.hihonor.controlcenter_aar.bean.CallBusinessCmd;

import app.privacy.ServiceShareReceiver;

import common.types.Logger;

/**
 *  ControlCenterManager为管控中心处理单例类
 *
 */
public final class ControlCenterManager {
    private static final String TAG = "ControlCenterManager";

    /**
     * 管控中心服务ID
     */
    private static final String SHARE_SERVICE_ID = "crossDeviceServiceShare";

    /**
     * 管控中心OCR服务ID
     */
    private static final String SHARE_SERVICE_ID_OCR = "crossOcrScanServiceShare";

    public static volatile ControlCenterManager instance;

    public Context context;

    public boolean initialized = false;

    public CallBusinessCmd callBusinessCmd = null;

    /**
     * 单例实现，通过同步锁提供唯一实例对象
     *
     * @return ControlCenterManager
     */
    public static synchronized ControlCenterManager getInstance() {
        if (instance == null) {
            instance = new ControlCenterManager();
        }
        return instance;
    }

    /**
     * Registers the app with the control center once per process; ServiceShareReceiver in its
     * ControlCenterManager kind answers the card's connect and disconnect.
     */
    public synchronized void initDccApi(Context context) {
        if (initialized) {
            Logger.logWarn(TAG, "initDccApi: has init.");
            return;
        }
        this.context = context;
        // initialized takes the result of DccAarApi.init, so a failed registration leaves it false
        // and a later call tries again.
        initialized = DccAarApi.init(context, new ServiceShareReceiver(this));
        Logger.logInfo(TAG, "initDccApi: " + initialized);
    }

    public void replyFail(int operationType, int errorCode, String desc) {
        if (callBusinessCmd == null) {
            Logger.logWarn(TAG, "replyFailResult: mCallBusinessCmd is null.");
            return;
        }

        if (!initialized) {
            Logger.logWarn(TAG, "replyFailResult: has not init.");
            return;
        }

        // operationType 0 maps to the share service id; every other value maps to the OCR service
        // id.
        String resultServiceId = SHARE_SERVICE_ID_OCR;
        if (operationType == 0) {
            resultServiceId = SHARE_SERVICE_ID;
        }
        // A null or empty desc is sent as an empty string; otherwise both branches pass the same
        // arguments, including the command's timestamp.
        if (TextUtils.isEmpty(desc)) {
            // The reply is sent inside the log message expression, so removing or changing this
            // log call would stop the reply; its result is only logged.
            Logger.logInfo(TAG, "replyFailResult: operationType: " + operationType + ", serviceId: "
                    + resultServiceId + ", errorCode: " + errorCode + ", result: " + DccAarApi.replyFailResult(
                        callBusinessCmd.getTimestamp(), resultServiceId, errorCode,
                        4, ""));
            return;
        }
        Logger.logInfo(TAG, "replyFailResult: operationType: " + operationType + ", serviceId: "
                + resultServiceId + ", errorCode: " + errorCode + ", result: " + DccAarApi.replyFailResult(
                        callBusinessCmd.getTimestamp(), resultServiceId, errorCode,
                        4, desc));
    }
}
