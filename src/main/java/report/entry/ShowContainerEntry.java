/*
 * Records a shown container with device type, file type, show time and cancel reason, printed as
 * one line.
 */
package report.entry;

import util.EntryFormatter;

public final class ShowContainerEntry {

    public int deviceType = -1;

    public int fileType;

    public int showTime;

    public int cancelReason;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeShowContainerEntry {");
        sb.append("DeviceType = ").append(deviceType);
        sb.append(", FileType = ").append(fileType);
        // cancelReason follows showTime as the last value and is finished by
        // EntryFormatter.appendAndBuild.
        sb.append(", ShowTime = ").append(showTime);
        sb.append(", CancelReason = ");
        return EntryFormatter.appendAndBuild(sb, cancelReason, '}');
    }
}
