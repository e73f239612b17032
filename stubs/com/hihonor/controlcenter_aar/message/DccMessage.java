// Stand-in for the control-center AAR's business message bean (JSON from the control center).
package com.hihonor.controlcenter_aar.message;

public class DccMessage {
    private String destBusinessId;

    public String getDestBusinessId() {
        return destBusinessId;
    }
}
