package dragdrop;

import android.text.TextUtils;

import app.valvono.FlipNoticeManager;

import com.hihonor.deviceserviceshare.controlcenter.ServiceRunningDialog;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;

import common.types.Logger;

import datatrans.DataTransListener;

import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.ServiceShareResult;

/**
 * Listener that DataTransManager keeps for a running service. The kind names its target: 0 the
 * source's ServiceRunningDialog, 1 the sink's FlipNoticeManager, 2 the sink's
 * ServiceOperateActivity. DataTransManager passes a peer's cancel on to it, ServiceShareReceiver
 * the service result; TransChannel reads kind and target itself when the peer's session closes.
 */
public final class ContainerListener implements DataTransListener {
    public final int kind;
    public final Object target;

    public ContainerListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The peer cancelled the service of msg's task. The running dialog closes without echoing the
     * cancel; the sink activity keeps the notify for its cancel report and finishes.
     */
    @Override
    public void onCancelService(CancelServiceNotify msg) {
        String cancelTaskId = msg.getTaskId();
        switch (kind) {
            case 0: {
                ServiceRunningDialog dialog = (ServiceRunningDialog) target;
                Logger.logInfo("ServiceRunningDialog", "onCancelService: taskId: " + cancelTaskId);
                // The state check closes the dialog once. State becomes 1 before the UI post, so a
                // later cancel or result for the same task is ignored.
                if (!TextUtils.isEmpty(cancelTaskId) && cancelTaskId.equals(dialog.taskId) && dialog.state == 0) {
                    dialog.state = 1;
                    dialog.runOnUiThread(() -> dialog.quitDialog(1));
                }
                return;
            }
            case 2: {
                ServiceOperateActivity activity = (ServiceOperateActivity) target;
                Logger.logInfo("ServiceOperateActivity", "onCancelService: taskId: " + cancelTaskId);
                if (!TextUtils.isEmpty(cancelTaskId) && cancelTaskId.equals(activity.taskId)) {
                    // The notify is kept so that the activity can report the cancel after it
                    // finishes; reportPending marks that report as owed.
                    activity.fileTask = msg;
                    activity.reportPending = true;
                    activity.runOnUiThread(() -> activity.finishCurrentActivity(1));
                }
                return;
            }
            // Kind 1, the flip notice, only logs the cancel; the notice is not closed here.
            default:
                Logger.logInfo("FlipNoticeManager", "onCancelService: taskId: " + cancelTaskId + ", notice task: "
                        + ((FlipNoticeManager) target).taskId);
                return;
        }
    }

    /**
     * The sink returned its result: the source's running dialog has nothing left to follow and
     * closes; the service already ended, so no cancel goes back.
     */
    @Override
    public void onServiceShareResult(ServiceShareResult result) {
        // Only the source's dialog follows the result; both sink targets ignore it.
        if (kind != 0) {
            return;
        }
        ServiceRunningDialog dialog = (ServiceRunningDialog) target;
        Logger.logInfo("ServiceRunningDialog", "onServiceShareResult: taskId: " + result.taskId);
        // Same once-only guard as for a cancel. A result for another task, or for a dialog that is
        // already closing, does nothing.
        if (!TextUtils.isEmpty(result.taskId) && result.taskId.equals(dialog.taskId) && dialog.state == 0) {
            dialog.state = 1;
            dialog.runOnUiThread(() -> dialog.quitDialog(1));
        }
    }

    /**
     * The local service is quit from this device (capsule, notification or control center): the
     * sink activity stops waiting for its result and finishes.
     */
    @Override
    public void onServiceQuit(int quitType) {
        Logger.logInfo("DataTransManager", "onServiceQuit: kind: " + kind + ", quitType: " + quitType);
        // Only the sink activity ends on a local quit; reason 2 tells it the quit came from this
        // device.
        if (kind == 2) {
            ServiceOperateActivity activity = (ServiceOperateActivity) target;
            activity.runOnUiThread(() -> activity.finishCurrentActivity(2));
        }
    }
}
