// Stand-in for the nearby data-bus SDK MagicLink message characteristic (com.hihonor.hwddmp.servicebus.MLCharacteristic).
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

public class MLCharacteristic implements Parcelable {
    private final int type;

    public MLCharacteristic(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    public static final Creator<MLCharacteristic> CREATOR = new Creator<MLCharacteristic>() {
        @Override
        public MLCharacteristic createFromParcel(Parcel in) {
            return new MLCharacteristic(in.readInt());
        }

        @Override
        public MLCharacteristic[] newArray(int size) {
            return new MLCharacteristic[size];
        }
    };
}
