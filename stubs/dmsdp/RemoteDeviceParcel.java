// Stand-in for the DMSDP SDK's parcelable remote device: device id, name and type.
package dmsdp;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteDeviceParcel implements Parcelable {
    public static final Creator<RemoteDeviceParcel> CREATOR = new Creator<RemoteDeviceParcel>() {
        @Override
        public RemoteDeviceParcel createFromParcel(Parcel in) {
            return new RemoteDeviceParcel(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public RemoteDeviceParcel[] newArray(int size) {
            return new RemoteDeviceParcel[size];
        }
    };

    public final String deviceId;

    public final String deviceName;

    public final int deviceType;

    public RemoteDeviceParcel(String deviceId, String deviceName, int deviceType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeInt(deviceType);
    }

    @Override
    public String toString() {
        return "RemoteDevice{" + deviceName + ", type " + deviceType + "}";
    }
}
