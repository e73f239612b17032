// Stand-in for the nearby data-bus SDK channel type com.hihonor.hwddmp.servicebus.NstackxStubChannel: the plain
// channel properties and session type; it carries no bytes in-process.
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;

public class NstackxStubChannel extends BusChannel {
    public NstackxStubChannel(long channelId, String myBusName, String peerBusName, String peerDeviceId,
            boolean serverSide, int sessionType) {
        super(channelId, myBusName, peerBusName, peerDeviceId, serverSide, sessionType);
    }

    protected NstackxStubChannel(Parcel in) {
        super(in);
    }

    @Override
    public int getChannelType() {
        return NSTACKX_CHANNEL;
    }

    public static final Creator<NstackxStubChannel> CREATOR = new Creator<NstackxStubChannel>() {
        @Override
        public NstackxStubChannel createFromParcel(Parcel in) {
            return new NstackxStubChannel(in);
        }

        @Override
        public NstackxStubChannel[] newArray(int size) {
            return new NstackxStubChannel[size];
        }
    };
}
