// Stand-in for the control-center AAR's business message bean (JSON from the control center).
package com.hihonor.controlcenter_aar.message;

public class DccMessage {
    private String srcBusinessId;
    private String destBusinessId;
    private String srcDeviceId;
    private String content;

    public String getSrcBusinessId() {
        return srcBusinessId;
    }

    public String getDestBusinessId() {
        return destBusinessId;
    }

    public String getSrcDeviceId() {
        return srcDeviceId;
    }

    public String getContent() {
        return content;
    }
}
