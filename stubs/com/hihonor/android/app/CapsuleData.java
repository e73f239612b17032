// Stand-in for the maker's platform class com.hihonor.android.app.CapsuleData: the data of the
// SystemUI "smart island" capsule that a notification carries. A plain parcelable holder here.
package com.hihonor.android.app;

import android.os.Parcel;
import android.os.Parcelable;

public class CapsuleData implements Parcelable {
    private String statusBarTemplate;
    private String iconName;
    private String darkIconName;
    private String[] mainContent;
    private int brandColor;

    public CapsuleData() {
    }

    public void setStatusBarTemplate(String template) {
        this.statusBarTemplate = template;
    }

    /** Icons are named by drawable name, for the light and the dark theme. */
    public void setIcon(String name, String darkName) {
        this.iconName = name;
        this.darkIconName = darkName;
    }

    public void setMainContent(String[] content) {
        this.mainContent = content;
    }

    public String[] getMainContent() {
        return mainContent;
    }

    public void setBrandColor(int color) {
        this.brandColor = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statusBarTemplate);
        dest.writeString(iconName);
        dest.writeString(darkIconName);
        dest.writeStringArray(mainContent);
        dest.writeInt(brandColor);
    }

    public static final Creator<CapsuleData> CREATOR = new Creator<CapsuleData>() {
        @Override
        public CapsuleData createFromParcel(Parcel in) {
            CapsuleData data = new CapsuleData();
            data.statusBarTemplate = in.readString();
            data.iconName = in.readString();
            data.darkIconName = in.readString();
            data.mainContent = in.createStringArray();
            data.brandColor = in.readInt();
            return data;
        }

        @Override
        public CapsuleData[] newArray(int size) {
            return new CapsuleData[size];
        }
    };
}
