// Stand-in for the nearby data-bus SDK channel type com.hihonor.hwddmp.servicebus.StubChannel: the plain
// channel properties and session type; it carries no bytes in-process.
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;

public class StubChannel extends BusChannel {
    public StubChannel(long channelId, String myBusName, String peerBusName, String peerDeviceId,
            boolean serverSide, int sessionType) {
        super(channelId, myBusName, peerBusName, peerDeviceId, serverSide, sessionType);
    }

    protected StubChannel(Parcel in) {
        super(in);
    }

    @Override
    public int getChannelType() {
        return STUB_CHANNEL;
    }

    public static final Creator<StubChannel> CREATOR = new Creator<StubChannel>() {
        @Override
        public StubChannel createFromParcel(Parcel in) {
            return new StubChannel(in);
        }

        @Override
        public StubChannel[] newArray(int size) {
            return new StubChannel[size];
        }
    };
}
