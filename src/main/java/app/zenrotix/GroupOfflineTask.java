/*
 * Packs several small roles into one class: the kind field picks the behaviour, and the untyped
 * context and notifier fields are cast to a different type for each role. As a session filter it
 * matches a session by its own name (kind 5) or by its channel's group id (any other kind). The
 * notification role uses a Context and a NotificationManager to build a channel and an ongoing
 * connected notification with switch and disconnect actions. The Handler role posts font-request
 * results, and kind 4 behaves as a value pair in equals, hashCode and toString.
 */
package app.zenrotix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.FailedReplyRunnable;
import androidx.preference.MergedClassMarker;

import fontrequest.FontResult;
import fontrequest.ReplyRunnable;

import com.hihonor.android.app.NotificationEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.devicehardwareshare.notification.ZenroTixNotificationActivity;
import com.hihonor.devicehardwareshare.ui.CameraZenroTixActivity;
import com.hihonor.hwddmp.servicebus.IChannel;

import callbacks.TypefaceCallback;

import app.stream.LogUtil;

import common.types.Logger;

import app.lifecycle.SessionImpl;
import app.lifecycle.SessionFilter;

import androidx.core.util.Pair;

import java.util.Objects;

public final class GroupOfflineTask implements MergedClassMarker, SessionFilter {
    public static volatile GroupOfflineTask instance;
    /**
     * Fixed at construction; matches, equals, hashCode and toString switch on it.
     */
    public final int kind;
    /**
     * Holds, by role: the String that matches compares, the Context for notifications, the
     * TypefaceCallback, or the first element of a kind-4 pair.
     */
    public Object context;
    /**
     * Holds, by role: the NotificationManager, the Handler, or the second pair element. When it is
     * null, the notification methods log and either return or fall back.
     */
    public Object notifier;

    public GroupOfflineTask(int i) {
        this.kind = i;
    }

    /**
     * The arguments cross: obj goes to notifier and comparable to context, so a pair's first
     * element is the comparable.
     */
    public GroupOfflineTask(Object obj, Comparable comparable, int i) {
        this.kind = i;
        this.notifier = obj;
        this.context = comparable;
    }

    /**
     * Only instances built here (kind 2) hold a TypefaceCallback and a Handler, which
     * dispatchResult requires.
     */
    public GroupOfflineTask(TypefaceCallback capsuleListener, Handler handler) {
        this.kind = 2;
        this.context = capsuleListener;
        this.notifier = handler;
    }

    @Override
    public final boolean matches(SessionImpl session) {
        String groupId;
        int kind = this.kind;
        boolean matched = false;
        // context must be a String, or the cast throws. A null session never matches. A null
        // channel is logged and gives a null group id, which String.equals never matches, so the
        // result is false.
        switch (kind) {
            case 5:
                if (session != null) {
                    matched = ((String) this.context).equals(session.getMySessionName());
                }
                return matched;
            default:
                if (session != null) {
                    IChannel iChannel = session.channel;
                    if (iChannel == null) {
                        LogUtil.logError("SessionImpl", "getGroupId: channel is null");
                        groupId = null;
                    } else {
                        groupId = iChannel.getGroupId();
                    }
                    matched = ((String) this.context).equals(groupId);
                }
                return matched;
        }
    }

