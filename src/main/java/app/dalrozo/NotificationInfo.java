/*
 * Holds the fields of the network-sharing JSON payload that DalroZoStub reads for notification and
 * capsule text.
 */
package app.dalrozo;

import org.json.JSONObject;

public final class NotificationInfo {
    public static final Boolean defaultFalse = Boolean.FALSE;
    public String deviceName;
    public String deviceNodeId;
    public Boolean isWifiSharing;
    public int connectedDeviceNum;
    public int consumeFlow;
    public int consumeFlowMonth;

    /**
     * Every key is optional, so a missing key yields an empty string, false or 0, and {} gives a
     * record of defaults. JSONException comes only from the caller's JSONObject constructor.
     */
    public static NotificationInfo fromJson(JSONObject jSONObject) {
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.deviceName = jSONObject.optString("deviceName", "");
        notificationInfo.deviceNodeId = jSONObject.optString("deviceNodeId", "");
                notificationInfo.isWifiSharing = Boolean.valueOf(jSONObject.optBoolean("isWifiSharing", defaultFalse.booleanValue()));
        notificationInfo.connectedDeviceNum = jSONObject.optInt("connectedDeviceNum", 0);
        notificationInfo.consumeFlow = jSONObject.optInt("consumeFlow", 0);
        notificationInfo.consumeFlowMonth = jSONObject.optInt("consumeFlowMonth", 0);
        return notificationInfo;
    }
}
