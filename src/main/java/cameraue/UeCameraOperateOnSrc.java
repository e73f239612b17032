package cameraue;

/**
 * Camera UE record (camera UE 1): a camera-share operation with the camera parameters in use.
 */
public final class UeCameraOperateOnSrc {
    public String appPackageName;
    public int operateType;
    public int cameraType;
    public int fpsValue;
    /**
     * Resolution is text while frame rate and code rate are ints.
     */
    public String resolutionValue;
    public int codeRateValue;
    public int screenStatus;
    public int srcDeviceType;
    public int sinkDeviceType;
    public int useTime;
    public int result;
    public int errorCode;
}
