// Stand-in for the control-center AAR's big-data (usage) reporter; there is no reporting host here, so it logs.
package com.hihonor.controlcenter_aar.utils;

import android.content.Context;

import com.hihonor.controlcenter_aar.common.DccAarLog;

public final class DeviceControlCenterAarBigDataReport {
    private static final String TAG = "DccAarBigDataReport";

    private DeviceControlCenterAarBigDataReport() {
    }

    public static void reportRemoteDeviceDisConnect(Context context, String isCalledByRemote, String businessId) {
        DccAarLog.info(TAG, "disconnect, remote: " + isCalledByRemote + ", business: " + businessId);
    }

    public static void reportRemoteDeviceConnectDispatch(Context context, String isCalledByRemote, String businessId) {
        DccAarLog.info(TAG, "connect, remote: " + isCalledByRemote + ", business: " + businessId);
    }

    public static void reportDispatchOperation(Context context, String operation, String businessId,
            String isCalledByRemote) {
        DccAarLog.info(TAG, "operation " + operation + ", business: " + businessId + ", remote: " + isCalledByRemote);
    }
}
