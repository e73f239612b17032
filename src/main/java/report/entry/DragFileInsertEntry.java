/*
 * Records a dragged-file insertion with device type, file type and drag result, and prints them in
 * one line.
 */
package report.entry;

import util.EntryFormatter;

public final class DragFileInsertEntry {

    public int deviceType = -1;

    public int fileType;

    public int dragResult;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeDragFileInsertEntry {");
        sb.append("DeviceType = ").append(deviceType);
        sb.append(", FileType = ").append(fileType);
        // dragResult closes the record and goes with '}' to EntryFormatter.appendAndBuild.
        sb.append(", DragResult = ");
        return EntryFormatter.appendAndBuild(sb, dragResult, '}');
    }
}
