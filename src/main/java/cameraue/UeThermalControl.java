package cameraue;

/**
 * Camera UE record (camera UE 3): camera parameters changed for the thermal level.
 */
public final class UeThermalControl {
    public String appPackageName;
    public int operateType;
    public int operateLevel;
    public int fpsValue;
    public int codeRateValue;
    /**
     * tempLevel is kept apart from operateLevel.
     */
    public int tempLevel;
    public int cameraType;
    public int srcDeviceType;
    public int sinkDeviceType;
    public int result;
    public int errorCode;
}
