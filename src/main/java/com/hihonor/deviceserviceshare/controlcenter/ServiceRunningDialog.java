/*
 * Activity that shows a lock-screen-capable dialog while a photo service (serviceType 0) or scan
 * service (any other type) runs for a peer node. The peer is identified by the intent extras
 * nodeId and taskId. onCreate registers a state listener with DataTransManager, sets its
 * pendingFlag, and holds a 60-second screen wake lock. It then shows either a first-run guide with
 * a 10-second countdown button driven by a background ServiceMessageHandler, or the running panel
 * with a stop button. onDestroy reverses the listener, flag and wake lock. Leaving the activity
 * with the screen on, or calling quitDialog, ends the service and, unless the quit type is 1,
 * notifies the peer of cancellation.
 */
package com.hihonor.deviceserviceshare.controlcenter;

import dragdrop.ContainerListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import common.types.Logger;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.sharehandler.ServiceMessageHandler;
import app.sharehandler.ClickHandler;

import app.dalrozo.DismissListener;

import java.util.Locale;

import app.stream.LogUtil;

import datatrans.DataTransManager;

public class ServiceRunningDialog extends Activity {
    /**
     * Stays 0 during normal running; onStop sets it to 5 before quitting, and once it is non-zero
     * a later onStop only logs.
     */
    public int state = 0;

    public AlertDialog guideDialog;

    public HwTextView guideTitleView;

    public HwTextView runningTitleView;

    public HwTextView contentView;

    public HwButton closeButton;

    public HwImageView insetView;

    public LinearLayout serviceNameLayout;

    public boolean isGuideShowing = false;

    /**
     * Created lazily in onCreate; wakeLockHeld records whether acquire was called, so onDestroy
     * releases only a lock this instance took.
     */
    public PowerManager.WakeLock wakeLock;

    public boolean wakeLockHeld = false;

    /**
     * Starting value of the guide countdown; onCreate resets it to 10 and writes it into the close
     * button label.
     */
    public int countdown = 10;

    public String sinkDevName;

    public String taskId;

    public String nodeId;

    public int serviceType;

    /**
     * Background thread whose looper runs the handler, so delayed guide messages are processed off
     * the UI thread.
     */
    public HandlerThread handlerThread;

    public ServiceMessageHandler handler;

    /**
     * Created with this activity and code 0; registered in onCreate and unregistered in onDestroy
     * so DataTransManager keeps no stale reference.
     */
    public final ContainerListener stateListener = new ContainerListener(0, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog appears over the keyguard and turns the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.service_running_dialog_bg_layout);

