// Stand-in for the control-center AAR's operation result bean.
package com.hihonor.controlcenter_aar.bean;

public class DccResult {
    private int retCode;
    private String msg;

    public DccResult() {
    }

    public DccResult(int retCode, String msg) {
        this.retCode = retCode;
        this.msg = msg;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "DccResult{retCode=" + retCode + ", msg=" + msg + "}";
    }
}
