package cameradfx;

/**
 * Camera DFX record (event 907803100): a device-profile call failed.
 */
public final class DfxProfileCallFailed {
    public int operateType;
    /**
     * Only the local device type is recorded, unlike the source/sink pairs of the other records.
     */
    public int localDeviceType;
    public String propertyName;
    public int errorCode;
}
