/*
 * Handles a tap on the capsule panel or on the notification, then finishes its own task without
 * showing any UI. onCreate checks the intent, reads serviceType, localRole and peerUdId, stops the
 * capsule service and resolves the peer's node id. A start action with localRole 1 asks the peer
 * to start the service. Any other role builds a ServiceShareRequest and passes it to
 * DataTransManager's receive path. A disconnect action sends a capsule action notify, and
 * getClickPanelType tells which surface was tapped, which picks the dataSrcType code.
 */
package com.hihonor.deviceserviceshare.dynamiccapsule;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import capsule.DynamicCapsuleManager;

import common.types.Logger;

import datatrans.DataTransManager;

import devices.OnlineDeviceManager;

import app.profile.ProfileProxy;

import ixrilix.protocol.ServiceShareRequest;

/**
 * 动态胶囊panel界面点击事件页面
 */
public class PendingRecActivity extends Activity {
    private static final String TAG = "PendingRecActivity";

    /**
     * The four action strings are matched exactly; getClickPanelType accepts only these four.
     */
    private static final String ACTION_START_FROM_CAPSULE =
            "com.hihonor.deviceserviceshare.controlcenter.ACTION_START_FROM_CAPSULE";

    private static final String ACTION_DISCONNECT_FROM_CAPSULE =
            "com.hihonor.deviceserviceshare.controlcenter.ACTION_DISCONNECT_FROM_CAPSULE";

    private static final String ACTION_START_FROM_NOTIFY =
            "com.hihonor.deviceserviceshare.controlcenter.ACTION_START_FROM_NOTIFY";

    private static final String ACTION_DISCONNECT_FROM_NOTIFY =
            "com.hihonor.deviceserviceshare.controlcenter.ACTION_DISCONNECT_FROM_NOTIFY";

    private static final int CLICK_FROM_CAPSULE = 0;

    private static final int CLICK_FROM_NOTIFY = 1;

    /**
     * onCreate.
     *
     * @param savedInstance Bundle
     */
    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Intent intent = getIntent();
        if (intent == null) {
            Logger.w(TAG, "[CapsuleTag] onCreate: intent is null");
            // Every exit path calls finishAndRemoveTask, so the activity leaves no task behind.
            finishAndRemoveTask();
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.w(TAG, "[CapsuleTag] onCreate: action is null.");
            finishAndRemoveTask();
            return;
        }
        int serviceType = intent.getIntExtra("serviceType", -1);
        int localRole = intent.getIntExtra("localRole", -1);
        String peerUdId = intent.getStringExtra("peerUdId");
        Logger.info(TAG, "[CapsuleTag] onCreate: action:" + action + ", serviceType:" + serviceType
                + ", localRole: " + localRole + ", peerUdId: " + Logger.anonymize(peerUdId));
        // The capsule service is stopped before any dispatch, for every non-empty action,
        // including one that matches neither branch below.
        DynamicCapsuleManager.stopDynamicCapsuleService(getApplicationContext());

        // Resolved once for the peer start and the disconnect; the local start resolves it again.
        String peerNodeId = ProfileProxy.getInstance(getApplicationContext()).getNodeIdByUdid(peerUdId);
        // The start and disconnect action sets do not overlap, so at most one of the two blocks
        // runs; an unrecognized action only stops the service and finishes.
        if (ACTION_START_FROM_CAPSULE.equals(action) || ACTION_START_FROM_NOTIFY.equals(action)) {
            // 启动服务
            if (TextUtils.isEmpty(peerUdId)) {
                Logger.error(TAG, "[CapsuleTag] startServiceShare: peerUdid is null.");
            } else {
                if (localRole == 1) {
                    // 启动对端服务
                    int dataSrcType = getClickPanelType(action) == CLICK_FROM_NOTIFY ? 3 : 2;
                    Logger.info(TAG, "[CapsuleTag] startServiceShare: start peer service: " + serviceType);
                    DataTransManager.getInstance().sendServiceShareRequest(serviceType, dataSrcType, peerNodeId);
                } else {
                    // 启动本端服务
                    Logger.info(TAG, "[CapsuleTag] startServiceShare: start local service: " + serviceType);
                    String nodeId = ProfileProxy.getInstance(getApplicationContext())
                            .getNodeIdByUdid(peerUdId);
                    // Local starts use a separate pair of codes: 5 for a notify tap and 4 for a
                    // capsule tap.
                    int dataSrcType = getClickPanelType(action) == CLICK_FROM_NOTIFY ? 5 : 4;
                    Logger.info("ProtocolParseUtils", "createServiceShareReqBySink: operationType: " + serviceType
                            + ", dataSrc: " + dataSrcType + ", peerNodeId: " + Logger.anonymize(nodeId));
                    // The request names the peer as its source node, device name and device type,
                    // so the local side handles it as a request that came from that device.
                    ServiceShareRequest onStartMsg = new ServiceShareRequest();
                    onStartMsg.operationType = serviceType;
                    onStartMsg.srcAppName = "com.hihonor.crossdeviceserviceshare";
                    onStartMsg.srcAppProcessId = 0;
                    onStartMsg.srcNodeId = nodeId;
                    onStartMsg.srcDevName = OnlineDeviceManager.getInstance().getDeviceName(nodeId);
                    onStartMsg.srcDevType = OnlineDeviceManager.getInstance().getDeviceProductType(nodeId);
                    onStartMsg.dataSrcType = dataSrcType;
                    // The request goes straight into the receive handler rather than being sent to
                    // the peer.
                    DataTransManager.getInstance().onRecServiceShareRequest(onStartMsg);
                }
            }
        }
        if (ACTION_DISCONNECT_FROM_CAPSULE.equals(action) || ACTION_DISCONNECT_FROM_NOTIFY.equals(action)) {
            // 断开服务
            int dataSrcType = getClickPanelType(action) == CLICK_FROM_NOTIFY ? 3 : 2;
            DataTransManager.getInstance().sendCapsuleActionNotify(2, serviceType, localRole, dataSrcType,
                    peerNodeId);
        }
        finishAndRemoveTask();
    }

    /**
     * onDestroy.
     */
    @Override
    public final void onDestroy() {
        Logger.info(TAG, "onDestroy.");
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG, "onConfigurationChanged.");
    }

    /**
     * Returns CLICK_FROM_CAPSULE for the two capsule actions, CLICK_FROM_NOTIFY for the two notify
     * actions, and -1 for a null, empty or other string; this class calls it only after matching
     * an action, so its callers here never get -1.
     */
    public static int getClickPanelType(String action) {
        if (TextUtils.isEmpty(action)) {
            Logger.error(TAG, "[CapsuleTag] getClickPanelType: action is null.");
            return -1;
        }
        if (!ACTION_START_FROM_CAPSULE.equals(action) && !ACTION_DISCONNECT_FROM_CAPSULE.equals(action)) {
            if (!ACTION_START_FROM_NOTIFY.equals(action) && !ACTION_DISCONNECT_FROM_NOTIFY.equals(action)) {
                Logger.error(TAG, "[CapsuleTag] getClickPanelType: unknown action: " + action);
                return -1;
            }
            return CLICK_FROM_NOTIFY;
        }
        return CLICK_FROM_CAPSULE;
    }
}
