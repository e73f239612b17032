/*
 * Records a start-service result with app name, device types, serviceAction, result, error code
 * and screen status.
 */
package report.entry;

import android.text.TextUtils;

import util.EntryFormatter;

public final class StartServiceResultEntry extends BaseEntry {

    public int result;

    public String serviceAction;

    public int errorCode;

    public int screenStatus;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeStartServiceResultEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", ServiceAction = ").append(TextUtils.isEmpty(serviceAction) ? "" : serviceAction);
        sb.append(", Result = ").append(result);
        // ErrorCode is printed in the middle here, and ScreenStatus closes the record instead of
        // the error code.
        sb.append(", ErrorCode = ").append(errorCode);
        sb.append(", ScreenStatus = ");
        return EntryFormatter.appendAndBuild(sb, screenStatus, '}');
    }
}
