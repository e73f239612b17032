/*
 * Failure record for a sent command, adding service id, command id and retransmission count to the
 * shared app, device and error fields inherited from DfxEntry.
 */
package dfx.entry;

/**
 * Dfx record of send cmd failed
 *
 */
public final class DfxSendCmdFailed extends DfxEntry {
    /**
     * Service id
     */
    public short serviceId;

    /**
     * Retrans num
     */
    public short retransNum;

    /**
     * Cmd id
     */
    public int cmdId;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Fields print in a fixed order. A fresh record shows SrcDevType and SinkDevType as -1,
        // the numeric fields as 0, and an empty SrcAppName for a null or empty name.
        sb.append("DfxSendCmdFailedEntry {").append("cmdId = ").append(cmdId);
        sb.append(", ").append("ServiceId = ").append(serviceId);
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
