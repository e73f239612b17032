package cameradfx;

/**
 * Camera DFX record (event 950021311): a camera operation the user asked for failed.
 */
public final class DfxCameraOperateFailed {
    public String appPackageName;
    public int operateType;
    public int srcDeviceType;
    public int sinkDeviceType;
    public int errorType;
    /**
     * Every int starts at 0 and appPackageName at null until set.
     */
    public int errorCode;
}
