// Stand-in for the DV kit's VirtualCameraManager: the virtual cameras a peer (PC) has opened on
// this phone. Operations answer asynchronously through the DvManager's state callback with the
// DMSDP capability states (390 stream off, 391 stream on, 392 opened, 393 closed, 394 configured,
// 206 failed).
package dvkit;

import android.os.Handler;
import android.os.Looper;

import cameraconfig.CameraParamType;

import dvservice.StatusUpdateTask;

import java.util.HashMap;
import java.util.Map;

public class VirtualCameraManager {
    public static final int ERROR_NO_SUCH_CAMERA = 206;

    private final DvManager dvManager;

    private final Map<String, StatusUpdateTask> cameras = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int failStatus;

    private Map<String, Object> failExtras;

    // The host (a test) makes the service's next answer a failure (206/207) with its extras, e.g.
    // ERROR_CODE or APP_CUR_USING when another app holds the camera.
    public void failNext(int status, Map<String, Object> extras) {
        failStatus = status;
        failExtras = extras;
    }

    VirtualCameraManager(DvManager dvManager) {
        this.dvManager = dvManager;
    }

    // The DMSDP service calls this when a peer opens the phone camera as its virtual camera.
    public void onPeerOpenCamera(StatusUpdateTask camera) {
        synchronized (cameras) {
            cameras.put(camera.serviceId, camera);
        }
        report(camera, 392, null);
    }

    public int streamOn(String serviceId) {
        return answer(serviceId, 391);
    }

    public int streamOff(String serviceId) {
        return answer(serviceId, 390);
    }

    public int closeCamera(String serviceId) {
        StatusUpdateTask camera;
        synchronized (cameras) {
            camera = cameras.remove(serviceId);
        }
        if (camera == null) {
            return ERROR_NO_SUCH_CAMERA;
        }
        report(camera, 393, null);
        return 0;
    }

    public int configCamera(String serviceId, Map<CameraParamType, String> params) {
        StatusUpdateTask camera = find(serviceId);
        if (camera == null) {
            return ERROR_NO_SUCH_CAMERA;
        }
        for (Map.Entry<CameraParamType, String> entry : params.entrySet()) {
            String key = entry.getKey() == CameraParamType.FPS_LEVEL ? "CAMERA_FPS" : "CAMERA_BITRATE";
            String current = camera.getProperty(key);
            int level;
            try {
                level = Integer.parseInt(entry.getValue());
            } catch (NumberFormatException e) {
                return ERROR_NO_SUCH_CAMERA;
            }
            // A level lowers the value by that many steps of one quarter.
            if (current != null && !current.isEmpty() && level > 0) {
                int value = Integer.parseInt(current);
                camera.setProperty(key, String.valueOf(Math.max(1, value - value * level / 4)));
            }
        }
        report(camera, 394, null);
        return 0;
    }

    private StatusUpdateTask find(String serviceId) {
        synchronized (cameras) {
            return cameras.get(serviceId);
        }
    }

    private int answer(String serviceId, int state) {
        StatusUpdateTask camera = find(serviceId);
        if (camera == null) {
            return ERROR_NO_SUCH_CAMERA;
        }
        report(camera, state, null);
        return 0;
    }

    private void report(StatusUpdateTask camera, int state, Map<String, Object> extras) {
        if (failStatus != 0) {
            state = failStatus;
            extras = failExtras;
            failStatus = 0;
        }
        final int status = state;
        final Map<String, Object> data = extras;
        handler.post(() -> {
            if (dvManager.stateCallback != null) {
                dvManager.stateCallback.onDeviceCapabilityStateChange(camera, status,
                        data == null ? new HashMap<>() : data);
            }
        });
    }
}
