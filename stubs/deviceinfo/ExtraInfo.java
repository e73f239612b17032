// Stand-in for the device-monitor service's (com.hihonor.hwddmp) parcelable extra device info: a
// bundle of key/value pairs.
package deviceinfo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ExtraInfo implements Parcelable {
    public static final Creator<ExtraInfo> CREATOR = new Creator<ExtraInfo>() {
        @Override
        public ExtraInfo createFromParcel(Parcel in) {
            ExtraInfo info = new ExtraInfo();
            info.extras = in.readBundle(ExtraInfo.class.getClassLoader());
            return info;
        }

        @Override
        public ExtraInfo[] newArray(int size) {
            return new ExtraInfo[size];
        }
    };

    public Bundle extras = new Bundle();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
    }
}
