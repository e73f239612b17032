// Stand-in for the nearby data-bus SDK channel type com.hihonor.hwddmp.servicebus.SheerChannel: the plain
// channel properties and session type; it carries no bytes in-process.
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;

public class SheerChannel extends BusChannel {
    public SheerChannel(long channelId, String myBusName, String peerBusName, String peerDeviceId,
            boolean serverSide, int sessionType) {
        super(channelId, myBusName, peerBusName, peerDeviceId, serverSide, sessionType);
    }

    protected SheerChannel(Parcel in) {
        super(in);
    }

    @Override
    public int getChannelType() {
        return DIRECT_CHANNEL;
    }

    public static final Creator<SheerChannel> CREATOR = new Creator<SheerChannel>() {
        @Override
        public SheerChannel createFromParcel(Parcel in) {
            return new SheerChannel(in);
        }

        @Override
        public SheerChannel[] newArray(int size) {
            return new SheerChannel[size];
        }
    };
}
