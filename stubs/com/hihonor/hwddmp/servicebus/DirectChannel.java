// Stand-in for the nearby data-bus SDK byte channel (com.hihonor.hwddmp.servicebus.DirectChannel).
// Bytes go out as one frame: a 16-byte little-endian Packet head (magic, seq, flags, length) and the
// payload, through NearbyInterface.sendMessage. Frames coming back are bytes (FLAG_BYTES) for the
// session, or an ACK (FLAG_ACK, payload = int result) for a bytes id this side sent.
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import app.lifecycle.NearbyInterface;
import app.lifecycle.SessionImpl;

public class DirectChannel extends BusChannel {
    private final AtomicInteger nextSeq = new AtomicInteger(0);

    public DirectChannel(long channelId, String myBusName, String peerBusName, String peerDeviceId,
            boolean serverSide, int sessionType) {
        super(channelId, myBusName, peerBusName, peerDeviceId, serverSide, sessionType);
    }

    protected DirectChannel(Parcel in) {
        super(in);
    }

    /**
     * Builds one frame: Packet head then payload.
     */
    public static byte[] frame(int seq, int flags, byte[] payload) {
        ByteBuffer buffer = ByteBuffer.allocate(Packet.PACKET_HEAD_SIZE + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(Packet.MAGIC_NUMBER).putInt(seq).putInt(flags).putInt(payload.length);
        buffer.put(payload);
        return buffer.array();
    }

    /**
     * Returns the payload of a frame, or null when its head does not parse.
     */
    public static byte[] payloadOf(byte[] frame) {
        Packet head = frame == null ? null : Packet.parseHead(frame, 0, frame.length);
        if (head == null || frame.length < Packet.PACKET_HEAD_SIZE + head.getDataLen()) {
            return null;
        }
        byte[] payload = new byte[head.getDataLen()];
        System.arraycopy(frame, Packet.PACKET_HEAD_SIZE, payload, 0, payload.length);
        return payload;
    }

    static int flagsOf(byte[] frame) {
        Packet head = Packet.parseHead(frame, 0, frame.length);
        return head == null ? -1 : head.getFlags();
    }

    static int seqOf(byte[] frame) {
        Packet head = Packet.parseHead(frame, 0, frame.length);
        return head == null ? -1 : head.getSeq();
    }

    @Override
    public int getChannelType() {
        return DIRECT_CHANNEL;
    }

    @Override
    public int sendBytes(byte[] data) {
        return data == null ? -1 : sendBytes(data, 0, data.length);
    }

    /**
     * Returns the bytes id the bus later acknowledges, or -1.
     */
    @Override
    public int sendBytes(byte[] data, int offset, int size) {
        if (data == null || size <= 0 || offset < 0 || offset + size > data.length || !isAlive() || !enabled.get()) {
            return -1;
        }
        NearbyInterface nearby = NearbyInterface.getInstance();
        if (nearby == null) {
            return -1;
        }
        byte[] payload = new byte[size];
        System.arraycopy(data, offset, payload, 0, size);
        int seq = nextSeq.getAndIncrement();
        return nearby.sendMessage(channelId, frame(seq, Packet.FLAG_BYTES, payload)) < 0 ? -1 : seq;
    }

    @Override
    public int onDataAvailable(SessionImpl session, byte[] data) {
        Packet head = data == null ? null : Packet.parseHead(data, 0, data.length);
        byte[] payload = payloadOf(data);
        if (head == null || payload == null) {
            return -1;
        }
        if (head.getFlags() == Packet.FLAG_ACK) {
            session.onSendBytesResult(head.getSeq(), ByteBuffer.wrap(payload).getInt());
        } else {
            session.onBytesReceived(payload);
        }
        return 0;
    }

    public static final Creator<DirectChannel> CREATOR = new Creator<DirectChannel>() {
        @Override
        public DirectChannel createFromParcel(Parcel in) {
            return new DirectChannel(in);
        }

        @Override
        public DirectChannel[] newArray(int size) {
            return new DirectChannel[size];
        }
    };
}
