/*
 * Bound service that takes commands from another process and routes them to the callback and
 * listeners registered with DccAarApi. A binder call to executeCommand carries a Bundle whose
 * "method" key picks one of three handlers. The work is posted to a main-looper handler, and the
 * binder returns at once. Started-service intents reach two of the same handlers directly through
 * onStartCommand. Inner-business commands are parsed from JSON into a CallBusinessCmd,
 * acknowledged through DccAarApi, then routed by operation code. Business messages go to the
 * listener keyed by their destination business id.
 */
package com.hihonor.controlcenter_aar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.controlcenter_aar.bean.CallBusinessCmd;
import com.hihonor.controlcenter_aar.bean.DccResult;
import com.hihonor.controlcenter_aar.common.DccAarLog;
import com.hihonor.controlcenter_aar.message.CallBusinessMessage;
import com.hihonor.controlcenter_aar.message.DccMessage;
import com.hihonor.controlcenter_aar.utils.DeviceControlCenterAarBigDataReport;
import com.hihonor.controlcenter_aar.utils.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Optional;

public class DccAarService extends Service {
    private static final String TAG = DccAarService.class.getSimpleName();
    /**
     * Created in onCreate. Every binder command is posted through it, so it must exist before the
     * binder is handed out.
     */
    private MyHandler mMainHandler;
    /**
     * One shared instance is attached to every dispatched command, so the client can send its
     * reply back through DccAarApi.
     */
    private CommonDccAarCallBack mCommonDccAarCallBack = new CommonDccAarCallBack();
    private IDccAarService.Stub binder = new IDccAarService.Stub() {
        // Returns false only for a null bundle. Otherwise it returns true straight after posting,
        // before the work runs, so the caller never learns the handler's result; that result is
        // only logged.
        @Override
        public boolean executeCommand(Bundle bundle) throws RemoteException {
            if (bundle == null) {
                DccAarLog.error(DccAarService.getTag(), "executeCommand, bundle is null");
                return false;
            }
            // The "" default keeps the string switch below from receiving null when the key is
            // absent.
            String method = bundle.getString("method", "");
            // Posting to the main looper runs all binder commands one at a time, in arrival order,
            // on one thread instead of on binder threads.
            DccAarService.getMainHandler(DccAarService.this).post(() -> {
                boolean relayMessageSentResult;
                switch (method) {
                    case "onMessageSentResult":
                        relayMessageSentResult = DccAarService.relayMessageSentResult(DccAarService.this, bundle);
                        break;
                    case "onBusinessMsgReceived":
                        relayMessageSentResult = DccAarService.relayBusinessMessage(DccAarService.this, bundle);
                        break;
                    case "callInnerBusiness":
                        relayMessageSentResult = DccAarService.relayCallInnerBusiness(DccAarService.this, bundle);
                        break;
                    default:
                        DccAarLog.error(DccAarService.getTag(), "executeCommand [" + method + "], invalid or unknown method name");
                        relayMessageSentResult = false;
                        break;
                }
                DccAarLog.warn(DccAarService.getTag(), "executeCommand [" + method + "] end, result : " + relayMessageSentResult);
            });
            return true;
        }
    };

    /**
     * The handler is bound to the main looper, so posted work runs on the UI thread. It holds the
     * service only weakly, so a queued message does not keep a destroyed service reachable, and
     * getService may return null.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<DccAarService> mServiceRef;

        public MyHandler(DccAarService dccAarService) {
            super(Looper.getMainLooper());
            this.mServiceRef = new WeakReference<>(dccAarService);
        }

        public DccAarService getService() {
            return this.mServiceRef.get();
        }
    }

    /**
     * Turns a client reply into a DccResult and forwards it with the original command to
     * DccAarApi.replyOperationResult. The reply can be a message string, a return code or a full
     * DccResult.
     */
    public class CommonDccAarCallBack implements DccAarCallBack {
        public CommonDccAarCallBack() {
        }

        @Override // com.hihonor.controlcenter_aar.DccAarCallBack
        public void replyOperationResult(CallBusinessCmd callBusinessCmd, String str) {
            DccResult dccResult = new DccResult();
            dccResult.setMsg(str);
            DccAarApi.replyOperationResult(callBusinessCmd, dccResult);
        }

        public String toString() {
            return "CommonDccAarCallBack";
        }

        @Override // com.hihonor.controlcenter_aar.DccAarCallBack
        public void replyOperationResult(CallBusinessCmd callBusinessCmd, int i) {
            DccResult dccResult = new DccResult();
            dccResult.setRetCode(i);
            DccAarApi.replyOperationResult(callBusinessCmd, dccResult);
        }

        @Override // com.hihonor.controlcenter_aar.DccAarCallBack
        public void replyOperationResult(CallBusinessCmd callBusinessCmd, DccResult dccResult) {
            DccAarApi.replyOperationResult(callBusinessCmd, dccResult);
        }
    }

