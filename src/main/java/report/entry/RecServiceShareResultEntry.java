/*
 * Standalone record of a received service-share result, holding device types, service type, result
 * and error code.
 */
package report.entry;

import util.EntryFormatter;

public final class RecServiceShareResultEntry {

    public int srcDevType = -1;

    public int sinkDevType = -1;

    public int serviceType;

    public int result;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeRecServiceShareResultEntry {");
        // The device types start at -1, so an unset value prints as SrcDevType = -1 rather than 0.
        sb.append("SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", ServiceType = ").append(serviceType);
        sb.append(", Result = ").append(result);
        sb.append(", ErrorCode = ");
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
