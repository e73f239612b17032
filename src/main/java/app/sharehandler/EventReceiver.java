/*
 * Routes each broadcast to one of several owners, chosen by the int type given at construction;
 * the target is cast to the class that type implies, and the branch reads or updates that owner's
 * fields. Type 0 refreshes an AppDelegate, 1 passes screen on, screen off and unlock actions to
 * registered callbacks, and 2 reacts to system shutdown. Types 3 to 5 react to camera-sharing
 * actions in a service or activities, and any other value handles a media-mounted signal for the
 * data transfer manager. Most branches log and return early when the intent or its action is null.
 */
package app.sharehandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.screen.ScreenCallback;
import app.screen.ScreenStatusMonitor;
import shutdown.SystemShutdownReceiver;
import com.hihonor.devicehardwareshare.service.CameraFloatWindowService;
import com.hihonor.devicehardwareshare.ui.CameraZenroTixActivity;
import com.hihonor.devicehardwareshare.ui.PrivacyStatementActivity;
import common.types.Logger;
import datatrans.DataChannelState;
import datatrans.DataTransManager;

import java.util.List;

// type 决定 target 的类型以及要处理的广播
public final class EventReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive; 0 to 5 each have their own handling, and every other value
     * falls through to the DataTransManager branch.
     */
    public final int type;
    /**
     * Owner of the state being handled; it must be an instance of the class that type implies,
     * otherwise the cast in onReceive throws ClassCastException.
     */
    public final Object target;

    public EventReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (type == 0) {

            // Type 0 receivers are created by ReceiverRegistrar.register, which passes itself as
            // the target; the delegate is refreshed with true whatever the host's kind is.
            DelegateReceiverHost delegateReceiverHost = (DelegateReceiverHost) target;
            AppDelegate appDelegate = delegateReceiverHost.appDelegate;

            if (delegateReceiverHost.kind != 0) {
                appDelegate.refreshState(true);
            } else {
                appDelegate.refreshState(true);
            }

        } else if (type == 1) {

            // ScreenStatusMonitor
            if (intent == null) {
                Logger.logError("ScreenStatusMonitor", "intent is null");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                Logger.logError("ScreenStatusMonitor", "intent.getAction() is null");
                return;
            }
            ScreenStatusMonitor screenStatusMonitor = (ScreenStatusMonitor) target;
            // The callback list is read directly, not copied, and its size is taken once before
            // the loop.
            List<ScreenCallback> listCopy = screenStatusMonitor.callbacks;
            int size = listCopy.size();
            // If entries are removed while the loop runs, get throws IndexOutOfBoundsException and
            // the loop stops: with size 3 and the list shrinking to 2 during the first calls,
            // index 2 throws and the rest are skipped.
            for (int i = 0; i < size; ++i) {
                try {
                    ScreenCallback screenCallback = listCopy.get(i);
                    if (screenCallback != null) {
                        // Actions other than screen on, screen off and user present are ignored
                        // for every callback.
                        switch (action) {
                            case Intent.ACTION_SCREEN_ON:
                                Logger.logDebug("ScreenStatusMonitor");
                                screenCallback.onScreenOn();
                                break;
                            case Intent.ACTION_SCREEN_OFF:
                                Logger.logDebug("ScreenStatusMonitor");
                                screenCallback.onScreenOff();
                                break;
                            case Intent.ACTION_USER_PRESENT:
                                Logger.logDebug("ScreenStatusMonitor");
                                screenCallback.onUserPresent();
                                break;
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger.logError("ScreenStatusMonitor", "callbackAction IndexOutOfBoundsException");
                    break;
                }
            }

        } else if (type == 2) {

            // SystemShutdownReceiver
            if (intent == null) {
                Logger.logError("SystemShutdownReceiver", "onReceive: intent is null.");
                return;
            }
            SystemShutdownReceiver shutdownReceiverRegistry = (SystemShutdownReceiver) target;
            // Prefers the context already stored on the shutdown receiver and falls back to the
            // one passed in, saving it back so later broadcasts reuse it.
            Context mContext = shutdownReceiverRegistry.context;
            if (mContext == null) {
                mContext = context;
            }
            shutdownReceiverRegistry.context = mContext;
            if (mContext == null) {
                Logger.logError("SystemShutdownReceiver", "onReceive: context is null.");
                return;
            }
            String action = intent.getAction();
            // isEmpty guards against a null action before equals is called, and any action other
            // than shutdown is ignored. The cleanup task runs on a new thread, so onReceive
            // returns without waiting for it.
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_SHUTDOWN)) {
                Logger.logInfo("SystemShutdownReceiver", "onReceive: system shutdown, remove all business profile value.");
                // 在新线程中执行清理
                new Thread(new androidx.activity.PostedTask(5, this)).start();
            }

        } else if (type == 3) {

            // CameraFloatWindowService
            Logger.logDebug("CameraFloatWindowService");
            if (intent == null) {
                Logger.logError("CameraFloatWindowService", "receive intent is null");
                return;
            }
            if (intent.getAction() == null) {
                Logger.logError("CameraFloatWindowService", "receive action is null");
                return;
            }
            String action = intent.getAction();
            Logger.logInfo("CameraFloatWindowService", "receive action: " + action);
            // The floating window is dismissed on a disconnect action, or on a state-switch action
            // only while the manager's state is 4; for example, a switch while the state is 2
            // leaves the window untouched.
            if ("com.hihonor.devicehardwareshare.action.disconnect_camera".equals(action) ||
                ("com.hihonor.devicehardwareshare.action.switch_camera_state".equals(action) &&
                        ((CameraFloatWindowService) target).manager.getState() == 4)){
                ((CameraFloatWindowService) target).dismissFloatingWindow();
            }

        } else if (type == 4) {

            // CameraZenroTixActivity
            Logger.logDebug("CameraZenroTixActivity");
            if (intent == null) {
                Logger.logError("CameraZenroTixActivity", "receive intent is null");
                return;
            }
            if (intent.getAction() == null) {
                Logger.logError("CameraZenroTixActivity", "receive action is null");
                return;
            }
            String action = intent.getAction();
            Logger.logInfo("CameraZenroTixActivity", "receive action: " + action);
            // Disconnect marks the activity as finish-requested and sets Logger.finishing
            // before removing its task. A state switch rebuilds the view in place.
            switch (action) {
                case "com.hihonor.devicehardwareshare.action.disconnect_camera":
                    ((CameraZenroTixActivity) target).finishRequested = true;
                    Logger.finishing = true;
                    ((CameraZenroTixActivity) target).finishAndRemoveTask();
                    break;
                case "com.hihonor.devicehardwareshare.action.switch_camera_state":
                    ((CameraZenroTixActivity) target).initView();
                    break;
                // Any other action only logs a warning and changes nothing.
                default:
                    Logger.logWarn("CameraZenroTixActivity", "invalid action");
                    break;
            }

        } else if (type == 5) {

            // PrivacyStatementActivity
            Logger.logDebug("PrivacyStatementActivity");
            if (intent == null) {
                Logger.logError("PrivacyStatementActivity", "receive intent is null");
                return;
            }
            if (intent.getAction() == null) {
                Logger.logError("PrivacyStatementActivity", "receive action is null");
                return;
            }
            String action = intent.getAction();
            Logger.logInfo("PrivacyStatementActivity","receive action: " + action);
            // Only the disconnect action closes this activity; other actions are logged and
            // ignored.
            if ("com.hihonor.devicehardwareshare.action.disconnect_camera".equals(action)) {
                ((PrivacyStatementActivity) target).finish();
            }

        } else {

            // DataTransManager
            Logger.logInfo("DataTransManager", "onReceive: MediaMounted Broadcast.");
            // This branch never reads the intent, so a null intent is accepted here.
            DataTransManager dataTransManager = (DataTransManager) target;
            DataChannelState dataTransChannel = dataTransManager.dataTransChannel;
            if (dataTransChannel == null) {
                Logger.logWarn("DataTransManager", "onReceive: mDataTransChannel is null.");
            } else if (dataTransChannel.initialized) {
                if (dataTransManager.handler.hasMessages(13)) {
                    dataTransManager.handler.removeMessages(13);
                }
            } else if (dataTransChannel.initSessionServer(dataTransManager.context) && dataTransManager.handler.hasMessages(13)) {
                // 通道打开成功后取消待处理的消息 13
                dataTransManager.handler.removeMessages(13);
            }
        }
    }
}
