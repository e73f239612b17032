// Stand-in for the device-profile SDK's ActionData: one (property id, value) argument of an Action.
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionData implements Parcelable {
    public static final Creator<ActionData> CREATOR = new Creator<ActionData>() {
        @Override
        public ActionData createFromParcel(Parcel in) {
            return new ActionData(in.readString(), in.readValue(ActionData.class.getClassLoader()));
        }

        @Override
        public ActionData[] newArray(int size) {
            return new ActionData[size];
        }
    };

    private final String propertyId;

    private final Object value;

    public ActionData(String propertyId, Object value) {
        this.propertyId = propertyId;
        this.value = value;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyId);
        dest.writeValue(value);
    }
}
