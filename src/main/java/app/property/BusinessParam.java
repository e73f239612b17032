/*
 * Mutable holder of one service's id, support flag, device type, version and preferred device.
 */
package app.property;

public final class BusinessParam {
    public String businessId;
    public int prefDevice;
    public boolean supported;
    public int supportDevType;
    public String version;
}