    /**
     * These static accessors let the anonymous binder reach the handler field and the private
     * handler methods through the service instance passed in.
     */
    public static MyHandler getMainHandler(DccAarService dccAarService) {
        return dccAarService.mMainHandler;
    }

    public static boolean relayBusinessMessage(DccAarService dccAarService, Bundle bundle) {
        return dccAarService.onBusinessMessageReceived(bundle);
    }

    public static boolean relayCallInnerBusiness(DccAarService dccAarService, Bundle bundle) {
        return dccAarService.onCallInnerBusiness(bundle);
    }

    public static boolean relayMessageSentResult(DccAarService dccAarService, Bundle bundle) {
        return dccAarService.onMessageSentResult(bundle);
    }

    /**
     * Order matters here. A missing callback or a false checkBeforeOperation rejects the command
     * before the reply callback is attached or anything is reported. An accepted command first
     * gets an immediate reply with code 25 and the current time in milliseconds as its message. It
     * is then routed: operation 0 goes to disConnect, 1 goes to connect, and any other value goes
     * to operate, each after its own big-data report. For example, operation 102 takes the operate
     * branch, and operate's result is returned as is.
     */
    private boolean dispatchByOperation(CallBusinessMessage callBusinessMessage, boolean isCalledByRemote) {
        ControlCenterCallBack callBack = DccAarApi.getCallBack();
        if (callBack == null) {
            DccAarLog.error(TAG, "dispatchByOperation, ControlCenterCallBack is null");
            return false;
        }
        CallBusinessCmd callBusinessCmd = new CallBusinessCmd(callBusinessMessage, isCalledByRemote);
        if (!callBack.checkBeforeOperation(callBusinessCmd)) {
            DccAarLog.error(TAG, "dispatchByOperation, checkBeforeOperation return false");
            return false;
        }
        callBusinessCmd.setDccAarCallBack(this.mCommonDccAarCallBack);
        DccAarLog.warn(TAG, "dispatchByOperation, CallBusinessCmd : " + callBusinessCmd.toSimpleString() + " , isCalledByRemote : " + isCalledByRemote);
        DccAarApi.replyOperationResult(callBusinessCmd, new DccResult(25, String.valueOf(System.currentTimeMillis())));
        boolean operate = false;
        int operation = callBusinessMessage.getOperation();
        if (operation == 0) {
            DeviceControlCenterAarBigDataReport.reportRemoteDeviceDisConnect(this, String.valueOf(isCalledByRemote), callBusinessCmd.getLocalBusinessId());
            operate = callBack.disConnect(callBusinessCmd);
        } else if (operation != 1) {
            DeviceControlCenterAarBigDataReport.reportDispatchOperation(this, String.valueOf(callBusinessCmd.getOperation()), callBusinessCmd.getLocalBusinessId(), String.valueOf(isCalledByRemote));
            operate = callBack.operate(callBusinessCmd);
        } else {
            DeviceControlCenterAarBigDataReport.reportRemoteDeviceConnectDispatch(this, String.valueOf(isCalledByRemote), callBusinessCmd.getLocalBusinessId());
            operate = callBack.connect(callBusinessCmd);
        }
        DccAarLog.info(TAG, "dispatchByOperation end, CallBusinessCmd : " + callBusinessCmd.getTimestamp() + " , isCalledByRemote : " + isCalledByRemote + ", res = " + operate);
        return operate;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Fails when no listener is registered, when the "DccMessage" JSON does not parse, or when no
     * listener matches the message's destination business id. Only the matching listener receives
     * the message. True means the message was delivered, not that it was handled.
     */
    private boolean onBusinessMessageReceived(Bundle bundle) {
        Map<String, BusinessMsgListener> businessMsgListenerMap = DccAarApi.getBusinessMsgListenerMap();
        if (businessMsgListenerMap != null && !businessMsgListenerMap.isEmpty()) {
            Optional fromJson = JsonUtils.fromJson(bundle.getString("DccMessage"), DccMessage.class);
            if (fromJson.isPresent()) {
                DccMessage dccMessage = (DccMessage) fromJson.get();
                String destBusinessId = dccMessage.getDestBusinessId();
                BusinessMsgListener businessMsgListener = businessMsgListenerMap.get(destBusinessId);
                if (businessMsgListener == null) {
                    DccAarLog.error(TAG, "onBusinessMessageReceived ,No Listener for BusinessId : " + destBusinessId);
                    return false;
                }
                DccAarLog.warn(TAG, "onBusinessMessageReceived, message : ");
                businessMsgListener.onMsgReceived(dccMessage);
                return true;
            }
            DccAarLog.error(TAG, "onBusinessMessageReceived, jsonOptional is not present");
            return false;
        }
        DccAarLog.error(TAG, "onBusinessMessageReceived, Inner error : Listener Map is null or empty");
        return false;
    }

    private boolean onCallInnerBusiness(Bundle bundle) {
        boolean dispatchByOperation;
        // Bundle.getBoolean returns false when the key is missing, so a command without the flag
        // counts as not called by remote.
        boolean isCalledByRemote = bundle.getBoolean("isCalledByRemote");
        // A payload that does not parse, or one that parses to null, ends with false without
        // reaching dispatchByOperation.
        Optional fromJson = JsonUtils.fromJson(bundle.getString("CallBusinessMessage"), CallBusinessMessage.class);
        if (fromJson.isPresent()) {
            CallBusinessMessage callBusinessMessage = (CallBusinessMessage) fromJson.get();
            if (callBusinessMessage != null) {
                dispatchByOperation = dispatchByOperation(callBusinessMessage, isCalledByRemote);
            } else {
                DccAarLog.error(TAG, "onCallInnerBusiness, callBusinessMessage is null");
                dispatchByOperation = false;
            }
        } else {
            DccAarLog.error(TAG, "onCallInnerBusiness, jsonOptional is not present");
            dispatchByOperation = false;
        }
        return dispatchByOperation;
    }

    /**
     * Needs a registered callback, a non-empty "msgKey" and a non-empty "dccResult" JSON that
     * parses to a DccResult. Any failure returns false, and the callback is not called.
     */
    private boolean onMessageSentResult(Bundle bundle) {
        ControlCenterCallBack callBack = DccAarApi.getCallBack();
        if (callBack == null) {
            DccAarLog.error(TAG, "onMessageSentResult, ControlCenterCallBack is null");
            return false;
        }
        String msgKey = bundle.getString("msgKey");
        String dccResultStr = bundle.getString("dccResult");
        if (TextUtils.isEmpty(msgKey) || TextUtils.isEmpty(dccResultStr)) {
            DccAarLog.error(TAG, "onMessageSentResult, msgKey or dccResultStr empty");
            return false;
        }
        Optional fromJson = JsonUtils.fromJson(dccResultStr, DccResult.class);
        if (!fromJson.isPresent()) {
            DccAarLog.error(TAG, "onMessageSentResult, jsonOptional is not present");
            return false;
        }
        DccResult dccResult = (DccResult) fromJson.get();
        if (dccResult == null) {
            DccAarLog.error(TAG, "onMessageSentResult, dccResult is null");
            return false;
        }
        // The success flag is true only for retCode 1. A result with retCode 1 gives true, while
        // retCode 0 or 25 gives false. The full result is passed as well, so the callback can
        // still read its message.
        callBack.onMessageSentResult(msgKey, dccResult.getRetCode() == 1, dccResult);
        return true;
    }

    public boolean init(Context context) {
        return false;
    }

    /**
     * Every client gets the same binder instance.
     */
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        DccAarLog.info(TAG, "onBind");
        return this.binder;
    }

