// Stand-in for the nearby data-bus SDK proxy/nstackx message value (com.hihonor.hwddmp.servicebus.StubMessage).
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

public class StubMessage implements Parcelable {
    public final byte[] data;

    public StubMessage(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    public static final Creator<StubMessage> CREATOR = new Creator<StubMessage>() {
        @Override
        public StubMessage createFromParcel(Parcel in) {
            return new StubMessage(in.createByteArray());
        }

        @Override
        public StubMessage[] newArray(int size) {
            return new StubMessage[size];
        }
    };
}
