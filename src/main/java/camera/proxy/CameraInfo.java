/*
 * Mutable holder for the camera in use: service id, type, resolution, and initial and updated
 * frame and bit rates, filled in from device status events.
 */
package camera.proxy;

public final class CameraInfo {
    public String serviceId = "";

    public int type;

    public String resolution = "";

    public int initFbsRate;

    public int initCodeRate;

    public int updateFbsRate;

    public int updateCodeRate;

    /**
     * True once the initial parameters have been filled; later recover events keep the stored
     * values instead of reading them again.
     */
    public boolean paramsSet;
    @Override
    public final String toString() {
        return "CameraInfo[mServiceId: " + this.serviceId + ", mType:" + this.type
                + ", mResolution: " + this.resolution + ", mInitFbsRate: " + this.initFbsRate
                + ", mInitCodeRate: " + this.initCodeRate + ", mUpdateFbsRate: "
                + this.updateFbsRate + ", mUpdateCodeRate:" + this.updateCodeRate + "]";
    }
}
