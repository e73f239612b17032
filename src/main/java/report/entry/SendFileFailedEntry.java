/*
 * Records a failed file send with app name, device types, file type, size and error code, printed
 * as one line.
 */
package report.entry;

import util.EntryFormatter;

public final class SendFileFailedEntry extends BaseEntry {
    public int fileType;

    public int fileSize;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeSendFileFailedEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", FileType = ").append(fileType);
        sb.append(", FileSize = ").append(fileSize);
        // errorCode is appended last by EntryFormatter.appendAndBuild along with the closing
        // brace.
        sb.append(", ErrorCode = ");
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
