/*
 * Runs the dynamic capsule as a foreground service whose lifetime is driven by start intents
 * carrying a "userAction" extra. onCreate gets the shared DynamicCapsuleManager, initializes it
 * with the application context and adds this service's CapsuleServiceHolder to the manager's
 * listener set. onDestroy removes that listener and drops the foreground notification. A start
 * action builds a custom notification from the manager's channel and remote views, puts the
 * service in the foreground and schedules delayed messages on the manager's handler. Any other
 * non-empty action cancels the pending countdowns and posts message 2 at once.
 */
package com.hihonor.deviceserviceshare.dynamiccapsule;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import capsule.CapsuleServiceHolder;
import capsule.DynamicCapsuleManager;

import com.hihonor.android.app.NotificationEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.R;

import common.types.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 启动动态胶囊服务
 */
public class DynamicCapsuleService extends Service {
    private static final String TAG = "DynamicCapsuleService";

    /**
     * Assigned in onCreate, so it is null until the service is created; every later callback
     * dereferences it.
     */
    public DynamicCapsuleManager capsuleManager;

    /**
     * Built around this service instance; the same object is added to the manager's set in
     * onCreate and removed in onDestroy, so registration and removal always refer to one listener.
     */
    public final CapsuleServiceHolder capsuleListener = new CapsuleServiceHolder(this);

