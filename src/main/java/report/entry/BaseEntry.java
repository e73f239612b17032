/*
 * Base for report entries that carry an app name along with source and sink device types.
 */
package report.entry;

import android.text.TextUtils;

public abstract class BaseEntry {

    /**
     * -1 marks a device type that was never set.
     */
    public int srcDevType = -1;

    public int sinkDevType = -1;

    public String appName;

    public final String getAppName() {
        // A null or empty appName becomes an empty string, so callers never see "null".
        return TextUtils.isEmpty(appName) ? "" : appName;
    }
}
