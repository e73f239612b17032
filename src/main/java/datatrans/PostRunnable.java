package datatrans;

import android.text.TextUtils;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import common.types.Logger;
import ixrilix.protocol.ServiceShareRequest;

/**
 * Fold-state listener of a flip device. A request that came in while folded was answered with
 * success and held in pendingRequest behind the flip notice; once the device is unfolded the
 * held service is started.
 */
public final class PostRunnable implements HwFoldScreenManagerEx.FoldableStateListener {
    /**
     * Fold state reported when the flip device is folded.
     */
    public static final int STATE_FOLDED = 1;

    public final DataTransManager manager;

    public PostRunnable(DataTransManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChange(int state) {
        Logger.info("DataTransManager", "[FlipTag] onStateChange: " + state);
        ServiceShareRequest request = manager.pendingRequest;
        // Nothing to do while still folded, with no held request, or with no task id to start it
        // under.
        if (state == STATE_FOLDED || request == null || TextUtils.isEmpty(manager.taskId)) {
            return;
        }
        // Cleared before starting, so a later unfold event does not start the same request a
        // second time.
        manager.pendingRequest = null;
        manager.flipNoticeShown = false;
        Logger.startServiceToReceiver(manager.context, request, manager.taskId);
    }
}
