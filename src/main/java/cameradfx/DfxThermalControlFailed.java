package cameradfx;

/**
 * Camera DFX record: lowering the camera parameters for the thermal level failed on the source.
 */
public final class DfxThermalControlFailed {
    public int operateType;
    /**
     * Unlike the sink record, this one carries the thermal level acted on.
     */
    public int operateLevel;
    public int srcDeviceType;
    public int sinkDeviceType;
    public int errorType;
    public int errorCode;
}
