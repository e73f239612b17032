/*
 * Process-wide holder of flip notice state: the bound notice service, the connection flag, the
 * wake lock and details of the pending request. Its ConnectionListener of kind 0 fills and clears
 * notSupportService as the service connects and disconnects.
 */
package app.valvono;

import android.content.Context;
import android.os.PowerManager;

import dragdrop.ContainerListener;
import flip.notice.FlipNoticeService;

public final class FlipNoticeManager {
    public static volatile FlipNoticeManager instance;
    public boolean connected;
    public Context context;
    public final ConnectionListener connectionListener = new ConnectionListener(0, this);
    public final FlipNoticeCallback callback = new FlipNoticeCallback(this);
    public final ContainerListener notSupportService_handler = new ContainerListener(1, this);
    public PowerManager.WakeLock wakeLock;
    public boolean wakeLockHeld;
    public int state;
    public FlipNoticeService notSupportService;
    public boolean ready = false;
    public String packageName;
    public String appLabel;
    public String activityName;
    /**
     * The pending request's source device name, node and task, set when the notice is shown.
     */
    public String devName;
    public String nodeId;
    public String taskId;

    /**
     * Creates the single instance lazily on the first call. The class lock, taken both by the
     * synchronized method and by the inner block, makes concurrent first calls share one instance.
     */
    public static synchronized FlipNoticeManager getInstance() {
        FlipNoticeManager flipNoticeManager;
        synchronized (FlipNoticeManager.class) {
            if (instance == null) {
                instance = new FlipNoticeManager();
            }
            flipNoticeManager = instance;
        }
        return flipNoticeManager;
    }
}
