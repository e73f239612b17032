// Stand-in for the DV kit entry point (DvKit / DvKitManager): connects to the DMSDP service and
// hands out its managers.
package dvkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import camera.proxy.DeviceStateHandler;

import java.util.HashMap;
import java.util.Map;

public final class DvKit {
    private static final DvKit INSTANCE = new DvKit();

    public Context context;

    public DeviceStateHandler connectCallback;

    public final Map<String, DvConnection> connections = new HashMap<>();

    public DvSession session;

    final DvManager dvManager = new DvManager();

    final VirtualCameraManager virtualCameraManager = new VirtualCameraManager(dvManager);

    final Handler handler = new Handler(Looper.getMainLooper());

    public static DvKit getInstance() {
        return INSTANCE;
    }

    // Returns 0 when the connect request is accepted; the result arrives in onDvConnect.
    public int connect(Context context, final DeviceStateHandler callback) {
        if (context == null || callback == null) {
            return -1;
        }
        this.context = context;
        this.connectCallback = callback;
        synchronized (connections) {
            connections.put("DMSDPService", new DvConnection());
        }
        if (session == null) {
            session = new DvSession();
            DvSession.active = true;
        }
        handler.post(() -> callback.onDvConnect(0));
        return 0;
    }

    public Object getManager(String name) {
        if (session == null) {
            return null;
        }
        if ("DvManager".equals(name)) {
            return dvManager;
        }
        if ("VirtualCameraManager".equals(name)) {
            return virtualCameraManager;
        }
        return null;
    }
}
