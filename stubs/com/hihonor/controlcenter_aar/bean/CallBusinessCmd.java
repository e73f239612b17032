// Stand-in for the control-center AAR's command wrapper around a CallBusinessMessage.
package com.hihonor.controlcenter_aar.bean;

import com.hihonor.controlcenter_aar.DccAarCallBack;
import com.hihonor.controlcenter_aar.annotation.DccExclude;
import com.hihonor.controlcenter_aar.message.CallBusinessMessage;

public class CallBusinessCmd {
    private final CallBusinessMessage message;
    @DccExclude
    private DccAarCallBack dccAarCallBack;

    public CallBusinessCmd(CallBusinessMessage message, boolean isCalledByRemote) {
        this.message = message;
    }

    public int getOperation() {
        return message.getOperation();
    }

    public String getLocalBusinessId() {
        return message.getLocalBusinessId();
    }

    public String getLocalDeviceId() {
        return message.getLocalDeviceId();
    }

    public String getRemoteDeviceId() {
        return message.getRemoteDeviceId();
    }

    public String getRoleSourceDeviceId() {
        return message.getRoleSourceDeviceId();
    }

    public String getTimestamp() {
        return message.getTimestamp();
    }

    public void setDccAarCallBack(DccAarCallBack dccAarCallBack) {
        this.dccAarCallBack = dccAarCallBack;
    }

    public String toSimpleString() {
        return "{op=" + getOperation() + ", business=" + getLocalBusinessId() + ", ts=" + getTimestamp() + "}";
    }
}
