/*
 * Records a service-share result with app name, device types, serviceAction, result and error
 * code.
 */
package report.entry;

import android.text.TextUtils;

import util.EntryFormatter;

public final class ServiceShareResultEntry extends BaseEntry {

    public int result;

    public String serviceAction;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeServiceShareResultEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        // A null serviceAction prints as empty, so the field label is always followed by a value
        // or nothing.
        sb.append(", ServiceAction = ").append(TextUtils.isEmpty(serviceAction) ? "" : serviceAction);
        sb.append(", Result = ").append(result);
        sb.append(", ErrorCode = ");
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
