/*
 * Records a successful file send with app name, device types, file type, size and sendTime,
 * printed as one line.
 */
package report.entry;

import util.EntryFormatter;

public final class SendFileSuccessEntry extends BaseEntry {
    public int fileType;

    public int fileSize;

    public int sendTime;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeSendFileSuccessEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", FileType = ").append(fileType);
        sb.append(", FileSize = ").append(fileSize);
        // sendTime closes the record and is passed with '}' to EntryFormatter.appendAndBuild.
        sb.append(", SendTime = ");
        return EntryFormatter.appendAndBuild(sb, sendTime, '}');
    }
}
