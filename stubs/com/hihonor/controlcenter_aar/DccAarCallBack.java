// Stand-in for the control-center AAR's reply callback carried by a CallBusinessCmd.
package com.hihonor.controlcenter_aar;

import com.hihonor.controlcenter_aar.bean.CallBusinessCmd;
import com.hihonor.controlcenter_aar.bean.DccResult;

public interface DccAarCallBack {
    void replyOperationResult(CallBusinessCmd callBusinessCmd, String msg);

    void replyOperationResult(CallBusinessCmd callBusinessCmd, int retCode);

    void replyOperationResult(CallBusinessCmd callBusinessCmd, DccResult dccResult);
}
