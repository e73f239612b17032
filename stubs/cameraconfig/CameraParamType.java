// Stand-in for the DV kit's virtual camera parameter types.
package cameraconfig;

public enum CameraParamType {
    FPS_LEVEL,
    BITRATE_LEVEL
}
