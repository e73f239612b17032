package cameraue;

/**
 * UE record of a camera-share switch change: the local device type and the new state (1 on, 0 off).
 */
public final class UeSwitchAction {
    /**
     * The device type is a string here, unlike the int device types of the other records.
     */
    public String deviceType;
    public int status;
}
