/*
 * Standalone record of a capsule user action holding role, device, service, panel, result and
 * error codes, all printed by toString.
 */
package report.entry;

import util.EntryFormatter;

public final class CapsuleActionEntry {

    public int deviceRole;

    /**
     * The device types default to -1, so a fresh entry prints LocalDeviceType = -1, while the
     * other unset ints print 0.
     */
    public int localDeviceType = -1;

    public int peerDeviceType = -1;

    public int serviceType;

    public int userAction;

    public int clickPanelType;

    public int result;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The printed label begins with Ue and differs from the class name, so renaming the class
        // leaves the output text unchanged.
        sb.append("UeCapsuleActionEntry {");
        sb.append("DeviceRole = ").append(deviceRole);
        sb.append(", LocalDeviceType = ").append(localDeviceType);
        sb.append(", PeerDeviceType = ").append(peerDeviceType);
        sb.append(", ServiceType = ").append(serviceType);
        sb.append(", UserAction = ").append(userAction);
        sb.append(", ClickPanelType = ").append(clickPanelType);
        sb.append(", Result = ").append(result);
        sb.append(", ErrorCode = ");
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
