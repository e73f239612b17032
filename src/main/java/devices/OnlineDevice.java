/*
 * Holds one online device's name, product type and node id, and maps a product type string to a
 * numeric report type. The mapping gives PC 0, Phone and FoldPhone 1, Pad 2, TV 3, and -1 with a
 * log entry for empty or unrecognised input.
 */
package devices;

import android.text.TextUtils;

import common.types.Logger;

public final class OnlineDevice {
    /**
     * Fields start as empty strings rather than null, so a lookup that copies one out returns ""
     * when it was never set.
     */
    public String deviceName = "";
    public String productType = "";
    public String nodeId = "";

    public static int toReportDevType(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger.warn("OnlineDevice", "profileDevTypeToReportDevType: deviceType is null.");
            return -1;
        } else {
            // 65535 marks "no match" and falls to the default branch; the first switch matches on
            // hash and confirms with equals, so only exact, case-sensitive names hit a case.
            // Example: "Tablet" and "phone" both return -1.
            char c = 65535;
            switch (str.hashCode()) {
                case -1783186995:
                    if (str.equals("FoldPhone")) {
                        c = 0;
                    }
                    break;
                case 2547:
                    if (str.equals("PC")) {
                        c = 2;
                    }
                    break;
                case 2690:
                    if (str.equals("TV")) {
                        c = 4;
                    }
                    break;
                case 77090126:
                    if (str.equals("Phone")) {
                        c = 1;
                    }
                    break;
                case 79987:
                    if (str.equals("Pad")) {
                        c = 3;
                    }
                    break;
            }
            switch (c) {
                case 0:
                case 1:
                    return 1;
                case 2:
                    return 0;
                case 3:
                    return 2;
                case 4:
                    return 3;
                default:
                    Logger.error("OnlineDevice", "profileDevTypeToReportDevType: Unknown DeviceType = ".concat(str));
                    return -1;
            }
        }
    }
}
