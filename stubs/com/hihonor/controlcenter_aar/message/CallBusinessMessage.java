// Stand-in for the control-center AAR's "call inner business" message bean (JSON from the control center).
package com.hihonor.controlcenter_aar.message;

public class CallBusinessMessage {
    private int operation;
    private String localBusinessId;
    private String localDeviceId;
    private String remoteDeviceId;
    private String roleSourceDeviceId;
    private String timestamp;

    public int getOperation() {
        return operation;
    }

    public String getLocalBusinessId() {
        return localBusinessId;
    }

    public String getLocalDeviceId() {
        return localDeviceId;
    }

    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    public String getRoleSourceDeviceId() {
        return roleSourceDeviceId;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