    @Override
    public final IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind.");
        // Returns a plain Binder with no interface; binding gives callers nothing to call, and all
        // control goes through start intents.
        return new Binder();
    }

    @Override
    public final void onCreate() {
        Logger.info(TAG, "[CapsuleTag] onCreate.");
        capsuleManager = DynamicCapsuleManager.getInstance();
        // init has to run before the listener is registered and before onStartCommand reads
        // context, notificationChannel and handler from the manager.
        capsuleManager.init(getApplicationContext());

        // 注册监听器
        DynamicCapsuleManager manager = capsuleManager;
        CapsuleServiceHolder listener = capsuleListener;
        if (listener == null) {
            Logger.error("DynamicCapsuleManager", "[CapsuleTag] registerListener: param is null.");
        } else {
            // The set is copy-on-write, so adding here does not disturb another thread iterating
            // the listeners; adding an already present listener leaves the size unchanged.
            CopyOnWriteArraySet listeners = manager.listeners;
            listeners.add(listener);
            Logger.info("DynamicCapsuleManager", "registerLister: listener num = " + listeners.size());
        }
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        Logger.info(TAG, "[CapsuleTag] onDestroy.");
        // 解注册此前注册的监听器
        DynamicCapsuleManager manager = capsuleManager;
        CapsuleServiceHolder listener = capsuleListener;
        if (listener == null) {
            Logger.error("DynamicCapsuleManager", "unregisterLister: listener is null.");
        } else {
            CopyOnWriteArraySet listeners = manager.listeners;
            listeners.remove(listener);
            Logger.info("DynamicCapsuleManager", "unregisterLister: listener num = " + listeners.size());
        }

        // Passing true removes the capsule notification as the service leaves the foreground
        // state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system redelivers a start; every path returns
        // START_NOT_STICKY, so a killed service is not recreated without a new start.
        if (intent == null) {
            Logger.w(TAG, "[CapsuleTag] onStartCommand: intent is null.");
            return START_NOT_STICKY;
        }
        String action = intent.getStringExtra("userAction");
        if (TextUtils.isEmpty(action)) {
            Logger.w(TAG, "[CapsuleTag] onStartCommand: userAction is null.");
            return START_NOT_STICKY;
        }
        // Only this exact value starts the capsule; any other non-empty action falls to the else
        // branch, which tears down.
        if ("USER_ACTION_START".equals(action)) {
            // Missing extras default to -1 for both ints and to null for peerUdId, and these
            // values flow unchanged into the views, the capsule data and the handler messages.
            int serviceType = intent.getIntExtra("serviceType", -1);
            int localRole = intent.getIntExtra("localRole", -1);
            String peerUdid = intent.getStringExtra("peerUdId");
            Logger.info(TAG, "[CapsuleTag] onStartCommand: serviceType: " + serviceType
                    + ", localRole: " + localRole + ", peerUdId: " + Logger.anonymize(peerUdid));
            Logger.info("DynamicCapsuleManager", "[CapsuleTag] getCapsuleNotification: serviceType: " + serviceType
                    + ", localRole: " + localRole + ", peerUdId: " + Logger.anonymize(peerUdid));
            Notification.Builder builder = new Notification.Builder(capsuleManager.context,
                    capsuleManager.notificationChannel.getId());
            builder.setSmallIcon(R.drawable.ic_svg_trustcircle).setAutoCancel(true).setOngoing(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS).setOnlyAlertOnce(true)
                    .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            // Both layouts come from the same parameters: a third argument of 2 gives the normal
            // content view and 1 gives the heads-up view.
            builder.setCustomContentView(capsuleManager.buildRemoteViews(serviceType, localRole, 2, peerUdid));
            builder.setCustomHeadsUpContentView(capsuleManager.buildRemoteViews(serviceType, localRole, 1, peerUdid));
            Notification notification = builder.build();
            // The capsule payload is attached to the already built notification as a platform
            // extension feature, using buildCapsuleData(serviceType, false).
            NotificationEx.setHnFeature(notification, "smart_island_capsule_data",
                    capsuleManager.buildCapsuleData(serviceType, false));
            // The fixed id 8193 means each start replaces the same foreground notification instead
            // of adding another.
            startForeground(8193, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);

            // If the property is absent or 0, only the 5-minute guard below is scheduled; any
            // non-zero value also enables the two capsule timers.
            boolean isSupportCapsule = SystemPropertiesEx.getInt("msc.dynamic_display.capsule_support", 0) != 0;
            Logger.info("DynamicCapsuleManager", "[CapsuleTag] startCancelNotifyCountdown: serviceType: "
                    + serviceType + ", localRole: " + localRole + ", isSupportCapsule: " + isSupportCapsule
                    + ", peerUdId: " + Logger.anonymize(peerUdid));
            if (isSupportCapsule) {
                // 4s后更新胶囊通知
                if (notification == null) {
                    Logger.error("DynamicCapsuleManager",
                            "[CapsuleTag] sendUpdateCapsuleHandlerMsg: notification is null.");
                } else {
                    // Any pending message 5 is removed first so only one update stays queued; a
                    // repeated start within 4 s restarts the delay with the newest notification.
                    if (capsuleManager.handler.hasMessages(5)) {
                        capsuleManager.handler.removeMessages(5);
                    }
                    Message message = new Message();
                    message.what = 5;
                    Bundle bundle = new Bundle();
                    bundle.putInt("serviceType", serviceType);
                    // Notification is Parcelable, so the handler receives the notification that
                    // was just posted.
                    bundle.putParcelable("notification", notification);
                    message.setData(bundle);
                    capsuleManager.handler.sendMessageDelayed(message, 4000L);
                }
                // 15s后取消胶囊通知的倒计时
                if (capsuleManager.handler.hasMessages(1)) {
                    capsuleManager.handler.removeMessages(1);
                }
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("serviceType", serviceType);
                bundle.putInt("localRole", localRole);
                // A null or empty peer id is stored as "", so the handler always reads a non-null
                // string.
                bundle.putString("peerUdId", TextUtils.isEmpty(peerUdid) ? "" : peerUdid);
                message.setData(bundle);
                capsuleManager.handler.sendMessageDelayed(message, 15000L);
            }

            // 服务守护5min的倒计时，重新开始计时
            if (capsuleManager.handler.hasMessages(2)) {
                capsuleManager.handler.removeMessages(2);
            }
            capsuleManager.handler.sendEmptyMessageDelayed(2, 300000L);

            // The showing parameters are recorded with true only after all timers have been
            // scheduled.
            capsuleManager.setCapsuleShowingParam(serviceType, localRole, peerUdid, true);
        } else {
            // 清除倒计时，并立即触发守护超时处理
            if (capsuleManager.handler.hasMessages(1)) {
                capsuleManager.handler.removeMessages(1);
            }
            if (capsuleManager.handler.hasMessages(2)) {
                capsuleManager.handler.removeMessages(2);
            }
            // With no delay, message 2 runs the same handling the 5-minute timeout would have
            // triggered, immediately.
            capsuleManager.handler.sendEmptyMessage(2);
        }
        return START_NOT_STICKY;
    }
}
