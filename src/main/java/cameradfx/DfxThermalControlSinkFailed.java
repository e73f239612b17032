package cameradfx;

/**
 * Camera DFX record: thermal control failed on the sink.
 */
public final class DfxThermalControlSinkFailed {
    /**
     * Carries no level, unlike the source-side thermal record.
     */
    public int operateType;
    public int srcDeviceType;
    public int sinkDeviceType;
    public int errorType;
    public int errorCode;
}
