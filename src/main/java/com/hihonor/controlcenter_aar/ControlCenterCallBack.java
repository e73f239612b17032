/*
 * Defines the hooks that a control-center client implements to receive commands, each of which
 * takes a CallBusinessCmd. connect and disConnect have no default and must be implemented.
 * checkBeforeOperation, onMessageSentResult and operate have defaults that accept, ignore or only
 * log, so an implementer overrides only what it needs.
 */
package com.hihonor.controlcenter_aar;

import com.hihonor.controlcenter_aar.bean.CallBusinessCmd;
import com.hihonor.controlcenter_aar.bean.DccResult;
import com.hihonor.controlcenter_aar.common.DccAarLog;

public interface ControlCenterCallBack {
    /**
     * The default accepts every command. Returning false makes DccAarService stop before it
     * attaches a reply callback or hands the command on.
     */
    default boolean checkBeforeOperation(CallBusinessCmd callBusinessCmd) {
        return true;
    }

    boolean connect(CallBusinessCmd callBusinessCmd);

    boolean disConnect(CallBusinessCmd callBusinessCmd);

    /**
     * The default does nothing. As DccAarService calls it, str is the message key and z is true
     * only when the result's retCode is 1.
     */
    default void onMessageSentResult(String str, boolean z, DccResult dccResult) {
    }

    /**
     * The default only logs by operation code, and each branch's log text names the steps an
     * implementer would take there. It returns true for every code, unknown ones included, so the
     * caller always sees success.
     */
    default boolean operate(CallBusinessCmd callBusinessCmd) {
        int operation = callBusinessCmd.getOperation();
        if (operation != 2) {
            if (operation != 10000) {
                if (operation != 101) {
                    if (operation != 102) {
                        DccAarLog.warn("Example code", "unknown operation");
                    } else {
                        DccAarLog.info("Example code", "app transfer inquire, [1] inquire whether App Transfer is supported");
                        DccAarLog.info("Example code", "app transfer inquire, [2] reply inquire result, CallBusinessCmd.DccAarCallBack.replyOperationResult()");
                    }
                } else {
                    DccAarLog.info("Example code", "app transfer connect, [1] inquire whether App Transfer is supported");
                    DccAarLog.info("Example code", "app transfer connect, [2] reply inquire result, CallBusinessCmd.DccAarCallBack.replyOperationResult()");
                    DccAarLog.info("Example code", "app transfer connect, [3] if supported, connect here");
                }
            } else {
                DccAarLog.info("Example code", "Check self device status and refresh profile. Then Stop self if needed...");
            }
        } else {
            DccAarLog.info("Example code", "change mode, do something here..");
        }
        return true;
    }
}
