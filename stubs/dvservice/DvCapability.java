// Stand-in for the DV kit's capability types.
package dvservice;

public enum DvCapability {
    VIRTUALDEVICE,
    CAMERA,
    DISPLAY
}
