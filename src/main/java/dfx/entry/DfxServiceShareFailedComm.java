/*
 * Failure record for a service-share operation, adding only an operation type to the shared app,
 * device and error fields inherited from DfxEntry.
 */
package dfx.entry;

/**
 * Dfx record of service share common
 *
 */
public final class DfxServiceShareFailedComm extends DfxEntry {
    /**
     * Operation type
     */
    public short operationType;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // SrcAppName comes from getAppName, so a null or empty name prints as empty text rather
        // than "null".
        sb.append("DfxServiceShareCommonEntry {").append("OperationType = ").append(operationType);
        sb.append(", ").append("SrcAppName = ").append(getAppName());
        sb.append(", ").append("SrcDevType = ").append(srcDevType);
        sb.append(", ").append("SinkDevType = ").append(sinkDevType);
        sb.append(", ").append("ErrType = ").append(errorType);
        sb.append(", ").append("ErrCode = ").append(errorCode);
        sb.append('}');
        return sb.toString();
    }
}
