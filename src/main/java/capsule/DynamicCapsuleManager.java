/*
 * Process-wide singleton that drives the dynamic capsule shown for a cross-device service session.
 * It creates a low-importance notification channel and remembers the current peer, service type
 * and role. It builds the capsule data, the card's RemoteViews and the notification actions, whose
 * buttons route through PendingIntents to PendingRecActivity. Starting and stopping both send an
 * intent to DynamicCapsuleService with a userAction extra. init must succeed before the builder
 * methods run, because they read the stored context. stopDynamicCapsuleServiceWithCheck also posts
 * a snapshot of the cached session to a handler that runs on the manager's own background thread.
 */
package capsule;

import android.app.BackgroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.profile.ProfileProxy;
import app.sharehandler.ServiceMessageHandler;
import common.types.Logger;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.deviceserviceshare.dynamiccapsule.DynamicCapsuleService;
import com.hihonor.deviceserviceshare.dynamiccapsule.PendingRecActivity;

import devices.OnlineDeviceManager;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DynamicCapsuleManager {
    /**
     * Volatile together with the synchronized getInstance, so a thread that reads the field sees a
     * fully constructed manager.
     */
    public static volatile DynamicCapsuleManager instance;

    public Context context;

    public NotificationManager notificationManager;

    public NotificationChannel notificationChannel;

    public ServiceMessageHandler handler;

    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();

    /**
     * Set only by setCapsuleShowingParam, which turns null or empty into "".
     * stopDynamicCapsuleServiceWithCheck treats empty as "no cached session".
     */
    public String peerUdId;

    /**
     * Guards init so the context and channel are set up at most once per process.
     */
    public boolean initialized = false;

    public boolean capsuleShowing = false;

    public int serviceType;

    public int localRole;

    public HandlerThread handlerThread;

    /**
     * Each manager starts its own handler thread, and the handler is bound to that thread's
     * looper. Messages posted from any caller are therefore handled off the calling thread.
     */
    public DynamicCapsuleManager() {
        handlerThread = new HandlerThread("DynamicCapsuleManagerHandlerThread");
        handlerThread.start();
        handler = new ServiceMessageHandler(this, handlerThread.getLooper(), 14);
    }

    /**
     * The first call builds the manager, which also starts its handler thread. Every later call
     * returns that same object.
     */
    public static synchronized DynamicCapsuleManager getInstance() {
        if (instance == null) {
            instance = new DynamicCapsuleManager();
        }
        return instance;
    }

    /**
     * Once this succeeds, later calls are ignored, even if they pass a different context. A null
     * context leaves the manager uninitialized, so calls that read the context field would then
     * fail.
     */
    public final void init(Context context) {
        if (initialized) {
            Logger.info("DynamicCapsuleManager", "[CapsuleTag] init: has init.");
            return;
        }
        if (context == null) {
            Logger.w("DynamicCapsuleManager", "[CapsuleTag] init: context is null.");
            return;
        }
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // IMPORTANCE_LOW makes notifications on this channel show without sound. Creating a
        // channel whose id already exists does not reset the user's settings for it.
        notificationChannel = new NotificationChannel("ServiceShareCapsule", "ServiceShareCapsule",
                NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(notificationChannel);
        initialized = true;
    }

    /**
     * Records the session that later calls reuse: its peer udid, service type and role are the
     * cached values that stopDynamicCapsuleServiceWithCheck snapshots.
     */
    public final void setCapsuleShowingParam(int serviceType, int localRole, String remoteDevUdid, boolean isShowing) {
        Logger.info("DynamicCapsuleManager",
                "[CapsuleTag] setCapsuleShowingParam: isShowing: " + isShowing + ", remoteDevUdid: "
                        + Logger.anonymize(remoteDevUdid) + ", serviceType: " + serviceType + ", localRole: "
                        + localRole);
        this.capsuleShowing = isShowing;
        this.peerUdId = TextUtils.isEmpty(remoteDevUdid) ? "" : remoteDevUdid;
        this.serviceType = serviceType;
        this.localRole = localRole;
    }

    /**
     * The intent's action is the event name, so different events give distinct PendingIntents. Two
     * calls with the same action and request code 0 share one PendingIntent, because extras are
     * not part of Intent matching. FLAG_UPDATE_CURRENT then overwrites its extras with the latest
     * values.
     */
    public static PendingIntent getPendingIntent(Context context, String eventName, String peerUdId, int serviceType,
            int localRole) {
        // An empty udid is only logged, and the intent is still built with that empty value.
        if (TextUtils.isEmpty(peerUdId)) {
            Logger.error("DynamicCapsuleManager", "[CapsuleTag] getPendingIntent: peerUdId is null.");
        }
        Intent intent = new Intent(context, PendingRecActivity.class);
        intent.setAction(eventName);
        intent.putExtra("serviceType", serviceType);
        intent.putExtra("localRole", localRole);
        intent.putExtra("peerUdId", peerUdId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Does nothing when the context is null or the udid is empty. On Android versions that forbid
     * background service starts, the exception is caught and logged, so the start is silently
     * dropped.
     */
    public static void startDynamicCapsuleService(Context context, int type, int role, String peerUdId) {
        if (context == null || TextUtils.isEmpty(peerUdId)) {
            Logger.w("DynamicCapsuleManager", "[CapsuleTag] startDynamicCapsuleService: param is null.");
            return;
        }
        Logger.info("DynamicCapsuleManager", "[CapsuleTag] startDynamicCapsuleService: serviceType: " + type
                + ", localRole: " + role + ", peerUdId: " + Logger.anonymize(peerUdId));
        Intent intent = new Intent(context, DynamicCapsuleService.class);
        intent.putExtra("serviceType", type);
        intent.putExtra("localRole", role);
        intent.putExtra("peerUdId", peerUdId);
        intent.putExtra("userAction", "USER_ACTION_START");
        try {
            context.startService(intent);
        } catch (BackgroundServiceStartNotAllowedException e) {
            Logger.w("DynamicCapsuleManager", "[CapsuleTag] startDynamicCapsuleService: catch Exception.");
        }
    }

    /**
     * Sends a stop request rather than calling stopService, so DynamicCapsuleService receives the
     * USER_ACTION_STOP extra and acts on it itself.
     */
    public static void stopDynamicCapsuleService(Context context) {
        if (context == null) {
            Logger.w("DynamicCapsuleManager", "[CapsuleTag] stopDynamicCapsuleService: param is null.");
            return;
        }
        Logger.info("DynamicCapsuleManager", "[CapsuleTag] stopDynamicCapsuleService.");
        Intent intent = new Intent(context, DynamicCapsuleService.class);
        intent.putExtra("userAction", "USER_ACTION_STOP");
        try {
            context.startService(intent);
        } catch (BackgroundServiceStartNotAllowedException e) {
            Logger.w("DynamicCapsuleManager", "[CapsuleTag] stopDynamicCapsuleService: catch Exception.");
        }
    }

    /**
     * Copies the cached session into locals before posting, so the handler gets the values as they
     * were when the call was made, even if setCapsuleShowingParam changes them later. The stop
     * intent is sent whether or not the message was posted.
     */
    public final void stopDynamicCapsuleServiceWithCheck(String peerUdId) {
        if (context == null) {
            Logger.w("DynamicCapsuleManager", "[CapsuleTag] stopDynamicCapsuleServiceWithCheck: param is null.");
            return;
        }
        String cachePeerUdId = this.peerUdId;
        int cacheServiceType = serviceType;
        int cacheLocalRole = localRole;
        // If either udid is empty, no message is posted, and the method still falls through to the
        // stop request.
        if (TextUtils.isEmpty(peerUdId) || TextUtils.isEmpty(cachePeerUdId)) {
            Logger.error("DynamicCapsuleManager", "[CapsuleTag] stopDynamicCapsuleServiceWithCheck: param is null.");
        } else {
            // Drops any message 4 still waiting in the queue, so only the newest snapshot is
            // handled.
            if (handler.hasMessages(4)) {
                handler.removeMessages(4);
            }
            Logger.info("DynamicCapsuleManager", "[CapsuleTag] stopDynamicCapsuleServiceWithCheck.");
            Message message = new Message();
            message.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("currentPeerNodeId", peerUdId);
            bundle.putString("cachePeerUdId", cachePeerUdId);
            bundle.putInt("cacheServiceType", cacheServiceType);
            bundle.putInt("cacheLocalRole", cacheLocalRole);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        Intent intent = new Intent(context, DynamicCapsuleService.class);
        intent.putExtra("userAction", "USER_ACTION_STOP");
        // As in stopDynamicCapsuleService, a background-start exception is logged and the stop
        // request is dropped.
        try {
            context.startService(intent);
        } catch (BackgroundServiceStartNotAllowedException e) {
            Logger.w("DynamicCapsuleManager", "[CapsuleTag] stopDynamicCapsuleServiceWithCheck: catch Exception.");
        }
    }

    /**
     * With isShowServiceName false, the capsule shows the trust-circle name. With it true, type 0
     * shows the photo service name and any other type shows the scan service name.
     */
    public final CapsuleData buildCapsuleData(int serviceType, boolean isShowServiceName) {
        CapsuleData capsuleData = new CapsuleData();
        capsuleData.setStatusBarTemplate("image_text_text");
        capsuleData.setIcon("ic_svg_trustcircle", "ic_svg_trustcircle_blue");
        String mainContent = context.getString(R.string.trust_circle_name);
        if (isShowServiceName) {
            if (serviceType == 0) {
                mainContent = context.getString(R.string.photo_service);
            } else {
                mainContent = context.getString(R.string.scan_service);
            }
        }
        capsuleData.setMainContent(new String[]{mainContent});
        capsuleData.setBrandColor(1);
        return capsuleData;
    }

    /**
     * Builds the expanded card: a "trust circle • service" title, a role-specific line naming the
     * peer device, a service icon, and start and disconnect buttons.
     */
    public final RemoteViews buildRemoteViews(int serviceType, int localRole, int capsuleState, String peerUdId) {
        String serviceName = serviceType == 0
            ? context.getString(R.string.photo_service)
            : context.getString(R.string.scan_service);
        String messageText1 = context.getString(R.string.trust_circle_name) + " \u2022 "
                + serviceName;
        // Resolves the device name in two steps: the udid is mapped to a node id, and the node id
        // to an online device's name.
        String nodeId = ProfileProxy.getInstance(context).getNodeIdByUdid(peerUdId);
        String deviceName = OnlineDeviceManager.getInstance().getDeviceName(nodeId);
        String messageText2 = getCapsuleContent(serviceType, localRole, deviceName);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dynamic_capsule_card_layout);
        remoteViews.setTextViewText(R.id.hncard_view_message_text_1, messageText1);
        remoteViews.setTextViewText(R.id.hncard_view_message_text_2, messageText2);
        remoteViews.setImageViewResource(R.id.start_service_icon, serviceType == 0 ?
                R.drawable.ic_dynamic_capsule_photo_icon :
                R.drawable.ic_dynamic_capsule_scan_icon);
        // capsuleState 1 marks the clicks as coming from the capsule. Any other value marks them
        // as coming from the notification, so PendingRecActivity can tell the two apart by action.
        String startEvent = capsuleState == 1
            ? "com.hihonor.deviceserviceshare.controlcenter.ACTION_START_FROM_CAPSULE"
            : "com.hihonor.deviceserviceshare.controlcenter.ACTION_START_FROM_NOTIFY";
        PendingIntent startPendingIntent = getPendingIntent(context, startEvent, peerUdId, serviceType, localRole);
        String disconnectEvent = capsuleState == 1
                ? "com.hihonor.deviceserviceshare.controlcenter.ACTION_DISCONNECT_FROM_CAPSULE"
                : "com.hihonor.deviceserviceshare.controlcenter.ACTION_DISCONNECT_FROM_NOTIFY";
        PendingIntent disconnectPendingIntent = getPendingIntent(context, disconnectEvent, peerUdId, serviceType,
            localRole);
        remoteViews.setOnClickPendingIntent(R.id.start_service_btn, startPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.disconnect_service_btn, disconnectPendingIntent);
        return remoteViews;
    }

    /**
     * localRole 1 picks the "source" wording and any other role picks the "sink" wording. Type 0
     * picks the photo text and any other type picks the scan text. Locale.ROOT keeps the
     * formatting independent of the device locale.
     */
    public final String getCapsuleContent(int serviceType, int localRole, String deviceName) {
        if (localRole == 1) {
            return serviceType == 0
                    ? String.format(Locale.ROOT, context.getString(R.string.dynamic_capsule_photo_source_content),
                    deviceName)
                    : String.format(Locale.ROOT, context.getString(R.string.dynamic_capsule_scan_source_content),
                            deviceName);
        }
        return serviceType == 0
                ? String.format(Locale.ROOT, context.getString(R.string.dynamic_capsule_photo_sink_content), deviceName)
                : String.format(Locale.ROOT, context.getString(R.string.dynamic_capsule_scan_sink_content),
                        deviceName);
    }

    /**
     * The PendingIntent is built from the context passed in, while the label comes from the stored
     * context, so init must have run first.
     */
    public final Notification.Action createNotificationAction(Context context, String event, String peerUdId,
            int serviceType, int localRole) {
        PendingIntent pendingIntent = getPendingIntent(context, event, peerUdId, serviceType, localRole);
        // Only the start-from-notify event gets the "use" label; every other event, including
        // capsule events, is labelled as disconnect.
        String text = "com.hihonor.deviceserviceshare.controlcenter.ACTION_START_FROM_NOTIFY".equals(event)
                ? this.context.getString(R.string.notification_use_btn) : this.context.getString(
                        R.string.notification_disconnect_btn);
        return new Notification.Action.Builder(null, text, pendingIntent).build();
    }
}
