/*
 * Serves a Binder interface that callers use to post and cancel network-sharing notifications and
 * to show a floating capsule prompt. onTransact hands every code to handleTransaction, which reads
 * parcel fields in a fixed order and parses a UTF-8 JSON payload into NotificationInfo. It then
 * works on two shared statics: the helper in Logger.notificationHelper, whose state is used as the
 * NotificationManager and whose target as the Context, and the capsule holder
 * LogUtil.sFloatCapsule. Posting or cancelling a notification first dismisses a showing capsule,
 * and a new capsule is refused while one is showing. AnalyticsManager's "networkShare" key is
 * acquired when a notification or capsule path runs and released on cancel.
 */
package app.dalrozo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import lifecycle.AnalyticsManager;
import common.types.Logger;
import app.stream.LogUtil;

/**
 * Acts as its own interface: asBinder returns this, and onTransact defers to handleTransaction.
 */
public final class DalroZoStub extends Binder implements IInterface {
    public DalroZoStub() {
        // Registers this object under the descriptor string, so queryLocalInterface with that
        // string in this process returns it. Every enforceInterface call below checks callers
        // against the same string.
        attachInterface(this, "com.hihonor.ixrilix.IDalroZoNotification");
    }

    // Transaction codes: 1 cancels a notification, 2 shows a notification, 3 shows the floating capsule.
    public final boolean handleTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Set only on the code 3 path, from the overlay permission check.
        boolean isOverlaysPermissionOn;
        // Code 2 and code 3 are handled in the nested branches. INTERFACE_TRANSACTION returns the
        // descriptor, and other codes go to Binder.onTransact. Code 1 falls through to the cancel
        // logic at the end of the method.
        if (i != 1) {
            if (i == 2) {
                // Reads and checks the interface header before any field. A caller with a
                // different descriptor gets a SecurityException instead of having its fields
                // misread.
                parcel.enforceInterface("com.hihonor.ixrilix.IDalroZoNotification");
                // Fields must be read in the order the caller wrote them: an int selecting the PAD
                // (1) or PHONE (0) resources, an int selecting the variant, then the JSON bytes.
                int readInt = parcel.readInt();
                int readInt2 = parcel.readInt();
                byte[] createByteArray = parcel.createByteArray();
                Log.i("IxriLix-NotificationService", "enter showNotification");
                // Both are process-wide statics, shared with the cancel path at the end of this
                // method.
                NotificationBuilderHelper notificationBuilderHelper = Logger.notificationHelper;
                FloatCapsuleCallback floatCapsuleCallback = LogUtil.sFloatCapsule;
                synchronized (NotificationBuilderHelper.class) {
                }
                synchronized (FloatCapsuleCallback.class) {
                }
                // A showing capsule is dismissed before anything is posted, and result code 2 is
                // reported for it.
                if (floatCapsuleCallback.capsule != null) {
                    Log.i("IxriLix-Notification", "showNotification: dismiss FloatingCapsule");
                    synchronized (FloatCapsuleCallback.class) {
                    }
                    floatCapsuleCallback.dismissCapsule();
                    Logger.reportDialogResult(2);
                }
                // Without a NotificationManager nothing is posted. The reply is still written
                // below, so the caller sees a normal return.
                if (((NotificationManager) notificationBuilderHelper.state) == null) {
                    Log.e("IxriLix-Notification", "mNotificationManager is null so return ");
                } else {
                    // Malformed JSON is logged and becomes a null info, which also ends the call
                    // without posting.
                    String json = new String(createByteArray, StandardCharsets.UTF_8);
                    NotificationInfo notificationInfo;
                    try {
                        notificationInfo = NotificationInfo.fromJson(new JSONObject(json));
                    } catch (JSONException jsonException) {
                        Log.e("IxriLix-NotificationInfo", "JSONException parse error");
                        notificationInfo = null;
                    }
                    if (notificationInfo == null) {
                        Log.e("IxriLix-Notification", "notificationInfo is null so return ");
                    } else {
                        // This is acquired once per parsed payload, before the int checks, so it
                        // happens even when the ints select no notification. Code 1 releases it.
                        AnalyticsManager.getInstance().acquire("networkShare");
                        Log.i("IxriLix-Notification", "start to make notification {deviceName:" + notificationInfo.deviceName + ", nodeId:" + Logger.maskString(notificationInfo.deviceNodeId) + ", conDevNum:" + notificationInfo.connectedDeviceNum + "}");
                        // Only readInt values 1 and 0 are handled, and any other value posts
                        // nothing. Under 1, readInt2 values 1 and 2 each post one notification,
                        // and other values post none.
                        if (readInt == 1) {
                            if (readInt2 == 1) {
                                notificationBuilderHelper.createNotificationChannel2("PAD_Connected", "PAD_Connected", "PAD_Notification_Connected", 1);
                                // This notification is posted under the tag PAD_Connected with id
                                // 1001. Code 1 must send that same tag and id to remove it.
                                Notification.Builder c = notificationBuilderHelper.buildNotification("PAD_Connected", true);
                                if (notificationInfo.isWifiSharing) {
                                    Log.i("IxriLix-Notification", "showNotification: wifi network sharing ");
                                    c.setVisibility(Notification.VISIBILITY_PUBLIC);
                                    Context titleContext = (Context) notificationBuilderHelper.target;
                                    SpannableString title;
                                    if (titleContext == null) {
                                        title = new SpannableString("");
                                    } else {
                                        title = new SpannableString(titleContext.getResources().getString(R.string.data_network_sharing_wlan_pad, notificationInfo.deviceName));
                                    }
                                    c.setContentTitle(title);
                                    c.addAction(new Notification.Action.Builder((Icon) null, ((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_connected_button_pad), notificationBuilderHelper.createBroadcastIntent("com.android.systemserver.ACTION_DATA_NETWORK_SHARING_CLICK_TO_STOP")).build());
                                    // Re-posting the same tag and id updates the notification
                                    // without alerting the user again.
                                    c.setOnlyAlertOnce(true);
                                    Notification build = c.build();
                                    ((NotificationManager) notificationBuilderHelper.state).notify("PAD_Connected", 1001, build);
                                } else {
                                    c.setVisibility(Notification.VISIBILITY_PUBLIC);
                                    Context titleContext = (Context) notificationBuilderHelper.target;
                                    SpannableString title;
                                    if (titleContext == null) {
                                        title = new SpannableString("");
                                    } else {
                                        title = new SpannableString(titleContext.getResources().getString(R.string.data_network_sharing_connected_content_title_pad, notificationInfo.deviceName));
                                    }
                                    c.setContentTitle(title);
                                    Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                                    Context context = (Context) notificationBuilderHelper.target;
                                    // The int is multiplied as a long, so large values do not
                                    // wrap. For example, 2500 becomes 2500000000, which is above
                                    // the int maximum of 2147483647. The results are byte counts
                                    // for formatShortFileSize, so 3 becomes 3000000 bytes.
                                    long j = notificationInfo.consumeFlow * 1000000L;
                                    long j2 = notificationInfo.consumeFlowMonth * 1000000L;
                                    SpannableString spannableString;
                                    if (context == null) {
                                        spannableString = new SpannableString("");
                                    } else {
                                        // The format arguments are the device name, the current
                                        // flow and the monthly flow, in that order, and the
                                        // resource string takes them in that order.
                                        spannableString = new SpannableString(context.getResources().getString(R.string.data_network_sharing_connected_content_text_pad, notificationInfo.deviceName, Formatter.formatShortFileSize(context, j), Formatter.formatShortFileSize(context, j2)));
                                    }
                                    c.setStyle(bigTextStyle.bigText(spannableString));
                                    c.addAction(new Notification.Action.Builder((Icon) null, ((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_connected_button_pad), notificationBuilderHelper.createBroadcastIntent("com.android.systemserver.ACTION_DATA_NETWORK_SHARING_CLICK_TO_STOP")).build());
                                    ((Context) notificationBuilderHelper.target).getResources();
                                    c.setOnlyAlertOnce(true);
                                    Notification build2 = c.build();
                                    ((NotificationManager) notificationBuilderHelper.state).notify("PAD_Connected", 1001, build2);
                                }
                            } else if (readInt2 == 2) {
                                // The connectionless variant has its own channel, tag
                                // PAD_ConnectionLess and id 1000. Its action sends the START
                                // broadcast instead of STOP.
                                notificationBuilderHelper.createNotificationChannel2("PAD_ConnectionLess", "PAD_ConnectionLess", "PAD_ConnectionLess", 3);
                                Notification.Builder c2 = notificationBuilderHelper.buildNotification("PAD_ConnectionLess", false);
                                c2.setVisibility(Notification.VISIBILITY_PUBLIC);
                                c2.setContentTitle(((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_connectionless_content_title_pad));
                                SpannableString spannableString = ((Context) notificationBuilderHelper.target) == null ? new SpannableString("") : new SpannableString(((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_connectionless_content_text_pad, notificationInfo.deviceName));
                                c2.setContentText(spannableString);
                                c2.addAction(new Notification.Action.Builder((Icon) null, ((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_connectionless_button_pad), notificationBuilderHelper.createBroadcastIntent("com.android.systemserver.ACTION_DATA_NETWORK_SHARING_CLICK_TO_START")).build());
                                c2.setColor(((Context) notificationBuilderHelper.target).getResources().getColor(com.hihonor.uikit.hwbutton.R.color.magic_functional_blue));
                                Notification build3 = c2.build();
                                ((NotificationManager) notificationBuilderHelper.state).notify("PAD_ConnectionLess", 1000, build3);
                            }
                        } else if (readInt == 0) {
                            // Under readInt 0, every readInt2 other than 4 takes the connected
                            // path. Only 4 posts the abnormal-disconnect notice.
                            if (readInt2 != 4) {
                                notificationBuilderHelper.createNotificationChannel2("PHONE_Connected", "PHONE_Connected", "PHONE_Notification_Connected", 1);
                                Notification.Builder c3 = notificationBuilderHelper.buildNotification("PHONE_Connected", true);
                                if (notificationInfo.isWifiSharing) {
                                    Log.i("IxriLix-Notification", "showNotification: wifi network sharing ");
                                    c3.setVisibility(Notification.VISIBILITY_PUBLIC);
                                    c3.setContentTitle(((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_wlan_phone));
                                    Context context2 = (Context) notificationBuilderHelper.target;
                                    int i3 = notificationInfo.connectedDeviceNum;
                                    SpannableString spannableString2;
                                    if (context2 == null) {
                                        spannableString2 = new SpannableString("");
                                    } else {
                                        // getQuantityString is called without format arguments, so
                                        // it returns the raw plural pattern chosen for the count.
                                        // That pattern is then filled by String.format under
                                        // Locale.ENGLISH, which keeps Western digits. For example,
                                        // with 3 devices, the pattern for 3 gets 3 substituted.
                                        String quantityString = context2.getResources().getQuantityString(R.plurals.data_network_sharing_wlan_connected_phone, i3);
                                        Locale locale = Locale.ENGLISH;
                                        String charSequence = quantityString.toString();
                                        Integer valueOf = Integer.valueOf(i3);
                                        spannableString2 = new SpannableString(String.format(locale, charSequence, valueOf));
                                    }
                                    c3.setContentText(spannableString2);
                                    c3.addAction(new Notification.Action.Builder((Icon) null, ((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_connected_button_phone), notificationBuilderHelper.createBroadcastIntent("com.android.systemserver.ACTION_DATA_NETWORK_SHARING_CLICK_TO_BREAK")).build());
                                    ((Context) notificationBuilderHelper.target).getResources();
                                    c3.setOnlyAlertOnce(true);
                                    Notification build4 = c3.build();
                                    ((NotificationManager) notificationBuilderHelper.state).notify("PHONE_Connected", 1002, build4);
                                } else {
                                    c3.setVisibility(Notification.VISIBILITY_PUBLIC);
                                    c3.setContentTitle(((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_connected_content_title_phone));
                                    Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                                    Context context3 = (Context) notificationBuilderHelper.target;
                                    int i4 = notificationInfo.connectedDeviceNum;
                                    // The phone text shows only the monthly flow, scaled as on the
                                    // pad path (1 becomes 1000000 bytes), beside the device count.
                                    long j3 = notificationInfo.consumeFlowMonth * 1000000L;
                                    SpannableString spannableString3;
                                    if (context3 == null) {
                                        spannableString3 = new SpannableString("");
                                    } else {
                                        Resources resources2 = context3.getResources();
                                        String quantityString2 = resources2.getQuantityString(R.plurals.data_network_sharing_connected_content_text_phone, i4);
                                        Object[] objArr = new Object[2];
                                        objArr[0] = Integer.valueOf(i4);
                                        String formatShortFileSize = Formatter.formatShortFileSize(context3, j3);
                                        Locale locale2 = Locale.ENGLISH;
                                        String charSequence2 = quantityString2.toString();
                                        objArr[1] = formatShortFileSize;
                                        // objArr[0] holds the count and objArr[1] the formatted
                                        // size, matching the argument order of the pattern.
                                        spannableString3 = new SpannableString(String.format(locale2, charSequence2, objArr));
                                    }
                                    c3.setStyle(bigTextStyle.bigText(spannableString3));
                                    c3.addAction(new Notification.Action.Builder((Icon) null, ((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_connected_button_phone), notificationBuilderHelper.createBroadcastIntent("com.android.systemserver.ACTION_DATA_NETWORK_SHARING_CLICK_TO_BREAK")).build());
                                    ((Context) notificationBuilderHelper.target).getResources();
                                    c3.setOnlyAlertOnce(true);
                                    Notification build5 = c3.build();
                                    ((NotificationManager) notificationBuilderHelper.state).notify("PHONE_Connected", 1002, build5);
                                }
                            } else {
                                notificationBuilderHelper.createNotificationChannel2("PHONE_Client_Abnormal", "PHONE_Client_Abnormal_Disconnect", "PHONE_Notification_Connected", 1);
                                Notification.Builder c4 = notificationBuilderHelper.buildNotification("PHONE_Client_Abnormal_Disconnect", true);
                                // The abnormal notice has no action button and is posted under tag
                                // PHONE_Client_Abnormal_Disconnect with id 1003.
                                c4.setVisibility(Notification.VISIBILITY_PUBLIC);
                                c4.setDefaults(7);
                                c4.setContentText(((Context) notificationBuilderHelper.target).getResources().getString(R.string.data_network_sharing_abnormal_disconnect_phone_client));
                                c4.setOnlyAlertOnce(true);
                                Notification build6 = c4.build();
                                ((NotificationManager) notificationBuilderHelper.state).notify("PHONE_Client_Abnormal_Disconnect", 1003, build6);
                            }
                        }
                    }
                }
                // Reached after each logged early exit of code 2 as well as after posting, so the
                // caller always gets a reply without an exception.
                parcel2.writeNoException();
                return true;
            }
            if (i != 3) {
                if (i != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                // This code is answered with the descriptor and no header check, as the Binder
                // protocol expects.
                parcel2.writeString("com.hihonor.ixrilix.IDalroZoNotification");
                return true;
            }
            parcel.enforceInterface("com.hihonor.ixrilix.IDalroZoNotification");
            // Code 3 reads the JSON bytes first and then the callback binder.
            byte[] createByteArray2 = parcel.createByteArray();
            IBinder readStrongBinder = parcel.readStrongBinder();
            SharingCallback dalroZoCallback = null;
            // A null binder leaves the callback null, and the check below rejects it.
            if (readStrongBinder != null) {
                // A binder from this process yields its SharingCallback directly. Otherwise the
                // binder is wrapped in a new FloatCapsuleListener.
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.hihonor.ixrilix.IIxriLixCallback");
                if (queryLocalInterface != null && (queryLocalInterface instanceof SharingCallback)) {
                    dalroZoCallback = (SharingCallback) queryLocalInterface;
                } else {
                    dalroZoCallback = new FloatCapsuleListener(readStrongBinder);
                }
            }
            SharingCallback dalroZoCallback2 = dalroZoCallback;
            Log.i("IxriLix-NotificationService", "showDialog..");
            FloatCapsuleCallback floatCapsuleCallback2 = LogUtil.sFloatCapsule;
            synchronized (FloatCapsuleCallback.class) {
            }
            String json2 = new String(createByteArray2, StandardCharsets.UTF_8);
            NotificationInfo notificationInfo2;
            try {
                notificationInfo2 = NotificationInfo.fromJson(new JSONObject(json2));
            } catch (JSONException jsonException) {
                Log.e("IxriLix-NotificationInfo", "JSONException parse error");
                notificationInfo2 = null;
            }
            // A parse failure, a capsule already showing, or a missing callback each ends the call
            // with only a log. In these cases no failure is sent to the callback.
            if (notificationInfo2 == null) {
                Log.e("IxriLix-FloatCapsule", "notificationInfo is null so return ");
            } else if (floatCapsuleCallback2.capsule != null) {
                Log.e("IxriLix-FloatCapsule", "there is a Capsule is showing so return ");
            } else if (dalroZoCallback2 == null) {
                Log.e("IxriLix-FloatCapsule", "callback is null so return ");
            } else {
                Context context4 = floatCapsuleCallback2.context;
                // The calling identity is cleared so the overlay check is made as this process
                // rather than as the binder caller. It is restored in finally even if the check
                // throws.
                long identityToken = Binder.clearCallingIdentity();
                try {
                    isOverlaysPermissionOn = Settings.canDrawOverlays(context4);
                } finally {
                    Binder.restoreCallingIdentity(identityToken);
                }
                Log.i("IxriLix-FloatCapsule", "isOverlaysPermissionOn = " + isOverlaysPermissionOn);
                // Kept either way: without the capsule, the caller can open TransparentActivity,
                // which answers the same prompt.
                floatCapsuleCallback2.callback = dalroZoCallback2;
                floatCapsuleCallback2.showingNotificationInfo = notificationInfo2;
                if (isOverlaysPermissionOn) {
                    // With permission, the capsule is built from the ixrilix_capsule layout with
                    // an icon, a title, content text and one button. The title and content widths
                    // are capped at capsuleWidth rounded to an int.
                    floatCapsuleCallback2.capsule = new HnFloatingCapsule(floatCapsuleCallback2.context, HnFloatingCapsule.CapsuleType.NORMAL);
                    View inflate = View.inflate(floatCapsuleCallback2.context, R.layout.ixrilix_capsule, (ViewGroup) null);
                    ((HwImageView) inflate.findViewById(com.hihonor.uikit.hwbutton.R.id.icon)).setImageIcon(Icon.createWithResource(floatCapsuleCallback2.context, R.drawable.hncall_network_filled_capsule_icon));
                    HwTextView hwTextView = (HwTextView) inflate.findViewById(com.hihonor.uikit.hwbutton.R.id.title);
                    hwTextView.setText(R.string.data_network_sharing_found_title);
                    hwTextView.setAutoTextInfo(9, 1, 2);
                    hwTextView.setMaxWidth(Math.round(floatCapsuleCallback2.capsuleWidth));
                    HwTextView hwTextView2 = (HwTextView) inflate.findViewById(com.hihonor.uikit.hwbutton.R.id.content);
                    hwTextView2.setText(R.string.data_network_sharing_capsule_content);
                    hwTextView2.setMaxWidth(Math.round(floatCapsuleCallback2.capsuleWidth));
                    hwTextView2.setAutoTextInfo(9, 1, 2);
                    HwTextView hwTextView3 = (HwTextView) inflate.findViewById(R.id.button_1);
                    hwTextView3.setText(R.string.data_network_sharing_capsule_button);
                    hwTextView3.setAutoTextInfo(9, 1, 2);
                    // The button gets a ClickListener with type 1 and the capsule body one with
                    // type 0, so the two taps reach different branches.
                    hwTextView3.setOnClickListener(new ClickListener(1));
                    floatCapsuleCallback2.capsule.setContentView(inflate, 24);
                    floatCapsuleCallback2.capsule.setOnCapsuleListener(new CapsuleListener());
                    floatCapsuleCallback2.capsule.getContainerView().setOnClickListener(new ClickListener(0));
                    ViewGroup parentView = floatCapsuleCallback2.capsule.getParentView();
                    parentView.setOnTouchListener(new SwipeTouchListener(parentView));
                    Log.i("IxriLix-FloatCapsule", "showFloatingCapsule:");
                    floatCapsuleCallback2.capsule.setToHalfStateTime(10000);
                    floatCapsuleCallback2.capsule.setIsBlurEnabled(true);
                    // The final display step runs through a CapsuleRunnable posted to the main
                    // looper, not on the thread running this transaction.
                    new Handler(Looper.getMainLooper()).post(new CapsuleRunnable(floatCapsuleCallback2, 0));
                    // Acquired on this path too, paired with the release in code 1.
                    AnalyticsManager.getInstance().acquire("networkShare");
                } else {
                    Log.e("IxriLix-FloatCapsule", "no permission to draw overlay, return");
                    try {
                        // Without overlay permission, the callback is told the node id that
                        // failed. A RemoteException from it is logged and swallowed, so the reply
                        // is still written.
                        dalroZoCallback2.notifyShowFailed(notificationInfo2.deviceNodeId);
                    } catch (RemoteException unused2) {
                        Log.e("IxriLix-FloatCapsule", "RemoteException");
                    }
                }
            }
            parcel2.writeNoException();
            return true;
        }
        // Code 1 reads the notification tag string and then the int id. These must match the tag
        // and id used when posting in code 2.
        parcel.enforceInterface("com.hihonor.ixrilix.IDalroZoNotification");
        String readString = parcel.readString();
        int readInt3 = parcel.readInt();
        Log.i("IxriLix-NotificationService", "enter cancelNotification");
        NotificationBuilderHelper notificationBuilderHelper2 = Logger.notificationHelper;
        FloatCapsuleCallback floatCapsuleCallback3 = LogUtil.sFloatCapsule;
        synchronized (NotificationBuilderHelper.class) {
        }
        synchronized (FloatCapsuleCallback.class) {
        }
        // As in code 2, a showing capsule is dismissed first and result code 2 is reported.
        if (floatCapsuleCallback3.capsule != null) {
            Log.i("IxriLix-Notification", "cancelNotification: dismiss FloatingCapsule");
            synchronized (FloatCapsuleCallback.class) {
            }
            floatCapsuleCallback3.dismissCapsule();
            Logger.reportDialogResult(2);
        }
        ((NotificationManager) notificationBuilderHelper2.state).cancel(readString, readInt3);
        // Released on every cancel, whether or not a notification with that tag and id was
        // showing.
        AnalyticsManager.getInstance().release("networkShare");
        parcel2.writeNoException();
        return true;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Unknown codes also pass through handleTransaction, which forwards them to
        // Binder.onTransact.
        return handleTransaction(i, parcel, parcel2, i2);
    }
}
