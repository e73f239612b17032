/*
 * Decodes each byte payload the router hands it into a ShareMessage and passes it to one
 * ModelListener. The constructor registers with the router at once, so messages can arrive before
 * a listener is set; those wait in a bounded queue that setListener drains in arrival order. Both
 * entry points lock this object, so no new message can overtake the queued ones.
 */
package channel;

import java.util.concurrent.ArrayBlockingQueue;

import common.types.Logger;
import message.ShareMessage;
import app.stream.LogUtil;

/**
 *  接收通道数据，解析后通过监听器回调；未设置监听器时先缓存
 *
 */
public final class ModelChannel implements RecvCallback {
    public final LogUtil parser;
    public final ChannelOwner channel;

    public final ArrayBlockingQueue pendingData;

    public ModelListener listener;

    /**
     * constructor
     *
     * @param channel channel
     * @param parser parser
     */
    public ModelChannel(RouterChannel channel, LogUtil parser) {
        this.channel = channel;
        this.parser = parser;
        this.pendingData = new ArrayBlockingQueue(50);
        channel.registerReceiver(this);
    }

    /**
     * 对读取的数据进行解析并分析数据
     *
     * @param dataSize dataSize
     * @param type     type
     * @param subType  subType
     * @param data     data
     */
    @Override
    public synchronized void onReceive(int dataSize, int type, String subType, byte[] data) {
        ShareMessage model = this.parser.decodeParcel(data, dataSize, type);
        if (model == null) {
            Logger.logWarn("ModelChannel", "onDataRead analyse data failed: model is null");
            return;
        }
        if (listener != null) {
            listener.onModel(model);
            return;
        }
        // The queue holds 50, and checking the size first keeps add from throwing, so the 51st and
        // later messages that arrive without a listener are dropped.
        if (pendingData.size() < 50) {
            pendingData.add(model);
        }
    }

    /**
     * setListener
     *
     * @param listeners listener
     */
    public synchronized void setListener(ModelListener listeners) {
        listener = listeners;
        while (pendingData.size() > 0) {
            ShareMessage pData = (ShareMessage) pendingData.poll();
            if (pData != null) {
                listener.onModel(pData);
            }
        }
    }
}