    /**
     * Wraps an Intent for ZenroTixNotificationActivity with the given action in an immutable
     * PendingIntent with request code 0, and labels the button with str and no icon. Because of
     * FLAG_UPDATE_CURRENT and Intent matching, intents that share this request code and component
     * differ only by their action string.
     */
    public final Notification.Action createPendingAction(String action, String str) {
        Intent intent = new Intent((Context) this.context, ZenroTixNotificationActivity.class);
        intent.setAction(action);
        PendingIntent activity = PendingIntent.getActivity((Context) this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Action.Builder builder = new Notification.Action.Builder((Icon) null, str, activity);
        return builder.build();
    }

    /**
     * Creates or updates a channel with id str, name str2 and the given importance, then returns a
     * builder on it. Without a NotificationManager it logs and returns a bare builder for channel
     * id str, with none of the settings below.
     */
    public final Notification.Builder createNotificationBuilder(int importance, String str, String str2) {
        NotificationManager notificationManager = (NotificationManager) this.notifier;
        if (notificationManager == null) {
            Logger.logError("NotificationManager", "mNotificationManager is null");
            return new Notification.Builder((Context) this.context, str);
        }
        NotificationChannel notificationChannel = new NotificationChannel(str, str2, importance);
        notificationManager.createNotificationChannel(notificationChannel);
        Intent intent = new Intent((Context) this.context, CameraZenroTixActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens CameraZenroTixActivity in a new task, and dismissing it
        // sends a DELETE action to ZenroTixNotificationActivity.
        PendingIntent activity = PendingIntent.getActivity((Context) this.context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intent2 = new Intent((Context) this.context, ZenroTixNotificationActivity.class);
        intent2.setAction("DELETE");
        PendingIntent activity2 = PendingIntent.getActivity((Context) this.context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification is ongoing and grouped, alerts only for child notifications, shows its
        // time, and is shown at once when used by a foreground service.
        Notification.Builder autoCancel = new Notification.Builder((Context) this.context, str).setSmallIcon(R.drawable.ic_svg_camera_notification).setGroup("ZenroTix_Group").setGroupAlertBehavior(Notification.GROUP_ALERT_CHILDREN).setShowWhen(true).setOngoing(true).setContentIntent(activity).setDeleteIntent(activity2).setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        NotificationEx.Builder.setAppName(autoCancel, ((Context) this.context).getString(R.string.hardware_camera_share_name));
        return autoCancel;
    }

    // Posts the ongoing "connected" notification; state 3 is active, state 4 is paused.
    public final void showConnectedNotification(String deviceName, int cameraFacing, int state) {
        if ((NotificationManager) this.notifier == null) {
            Logger.logError("NotificationManager", "mNotificationManager is null");
            return;
        }
        Logger.logInfo("NotificationManager", "getConnectedNotification");
        Notification.Builder builder;
        // When the app is in the background and the state is paused, a separate channel at
        // importance 4 (IMPORTANCE_HIGH) is used so the notice can alert. Otherwise the channel is
        // hardware_share_connect at importance 2 (IMPORTANCE_LOW).
        if (!Logger.isForeground() && state == 4) {
            builder = createNotificationBuilder(4, "hardware_share_connect_back", "\u540e\u53f0\u901a\u77e5");
        } else {
            builder = createNotificationBuilder(2, "hardware_share_connect", ((Context) this.context).getString(R.string.notification_connect));
        }
        builder.setContentTitle(((Context) this.context).getString(R.string.title_connected, deviceName)).setAutoCancel(false);
        String cameraName;
        // Facing 1 selects the front-camera label; every other value, including unknown ones, gets
        // the back-camera label.
        if (cameraFacing == 1) {
            cameraName = ((Context) this.context).getString(R.string.front_camera_name);
        } else {
            cameraName = ((Context) this.context).getString(R.string.back_camera_name);
        }
        // Both states attach the same STATE_SWITCH action and differ only in its label and the
        // text. Any other state is logged and posted with no switch button and no content text.
        if (state == 3) {
            builder.addAction(createPendingAction("STATE_SWITCH", ((Context) this.context).getString(R.string.button_pause)));
            builder.setContentText(((Context) this.context).getString(R.string.text_camera_active, cameraName));
        } else if (state == 4) {
            builder.addAction(createPendingAction("STATE_SWITCH", ((Context) this.context).getString(R.string.button_recover)));
            builder.setContentText(((Context) this.context).getString(R.string.text_camera_paused, cameraName));
        } else {
            Logger.logUnexpectedState("NotificationManager");
        }
        // The disconnect action is added whatever the state.
        builder.addAction(createPendingAction("DISCONNECT", ((Context) this.context).getString(R.string.button_disconnect)));
        Bundle bundle = new Bundle();
        bundle.putBoolean("hw_disable_ntf_delete_menu", true);
        builder.addExtras(bundle);
        // The notification is then posted under the fixed id 10001, so each call replaces the
        // earlier connected notification instead of adding one.
        Notification notification = builder.build();
        ((NotificationManager) this.notifier).notify(10001, notification);
    }

    // Reminds the user every ten minutes that the camera is still shared: the connected
    // notification is posted again.
    public final void showRemindNotification(String deviceName, int cameraFacing, int state) {
        // It shares the null-manager check and the state handling of showConnectedNotification, so
        // it replaces the same id 10001.
        Logger.logInfo("NotificationManager", "showRemindNotification");
        showConnectedNotification(deviceName, cameraFacing, state);
    }

    public final void dispatchResult(FontResult fr) {
        // Status 0 is success: the typeface goes to the callback on the handler's thread. Any
        // other status posts that code to a failure runnable instead.
        if (fr.status == 0) {
            ((Handler) this.notifier).post(new ReplyRunnable(this, (TypefaceCallback) this.context, fr.typeface, 0));
        } else {
            ((Handler) this.notifier).post(new FailedReplyRunnable(this, (TypefaceCallback) this.context, fr.status));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Kind 4 equals any androidx Pair whose first equals context and whose second equals
        // notifier, compared null-safely by Objects.equals. Other kinds fall back to identity.
        switch (this.kind) {
            case 4:
                if (!(obj instanceof Pair)) {
                    return false;
                }
                Pair<?, ?> pair = (Pair<?, ?>) obj;
                return Objects.equals(pair.first, this.context) && Objects.equals(pair.second, this.notifier);
            default:
                return super.equals(obj);
        }
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 4:
                Object obj = this.context;
                int otherHash = 0;
                // Kind 4 XORs the element hashes, with null counted as 0, which is the formula
                // androidx Pair uses. For example, hashes 6 and 3 give 5.
                int hashCode = obj == null ? 0 : obj.hashCode();
                Object obj2 = this.notifier;
                if (obj2 != null) {
                    otherHash = obj2.hashCode();
                }
                return hashCode ^ otherHash;
            default:
                return super.hashCode();
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 4:
                // Kind 4 prints like a Pair, e.g. Pair{a b}; a null element appends as the text
                // null.
                StringBuilder sb = new StringBuilder("Pair{");
                sb.append(this.context);
                sb.append(" ");
                sb.append(this.notifier);
                sb.append("}");
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
