/*
 * Records a response sent to a service query, with app name, device types, the service list string
 * and the send result.
 */
package report.entry;

import android.text.TextUtils;

import util.EntryFormatter;

public final class SendQueryServiceRespEntry extends BaseEntry {

    public String serviceList;

    public int sendResult;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeSendQueryServiceRespEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        // serviceList is printed as one string, and a null or empty value prints as empty.
        sb.append(", ServiceList = ").append(TextUtils.isEmpty(serviceList) ? "" : serviceList);
        sb.append(", SendResult = ").append(sendResult);
        sb.append(", ErrorCode = ");
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
