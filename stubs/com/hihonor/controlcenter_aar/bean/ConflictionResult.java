// Stand-in for the control-center AAR's conflicting/running service record.
package com.hihonor.controlcenter_aar.bean;

public class ConflictionResult {
    private final String businessId;
    private final String businessName;
    private final String deviceName;
    private final String deviceUdid;

    public ConflictionResult(String businessId, String businessName, String deviceName, String deviceUdid) {
        this.businessId = businessId;
        this.businessName = businessName;
        this.deviceName = deviceName;
        this.deviceUdid = deviceUdid;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }
}
