/*
 * Sits between one upstream channel and any number of receivers that share a byte prefix. Outgoing
 * data gets the prefix prepended, and incoming data goes to every receiver only when it starts
 * with that prefix. The router registers itself upstream when its receiver count goes from 0 to 1,
 * and deregisters when the count drops back to 0.
 */
package channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.types.Logger;

/**
 *  按头部字节分发数据的通道，发送时在数据前添加头部
 *
 */
public final class RouterChannel implements ChannelOwner, RecvCallback {
    public final ChannelOwner upstream;

    public final byte[] header;

    public final List callbacks = Collections.synchronizedList(new ArrayList());

    /**
     * constructor
     *
     * @param header      header
     * @param upstreamArg upstreamArg
     */
    public RouterChannel(byte[] header, ChannelOwner upstreamArg) {
        this.header = header;
        this.upstream = upstreamArg;
    }

    /**
     * 上游数据回调，头部匹配时分发给已注册的回调
     *
     * @param dataSize dataSize
     * @param type type
     * @param subtype subtype
     * @param data data
     */
    @Override
    public void onReceive(int dataSize, int type, String subtype, byte[] data) {
        int cbCount = 0;
        synchronized (callbacks) {
            cbCount = callbacks.size();
        }
        if (cbCount <= 0) {
            Logger.logWarn("RouterChannel", "onDataRead cbCount is 0");
        }

        boolean isByteArrayHeaderEqual = true;
        // An empty header matches everything, and data shorter than the header never matches. For
        // header {7,1}, data starting 7,1 matches, while data starting 7,2 stops at the second
        // byte.
        for (int i = 0; i < header.length; i++) {
            if (data.length <= i) {
                isByteArrayHeaderEqual = false;
                break;
            }
            isByteArrayHeaderEqual = data[i] == header[i];
            if (!isByteArrayHeaderEqual) {
                break;
            }
        }

        if (isByteArrayHeaderEqual) {
            synchronized (callbacks) {
                int j = callbacks.size();
                for (int i = 0; i < j; i++) {
                    RecvCallback callback = (RecvCallback) callbacks.get(i);
                    if (callback != null) {
                        // Receivers get the full, unstripped array, with the size reduced by the
                        // header length and the header length in the type slot. A 2-byte header
                        // and dataSize 10 arrive as 8 and 2, and the incoming type is not passed
                        // on.
                        callback.onReceive(dataSize - header.length, header.length, subtype, data);
                    }
                }
            }
        } else {
            Logger.logWarn("RouterChannel", "isByteArrayHeaderEqual = false");
        }
    }

    /**
     * deInit
     *
     * @param cb cb
     */
    @Override
    public void deInit(RecvCallback cb) {
        int count;
        synchronized (callbacks) {
            // List.remove drops one occurrence, so a receiver registered twice needs two calls to
            // be gone.
            callbacks.remove(cb);
            count = callbacks.size();
        }
        if (count == 0) {
            upstream.deInit(this);
        }
    }

    /**
     * sendBytesTo
     *
     * @param subtype subtype
     * @param type type
     * @param data data
     * @return int
     */
    @Override
    public int sendBytesTo(String subtype, int type, byte[] data) {
        // Example: a 2-byte header and 3 data bytes give a 5-byte array, header first.
        byte[] rawData = new byte[data.length + header.length];
        System.arraycopy(header, 0, rawData, 0, header.length);
        System.arraycopy(data, 0, rawData, header.length, data.length);
        return upstream.sendBytesTo(subtype, type, rawData);
    }

    /**
     * sendBytes
     *
     * @param data data
     * @param deviceId deviceId
     * @return int
     */
    @Override
    public int sendBytes(byte[] data, String deviceId) {
        byte[] rawData = new byte[data.length + header.length];
        System.arraycopy(header, 0, rawData, 0, header.length);
        System.arraycopy(data, 0, rawData, header.length, data.length);
        return upstream.sendBytes(rawData, deviceId);
    }

    /**
     * registerReceiver
     *
     * @param cb cb
     * @return boolean
     */
    @Override
    public boolean registerReceiver(RecvCallback cb) {
        int count;
        synchronized (callbacks) {
            // Duplicates are kept, so the same receiver added twice is called twice per message.
            callbacks.add(cb);
            count = callbacks.size();
        }
        if (count == 1) {
            upstream.registerReceiver(this);
        }
        return true;
    }
}
