/*
 * Records the outcome of a cancel-service action and renders it in toString as a single
 * brace-delimited line of name = value pairs.
 */
package report.entry;

import android.text.TextUtils;

import util.EntryFormatter;

public final class CancelServiceResultEntry extends BaseEntry {

    public int result;

    public String serviceAction;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeCancelServiceResultEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        // Without this guard a null serviceAction would print as "null", because StringBuilder
        // appends it that way.
        sb.append(", ServiceAction = ").append(TextUtils.isEmpty(serviceAction) ? "" : serviceAction);
        sb.append(", Result = ").append(result);
        sb.append(", ErrorCode = ");
        // errorCode goes last and is passed with the closing brace to
        // EntryFormatter.appendAndBuild, whose result is returned.
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
