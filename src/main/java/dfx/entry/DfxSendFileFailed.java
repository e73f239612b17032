/*
 * Failure record for a file transfer, adding file type, size and retransmission count to the
 * shared app, device and error fields inherited from DfxEntry.
 */
package dfx.entry;

/**
 * Dfx send file failed.
 *
 */
public final class DfxSendFileFailed extends DfxEntry {
    /**
     * File type
     */
    public short fileType;

    /**
     * File size
     */
    public int fileSize;

    /**
     * Retrans num
     */
    public short retransNum;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: a record with only fileSize = 2048 set prints FileType = 0, FileSize = 2048,
        // SrcAppName empty, both device types -1, and ErrType, ErrCode and RetransNum all 0.
        sb.append("DfxSendFileFailedEntry {").append("FileType = ").append(fileType);
        sb.append(", ").append("FileSize = ").append(fileSize);
        sb.append(", ").append("SrcAppName = ").append(getAppName());
        sb.append(", ").append("SrcDevType = ").append(srcDevType);
        sb.append(", ").append("SinkDevType = ").append(sinkDevType);
        sb.append(", ").append("ErrType = ").append(errorType);
        sb.append(", ").append("ErrCode = ").append(errorCode);
        sb.append(", ").append("RetransNum = ").append(retransNum);
        sb.append('}');
        return sb.toString();
    }
}
