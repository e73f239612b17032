/*
 * Records a user action on a dynamic connection, with device types, file type, error code and
 * action.
 */
package report.entry;

import util.EntryFormatter;

public final class DynamicConnActionEntry {

    public int srcDevType = -1;

    public int sinkDevType = -1;

    public int fileType;

    public int errorCode;

    public int userAction;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeDynamicConnActionEntry {");
        sb.append("SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", FileType = ").append(fileType);
        // The printed order differs from the declared order: ErrorCode comes before UserAction,
        // which closes the record.
        sb.append(", ErrorCode = ").append(errorCode);
        sb.append(", UserAction = ");
        return EntryFormatter.appendAndBuild(sb, userAction, '}');
    }
}
