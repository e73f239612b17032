/*
 * Records a received service-share request, with source and sink app names, device types,
 * serviceAction, support, switch and screen status.
 */
package report.entry;

import android.text.TextUtils;

import util.EntryFormatter;

public final class RecServiceShareReqEntry extends BaseEntry {

    public String serviceAction;

    public String sinkAppName;

    public int isSupport;

    public int screenStatus;

    public int isSwitchOn;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeRecServiceShareReqEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", ServiceAction = ").append(TextUtils.isEmpty(serviceAction) ? "" : serviceAction);
        // A null or empty sinkAppName prints as empty, matching getAppName for the source side.
        sb.append(", SinkAppName = ").append(TextUtils.isEmpty(sinkAppName) ? "" : sinkAppName);
        sb.append(", IsSupport = ").append(isSupport);
        // IsSwitchOn is printed before ScreenStatus even though it is declared after it, so
        // ScreenStatus closes the record.
        sb.append(", IsSwitchOn = ").append(isSwitchOn);
        sb.append(", ScreenStatus = ");
        return EntryFormatter.appendAndBuild(sb, screenStatus, '}');
    }
}
