/*
 * Parses the fixed 16-byte header at the start of a framed message: four little-endian ints
 * holding a magic value, a sequence number, flags and a payload length. parseHead is the only way
 * to get an instance, and it returns null for bad bounds, a wrong magic value or a non-positive
 * length.
 */
package com.hihonor.hwddmp.servicebus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.stream.LogUtil;

class Packet {
    public static final int FILE_ALLFILE_SENT = 7;
    public static final int FILE_FIRST_FRAME = 3;
    public static final int FILE_LAST_FRAME = 5;
    public static final int FILE_ONGOINE_FRAME = 4;
    public static final int FILE_ONLYONE_FRAME = 6;
    public static final int FLAG_ACK = 1;
    public static final int FLAG_ASYNC_MESSAGE = 8;
    public static final int FLAG_AUDIO = 11;
    public static final int FLAG_BYTES = 0;
    public static final int FLAG_CMD = 10;
    public static final int FLAG_MESSAGE = 2;
    public static final int FLAG_SET_LOW_LATENCY = 9;
    public static final int FLAG_VIDEO = 12;
    /**
     * parseHead compares the first header int against this value.
     */
    public static final int MAGIC_NUMBER = -1161889074;
    /**
     * Four 4-byte ints.
     */
    public static final int PACKET_HEAD_SIZE = 16;
    private static final String TAG = "Packet";
    private int dataLen;
    private int flags;
    private int seq;

    public int getSeq() {
        return this.seq;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getDataLen() {
        return this.dataLen;
    }

    private Packet(int seq, int flags, int dataLen) {
        this.seq = seq;
        this.flags = flags;
        this.dataLen = dataLen;
    }

    public static Packet parseHead(byte[] data, int offset, int length) {
        // For example, offset 4 with length 16 fits a 20-byte array but not a 19-byte one. Because
        // offset is non-negative and length is at least 16, offset + length <= 0 can only happen
        // when the sum wraps past Integer.MAX_VALUE, and that case is rejected too.
        if (data == null || offset < 0 || length < 16 || offset + length <= 0 || offset + length > data.length) {
            LogUtil.logError(TAG, "data=" + data + " offset=" + offset + " length=" + length);
            LogUtil.logError(TAG, "parseHead: invalid parm");
            return null;
        }
        ByteBuffer sb = ByteBuffer.wrap(data, offset, 16);
        // ByteBuffer starts out big-endian, so the order is switched before the first read.
        sb.order(ByteOrder.LITTLE_ENDIAN);
        int magicNumber = sb.getInt();
        if (magicNumber != -1161889074) {
            LogUtil.logError(TAG, "parseHead: magicNumber=" + magicNumber);
            return null;
        }
        int seq = sb.getInt();
        int flags = sb.getInt();
        int dataLen = sb.getInt();
        // seq and flags are accepted as read; only the length is range-checked, and 0 or a
        // negative length is rejected.
        if (dataLen <= 0) {
            LogUtil.logError(TAG, "parseHead: dataLen=" + dataLen);
            return null;
        }
        return new Packet(seq, flags, dataLen);
    }
}
