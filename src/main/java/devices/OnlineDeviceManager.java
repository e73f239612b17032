/*
 * Keeps a process-wide list of online devices and answers lookups by node id: the device name, the
 * product type and the numeric report type. Each lookup rejects an empty node id first, then scans
 * the list under the static lock and takes the first entry whose nodeId equals the argument.
 * Failures fall back to a fixed value per method: "" for the name, "Phone" for the product type
 * and -1 for the report type, each with a log entry.
 */
package devices;

import android.text.TextUtils;

import common.types.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public final class OnlineDeviceManager {
    /**
     * Static and shared by every instance; the list is a plain ArrayList, so any code that changes
     * it needs this lock too, or a concurrent scan may throw ConcurrentModificationException.
     */
    public static final Object lock = new Object();

    public final ArrayList<OnlineDevice> onlineDevices = new ArrayList();

    public static volatile OnlineDeviceManager instance;

    /**
     * Lazily creates the instance; the method is synchronized, so two first callers cannot build
     * two managers.
     */
    public static synchronized OnlineDeviceManager getInstance() {
        if (instance == null) {
            instance = new OnlineDeviceManager();
        }
        return instance;
    }

    /**
     * Returns the deviceName of the first matching entry, or "" when the id is empty, the list is
     * empty or no entry matches.
     */
    public final String getDeviceName(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger.warn("OnlineDeviceManager", "getDeviceName: nodeId is null.");
            return "";
        }
        String deviceName = "";
        synchronized (lock) {
            if (this.onlineDevices.size() <= 0) {
                Logger.warn("OnlineDeviceManager", "getDeviceName: mOnlineDeviceList is empty.");
                return "";
            }
            Iterator<OnlineDevice> it = this.onlineDevices.iterator();
            boolean found = false;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                OnlineDevice onlineDevice = (OnlineDevice) it.next();
                if (str.equals(onlineDevice.nodeId)) {
                    deviceName = onlineDevice.deviceName;
                    found = true;
                    break;
                }
            }
            // found stays false only when the loop ran off the end; the warning passes the id
            // through Logger.anonymize rather than logging it raw.
            if (!found) {
                StringBuilder sb = new StringBuilder();
                sb.append("getDeviceName: Can not find NodeId:");
                sb.append(Logger.anonymize(str));
                sb.append(" in OnlineDeviceManager.");
                Logger.warn("OnlineDeviceManager", sb.toString());
            }
            return deviceName;
        }
    }

    /**
     * Same scan as getDeviceName, but every miss yields "Phone", so a caller cannot tell an
     * unknown device from a real phone by the result alone.
     */
    public final String getDeviceProductType(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger.warn("OnlineDeviceManager", "getDeviceProductType: nodeId is null.");
            return "Phone";
        }
        String productType = "Phone";
        synchronized (lock) {
            if (this.onlineDevices.size() <= 0) {
                Logger.warn("OnlineDeviceManager", "getDeviceProductType: mOnlineDeviceList is empty.");
                return "Phone";
            }
            Iterator<OnlineDevice> it = this.onlineDevices.iterator();
            boolean found = false;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                OnlineDevice onlineDevice = (OnlineDevice) it.next();
                if (str.equals(onlineDevice.nodeId)) {
                    productType = onlineDevice.productType;
                    found = true;
                    break;
                }
            }
            if (!found) {
                StringBuilder sb = new StringBuilder();
                sb.append("getDeviceProductType: Can not find NodeId:");
                sb.append(Logger.anonymize(str));
                sb.append(" in OnlineDeviceManager.");
                Logger.warn("OnlineDeviceManager", sb.toString());
            }
            return productType;
        }
    }

    /**
     * Maps the matching entry's productType with the same table as OnlineDevice.toReportDevType.
     * Unlike that method it logs an empty list or missing id as errors, and returns -1 with a
     * warning when the matched entry's productType is empty. Example: an entry with productType
     * "Pad" returns 2.
     */
    public final int getDeviceReportType(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger.warn("OnlineDeviceManager", "getDeviceReportType: nodeId is null.");
            return -1;
        }
        synchronized (lock) {
            if (this.onlineDevices.size() <= 0) {
                Logger.error("OnlineDeviceManager", "getDeviceReportType: mOnlineDeviceList is empty.");
                return -1;
            }
            Iterator<OnlineDevice> it = this.onlineDevices.iterator();
            // The not-found case sits inside the loop: when the iterator runs out it logs and
            // returns -1, so the loop only ends through a return.
            while (true) {
                if (!it.hasNext()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("getDeviceReportType: Can not find NodeId:");
                    sb.append(Logger.anonymize(str));
                    sb.append(" in OnlineDeviceManager.");
                    Logger.error("OnlineDeviceManager", sb.toString());
                    return -1;
                }
                OnlineDevice onlineDevice = (OnlineDevice) it.next();
                if (str.equals(onlineDevice.nodeId)) {
                    if (!TextUtils.isEmpty(onlineDevice.productType)) {
                        String str2 = onlineDevice.productType;
                        // 65535 means no known type; each hash case is confirmed with equals, so
                        // only exact names set c.
                        char c = 65535;
                        switch (str2.hashCode()) {
                            case -1783186995:
                                if (str2.equals("FoldPhone")) {
                                    c = 2;
                                }
                                break;
                            case 2547:
                                if (str2.equals("PC")) {
                                    c = 0;
                                }
                                break;
                            case 2690:
                                if (str2.equals("TV")) {
                                    c = 4;
                                }
                                break;
                            case 77090126:
                                if (str2.equals("Phone")) {
                                    c = 1;
                                }
                                break;
                            case 79987:
                                if (str2.equals("Pad")) {
                                    c = 3;
                                }
                                break;
                        }
                        // c of 0 returns 0 (PC), 1 or 2 return 1 (Phone, FoldPhone), 3 returns 2
                        // (Pad), 4 returns 3 (TV); any other value logs the type and returns -1.
                        if (c != 0) {
                            if (c != 1 && c != 2) {
                                if (c == 3) {
                                    return 2;
                                }
                                if (c != 4) {
                                    Logger.error("OnlineDeviceManager", "getDeviceReportType: Unknown Type = ".concat(str2));
                                    return -1;
                                }
                                return 3;
                            }
                            return 1;
                        }
                        return 0;
                    }
                    Logger.warn("OnlineDeviceManager", "getDeviceReportType: getDeviceProductType() is null.");
                    return -1;
                }
            }
        }
    }
}
