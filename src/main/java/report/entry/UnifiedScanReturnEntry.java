/*
 * Records a unified scan's return with device types, scan service type, file type, result and
 * error code.
 */
package report.entry;

import util.EntryFormatter;

public final class UnifiedScanReturnEntry {

    /**
     * -1 marks an unset device type, while the other int fields default to 0.
     */
    public int srcDevType = -1;

    public int sinkDevType = -1;

    public int scanServiceType;

    public int fileType;

    public int result;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeUnifiedScanReturnEntry {");
        sb.append("SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", ScanServiceType = ").append(scanServiceType);
        sb.append(", FileType = ").append(fileType);
        sb.append(", Result = ").append(result);
        sb.append(", ErrorCode = ");
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
