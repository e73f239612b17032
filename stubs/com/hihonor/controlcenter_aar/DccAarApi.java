// Stand-in for the control-center AAR's entry API. There is no control center on this host: the
// registered callback and listeners are held here, every reply and distributed call is kept in
// REPLIES / DISTRIBUTED_CALLS so the host can read what the control center would have got, and the
// running services are whatever the host puts in RUNNING_SERVICES.
package com.hihonor.controlcenter_aar;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.controlcenter_aar.bean.CallBusinessCmd;
import com.hihonor.controlcenter_aar.bean.ConflictionResult;
import com.hihonor.controlcenter_aar.bean.DccResult;
import com.hihonor.controlcenter_aar.common.DccAarLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DccAarApi {
    private static final String TAG = "DccAarApi";

    /**
     * One reply sent back to the control center.
     */
    public static final class Reply {
        public final String timestamp;
        public final String serviceId;
        public final int retCode;
        public final int errorType;
        public final String msg;

        Reply(String timestamp, String serviceId, int retCode, int errorType, String msg) {
            this.timestamp = timestamp;
            this.serviceId = serviceId;
            this.retCode = retCode;
            this.errorType = errorType;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Reply{ts=" + timestamp + ", service=" + serviceId + ", retCode=" + retCode + ", errorType="
                    + errorType + ", msg=" + msg + "}";
        }
    }

    public static final List<Reply> REPLIES = new CopyOnWriteArrayList<>();

    public static final List<CallBusinessCmd> DISTRIBUTED_CALLS = new CopyOnWriteArrayList<>();

    public static final List<ConflictionResult> RUNNING_SERVICES = new CopyOnWriteArrayList<>();

    private static final Map<String, BusinessMsgListener> LISTENERS = new ConcurrentHashMap<>();

    private static volatile Context sContext;

    private static volatile ControlCenterCallBack sCallBack;

    private DccAarApi() {
    }

    /**
     * Registers the app's control-center callback.
     */
    public static boolean init(Context context, ControlCenterCallBack callBack) {
        if (context == null || callBack == null) {
            DccAarLog.error(TAG, "init: context or callBack is null");
            return false;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCallBack = callBack;
        DccAarLog.info(TAG, "init: callBack registered");
        return true;
    }

    public static ControlCenterCallBack getCallBack() {
        return sCallBack;
    }

    public static Map<String, BusinessMsgListener> getBusinessMsgListenerMap() {
        return LISTENERS;
    }

    public static void replyOperationResult(CallBusinessCmd cmd, DccResult dccResult) {
        if (cmd == null || dccResult == null) {
            DccAarLog.error(TAG, "replyOperationResult: param is null");
            return;
        }
        REPLIES.add(new Reply(cmd.getTimestamp(), cmd.getLocalBusinessId(), dccResult.getRetCode(), 0,
                dccResult.getMsg()));
        DccAarLog.info(TAG, "replyOperationResult: " + cmd.toSimpleString() + " " + dccResult);
    }

    public static boolean replySuccessResult(String timestamp, String serviceId) {
        if (sCallBack == null || TextUtils.isEmpty(serviceId)) {
            return false;
        }
        REPLIES.add(new Reply(timestamp, serviceId, 0, 0, ""));
        return true;
    }

    public static boolean replyFailResult(String timestamp, String serviceId, int errorCode, int errorType,
            String desc) {
        if (sCallBack == null || TextUtils.isEmpty(serviceId)) {
            return false;
        }
        REPLIES.add(new Reply(timestamp, serviceId, errorCode, errorType, desc));
        return true;
    }

    /**
     * Asks the control center to run the business from the remote (role source) side.
     */
    public static boolean callDistributedBusiness(CallBusinessCmd cmd) {
        if (sCallBack == null || cmd == null || TextUtils.isEmpty(cmd.getRemoteDeviceId())) {
            DccAarLog.error(TAG, "callDistributedBusiness: not init or no remote device");
            return false;
        }
        DISTRIBUTED_CALLS.add(cmd);
        return true;
    }

    /**
     * Running services on either device that are not the given business.
     */
    public static Set<ConflictionResult> checkConflictServiceInfo(Context context, String localUdid,
            String deviceUdid, String businessId, int type) {
        Set<ConflictionResult> result = new HashSet<>();
        for (ConflictionResult service : RUNNING_SERVICES) {
            boolean onDevice = TextUtils.equals(service.getDeviceUdid(), localUdid)
                    || TextUtils.equals(service.getDeviceUdid(), deviceUdid);
            if (onDevice && !TextUtils.equals(service.getBusinessId(), businessId)) {
                result.add(service);
            }
        }
        return result;
    }

    /**
     * Running services on the given devices.
     */
    public static Set<ConflictionResult> queryRunningServiceInfo(Context context, boolean isLocal,
            ArrayList<String> udids) {
        Set<ConflictionResult> result = new HashSet<>();
        if (udids == null) {
            return result;
        }
        for (ConflictionResult service : RUNNING_SERVICES) {
            if (udids.contains(service.getDeviceUdid())) {
                result.add(service);
            }
        }
        return result;
    }
}
