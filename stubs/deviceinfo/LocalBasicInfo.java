// Stand-in for the device-monitor service's (com.hihonor.hwddmp) parcelable basic device info:
// name, type and node id of a device, in that order on the parcel.
package deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalBasicInfo implements Parcelable {
    public static final Creator<LocalBasicInfo> CREATOR = new Creator<LocalBasicInfo>() {
        @Override
        public LocalBasicInfo createFromParcel(Parcel in) {
            LocalBasicInfo info = new LocalBasicInfo();
            info.deviceName = in.readString();
            info.deviceType = in.readString();
            info.nodeId = in.readString();
            return info;
        }

        @Override
        public LocalBasicInfo[] newArray(int size) {
            return new LocalBasicInfo[size];
        }
    };

    public String deviceName;

    public String deviceType;

    public String nodeId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(nodeId);
    }
}
