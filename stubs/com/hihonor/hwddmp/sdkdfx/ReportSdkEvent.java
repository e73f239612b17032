// Stand-in for the nearby SDK's DFX event value (com.hihonor.hwddmp.sdkdfx.ReportSdkEvent).
package com.hihonor.hwddmp.sdkdfx;

public class ReportSdkEvent {
    public String packageName;
    public String nodeId;
    public String mySessionName;
    public String peerSessionName;
    public int sessionType;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNodeID(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setMySessionName(String mySessionName) {
        this.mySessionName = mySessionName;
    }

    public void setPeerSessionName(String peerSessionName) {
        this.peerSessionName = peerSessionName;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String toString() {
        return "pkg=" + packageName + " node=" + nodeId + " my=" + mySessionName + " peer=" + peerSessionName
                + " type=" + sessionType;
    }
}
