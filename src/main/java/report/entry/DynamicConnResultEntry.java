/*
 * Records a dynamic connection result with device types, file type, result, error code and
 * speedTime.
 */
package report.entry;

import util.EntryFormatter;

public final class DynamicConnResultEntry {

    public int srcDevType = -1;

    public int sinkDevType = -1;

    public int fileType;

    public int result;

    public int errorCode;

    public int speedTime;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeDynamicConnResultEntry {");
        sb.append("SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", FileType = ").append(fileType);
        sb.append(", Result = ").append(result);
        sb.append(", ErrorCode = ").append(errorCode);
        // speedTime is the last field and is finished through EntryFormatter.appendAndBuild with
        // the closing brace.
        sb.append(", SpeedTime = ");
        return EntryFormatter.appendAndBuild(sb, speedTime, '}');
    }
}
