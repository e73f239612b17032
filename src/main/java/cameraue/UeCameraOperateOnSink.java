package cameraue;

/**
 * Camera UE record (camera UE 2): a camera-share operation on the sink, and how long the share ran.
 */
public final class UeCameraOperateOnSink {
    public String appPackageName;
    public int operateType;
    public int cameraType;
    public int srcDeviceType;
    public int sinkDeviceType;
    /**
     * Every int starts at 0 and appPackageName at null until set.
     */
    public int useTime;
    public int result;
    public int errorCode;
}
