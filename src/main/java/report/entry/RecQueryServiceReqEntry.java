/*
 * Records a received query-service request with app name, device types and two int flags.
 */
package report.entry;

import util.EntryFormatter;

public final class RecQueryServiceReqEntry extends BaseEntry {

    /**
     * isSupport and isSwitchOn are ints, printed as their numeric values rather than as true or
     * false.
     */
    public int isSupport;

    public int isSwitchOn;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UeRecQueryServiceReqEntry {");
        sb.append("SrcAppName = ").append(getAppName());
        sb.append(", SrcDevType = ").append(srcDevType);
        sb.append(", SinkDevType = ").append(sinkDevType);
        sb.append(", IsSupport = ").append(isSupport);
        sb.append(", IsSwitchOn = ");
        return EntryFormatter.appendAndBuild(sb, isSwitchOn, '}');
    }
}
