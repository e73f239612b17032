/*
 * Standalone record of a control-center start, holding device types, service type, result and
 * error code, printed as one line.
 */
package report.entry;

import util.EntryFormatter;

public final class CtrlCenterStartEntry {

    /**
     * This class declares its own device fields instead of extending BaseEntry, so it has no app
     * name; -1 means unset.
     */
    public int srcDevType = -1;

    public int sinkDevType = -1;

    public int serviceType;

    public int result;

    public int errorCode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeCtrlCenterStartEntry {");
        sb.append("SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", ServiceType = ").append(serviceType);
        sb.append(", Result = ").append(result);
        sb.append(", ErrorCode = ");
        return EntryFormatter.appendAndBuild(sb, errorCode, '}');
    }
}
