package dfx.entry;

import android.text.TextUtils;

/**
 *  Dfx record of a dynamic failure
 *
 */
public final class DfxDynamicConnFailed {
    /**
     * File type
     */
    public short fileType;

    /**
     * File size
     */
    public int fileSize;

    /**
     * Source app name
     */
    public String srcAppName;

    /**
     * Source device type
     */
    public short srcDevType = -1;

    /**
     * Sink device type
     */
    public short sinkDevType = -1;

    /**
     * Error code
     */
    public int errorCode;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The printed label is DfxDynamicFailedEntry, not the class name.
        sb.append("DfxDynamicFailedEntry {").append("FileType = ").append(fileType);
        sb.append(", ").append("FileSize = ").append(fileSize);
        // This class does not extend DfxEntry, so it repeats the getSrcAppName rule inline: a null
        // or empty name prints as "".
        sb.append(", ").append("SrcAppName = ").append((TextUtils.isEmpty(srcAppName)) ? "" : srcAppName);
        sb.append(", ").append("SrcDevType = ").append(srcDevType);
        sb.append(", ").append("SinkDevType = ").append(sinkDevType);
        sb.append(", ").append("ErrCode = ").append(errorCode);
        sb.append('}');
        return sb.toString();
    }
}
