package dfx.entry;

import android.text.TextUtils;

/**
 * Dfx entry
 *
 */
public abstract class DfxEntry {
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
     * Error type
     */
    public short errorType;

    /**
     * Error code
     */
    public int errorCode;

    /**
     * Null and empty names both come back as "", so toString output never prints "null" for the
     * app name.
     */
    public final String getAppName() {
        return (TextUtils.isEmpty(srcAppName)) ? "" : srcAppName;
    }
}