        // 初始化Intent参数
        Intent intent = getIntent();
        if (intent == null) {
            Logger.error("ServiceRunningDialog", "onCreate: intent is null.");
            finishAndRemoveTask();
            return;
        }
        sinkDevName = intent.getStringExtra("sinkDevName");
        nodeId = intent.getStringExtra("nodeId");
        taskId = intent.getStringExtra("taskId");
        // A missing serviceType defaults to 0, which selects the photo service throughout this
        // class.
        serviceType = intent.getIntExtra("serviceType", 0);
        // sinkDevName is not validated; if it is absent, String.format inserts the text "null" in
        // the running content.
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(taskId)) {
            Logger.error("ServiceRunningDialog", "onCreate: param is null.");
            finishAndRemoveTask();
            return;
        }

        // initialize handler
        if (handler != null) {
            Logger.warn("ServiceRunningDialog", "initMsgHandler: has init.");
        } else {
            Logger.info("ServiceRunningDialog", "initMsgHandler.");
            handlerThread = new HandlerThread("RunningDialogHandlerThread");
            handlerThread.start();
            handler = new ServiceMessageHandler(this, handlerThread.getLooper(), 12);
        }
        DataTransManager.getInstance().registerListener(stateListener);
        // Cleared in onDestroy; ReqOverlayPermissionDialog.finishDialog reads it to decide whether
        // to remove its task.
        DataTransManager.getInstance().pendingFlag = true;

        Logger.info("ServiceRunningDialog", "onCreate.");

        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "serviceShare");
        }
        // The timed acquire makes the system drop the lock after 60000 ms even if onDestroy never
        // runs.
        if (wakeLock != null) {
            Logger.info("ServiceRunningDialog", "acquireWakeLock.");
            wakeLock.acquire(60000L);
            wakeLockHeld = true;
        }

        // getIdentifier returns 0 when the style is not found, and AlertDialog.Builder then falls
        // back to the default alert dialog theme.
        int dialogTheme = getResources().getIdentifier(
            "androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
        guideDialog = new AlertDialog.Builder(this, dialogTheme)
            .setView(R.layout.service_guide_dialog_layout)
            .create();
        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.setOnDismissListener(new DismissListener(this, 4));
        guideDialog.show();

        // Mode 0 is MODE_PRIVATE. Each service type has its own flag, so the photo guide and the
        // scan guide are each judged separately. This method only reads the flag and does not set
        // it.
        boolean hasShowGuideDialog = getSharedPreferences("service_share_preference", 0)
            .getBoolean(serviceType == 0 ? "HAS_SHOW_PHOTO_GUIDE_DIALOG" : "HAS_SHOW_SCAN_GUIDE_DIALOG", false);
        Logger.info("CommonUtils", "hasShowGuideDialog: serviceType: " + serviceType + ", hasShow: "
            + hasShowGuideDialog);
        insetView = guideDialog.findViewById(R.id.service_inset_view);
        serviceNameLayout = guideDialog.findViewById(R.id.service_name_layout);
        guideTitleView = guideDialog.findViewById(R.id.guide_title_view);
        runningTitleView = guideDialog.findViewById(R.id.running_dialog_title_view);
        contentView = guideDialog.findViewById(R.id.dialog_content_view);
        closeButton = guideDialog.findViewById(R.id.btn_close);

        // Type 0 maps to the photo name; every other value maps to the scan name.
        String serviceName = getString(serviceType == 0 ? R.string.photo_service : R.string.scan_service);
        if (!hasShowGuideDialog) {
            // 引导页面
            if (serviceType == 0) {
                insetView.setImageResource(R.drawable.photo_service_inset);
            } else {
                insetView.setImageResource(R.drawable.scan_service_inset);
            }
            insetView.setVisibility(View.VISIBLE);
            String content = serviceType == 0 ? getString(R.string.guide_dialog_content_photo)
                    : getString(R.string.guide_dialog_content_scan);
            contentView.setText(content);
            serviceNameLayout.setGravity(Gravity.CENTER);
            guideTitleView.setText(serviceName);
            guideTitleView.setVisibility(View.VISIBLE);
            runningTitleView.setVisibility(View.GONE);
            countdown = 10;
            closeButton.setText(String.format(Locale.ROOT,
                getString(R.string.guide_dialog_button), countdown));
            // Removing any pending message 1 before posting a new one ensures only one countdown
            // tick is queued, first due 1000 ms later.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 1000);
            isGuideShowing = true;
        } else {
            // 不显示引导页面直接显示运行面板
            insetView.setVisibility(View.GONE);
            serviceNameLayout.setGravity(Gravity.START);
            guideTitleView.setVisibility(View.GONE);
            String runningTitle = String.format(Locale.ROOT, getString(R.string.running_dialog_title), serviceName);
            String runningContent = serviceType == 0
                    ? String.format(Locale.ROOT, getString(R.string.running_dialog_content_photo), sinkDevName)
                    : String.format(Locale.ROOT, getString(R.string.running_dialog_content_scan), sinkDevName);
            runningTitleView.setText(runningTitle);
            runningTitleView.setVisibility(View.VISIBLE);
            contentView.setText(runningContent);
            closeButton.setText(R.string.stop_button);
            closeButton.setTextColor(getResources().getColor(com.hihonor.uikit.hwbutton.R.color.magic_functional_red));
            isGuideShowing = false;
        }

        // The close button handles both modes, the guide countdown and the stop button, through
        // one ClickHandler with code 5.
        closeButton.setOnClickListener(new ClickHandler(5, this));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.info("ServiceRunningDialog", "onConfigurationChanged.");
    }

    @Override
    public final void onDestroy() {
        Logger.info("ServiceRunningDialog", "onDestroy.");
        DataTransManager.getInstance().unregisterListener(stateListener);
        DataTransManager.getInstance().pendingFlag = false;
        if (wakeLock != null && wakeLockHeld) {
            Logger.info("ServiceRunningDialog", "releaseWakeLock.");
            wakeLock.release();
            wakeLockHeld = false;
        }
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // With state 0, a stop while the screen is off (for example on screen lock) keeps the
        // service running. A stop with the screen on means the user navigated away, which quits
        // with type 5 and notifies the peer.
        if (state != 0) {
            Logger.info("ServiceRunningDialog", "onStop.");
        } else {
            if (!LogUtil.isScreenOn2(this)) {
                Logger.info("ServiceRunningDialog", "onStop: Screen Off.");
            } else {
                Logger.info("ServiceRunningDialog", "onStop: ACTIVITY_BACKSTOP.");
                state = 5;
                quitDialog(5);
            }
        }
    }

    /**
     * Closes the dialog; quit type 1 skips the cancel notification to the peer.
     *
     * @param quitType reason for quitting
     */
    public final void quitDialog(int quitType) {
        Logger.info("ServiceRunningDialog", "quitDialog: State = " + state);

        // Drops any queued countdown tick so the handler does not act on this activity after it is
        // finished.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }

        Logger.endService(this, serviceType);

        if (quitType != 1) {
            DataTransManager.getInstance().sendCancelServiceNotify(serviceType, nodeId, taskId);
        }

        finishAndRemoveTask();
    }
}