    /**
     * onCreate runs before onBind, so the handler exists by the time any client can call
     * executeCommand.
     */
    @Override // android.app.Service
    public void onCreate() {
        DccAarLog.info(TAG, "onCreate");
        super.onCreate();
        this.mMainHandler = new MyHandler(this);
    }

    @Override // android.app.Service
    public void onDestroy() {
        DccAarLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Handles only "onBusinessMsgReceived" and "callInnerBusiness", directly on the calling thread
     * rather than through the handler. Here "onMessageSentResult" falls to the unknown-method
     * branch. Every path returns START_NOT_STICKY, so the system does not restart the service on
     * its own after killing it.
     */
    @Override // android.app.Service
    @Deprecated
    public int onStartCommand(Intent intent, int i, int i2) {
        boolean onCallInnerBusiness;
        DccAarLog.info(TAG, "onStartCommand begin...");
        if (intent == null) {
            DccAarLog.error(TAG, "onStartCommand, intent is null return");
            return START_NOT_STICKY;
        }
        // The command bundle is nested under the "bundle" extra, not stored in the intent's own
        // extras.
        Bundle bundleExtra = intent.getBundleExtra("bundle");
        if (bundleExtra != null) {
            String method = bundleExtra.getString("method", "");
            switch (method) {
                case "onBusinessMsgReceived":
                    onCallInnerBusiness = onBusinessMessageReceived(bundleExtra);
                    break;
                case "callInnerBusiness":
                    onCallInnerBusiness = onCallInnerBusiness(bundleExtra);
                    break;
                default:
                    DccAarLog.error(TAG, "onStartCommand [" + method + "], invalid or unknown method name");
                    onCallInnerBusiness = false;
                    break;
            }
            DccAarLog.warn(TAG, "onStartCommand [" + method + "] end, result : " + onCallInnerBusiness);
        } else {
            DccAarLog.error(TAG, "onStartCommand, bundle is null");
        }
        return START_NOT_STICKY;
    }

    /**
     * Returning false means onRebind is not called when clients bind again.
     */
    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        DccAarLog.info(TAG, "onUnbind");
        return false;
    }
}
