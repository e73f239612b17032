/*
 * Holds the shared state of the floating capsule prompt: the context, the handler on the callback
 * thread, the capsule view and the swipe start used by the listeners. respondToCapsuleClick turns
 * a click code into a Logger call and a message for callbackHandler, then calls dismissCapsule.
 * dismissCapsule posts the dismissal to the main looper and releases the "networkShare" analytics
 * entry.
 */
package app.dalrozo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;

import lifecycle.AnalyticsManager;
import common.types.Logger;
import app.sharehandler.ServiceMessageHandler;

public final class FloatCapsuleCallback
{
    public Context context;
    public CallbackThread callbackThread;
    public ServiceMessageHandler callbackHandler;
    public NotificationInfo showingNotificationInfo;
    public SharingCallback callback;
    public HnFloatingCapsule capsule;
    public float capsuleWidth;
    /**
     * Raw X of the first move in the current swipe. 0 means no swipe is in progress, and
     * SwipeTouchListener resets it on each up.
     */
    public float touchStartX;
    /**
     * The connect dialog (TransparentActivity) showing for this prompt, if any.
     */
    public android.app.AlertDialog dialog;
    
    public final void dismissCapsule() {
        Log.i("IxriLix-FloatCapsule", "dismissFloatingCapsule..");
        // The capsule is removed later on the main thread by CapsuleRunnable action 1, so capsule
        // is still set when this method returns.
        new Handler(Looper.getMainLooper()).post(new CapsuleRunnable(this, 1));
        AnalyticsManager.getInstance().release("networkShare");
    }
    
    /**
     * Without a callback nothing is sent, and the early return also skips dismissCapsule. Code 0
     * sends message 0, 1 sends 1, and 2 or 3 send 2. Any other code sends nothing but still
     * dismisses. callbackHandler must be set for codes 0 to 3.
     */
    public final void respondToCapsuleClick(final int n) {
        if (this.callback == null) {
            Log.e("IxriLix-FloatCapsule", "handleClickConnect: mCallBack is null");
            return;
        }
        Log.i("IxriLix-FloatCapsule", "responseForCapsule: isClickConnect = " + n);
        switch (n) {
            default:
                break;
            case 2:
            case 3:
                Logger.sendHandlerMessage(2);
                this.callbackHandler.obtainMessage(2).sendToTarget();
                break;
            case 1:
                Logger.sendHandlerMessage(0);
                this.callbackHandler.obtainMessage(1).sendToTarget();
                break;
            case 0:
                Logger.sendHandlerMessage(1);
                this.callbackHandler.obtainMessage(0).sendToTarget();
                break;
        }
        this.dismissCapsule();
    }
}
