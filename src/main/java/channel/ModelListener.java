package channel;

import message.ShareMessage;

/**
 *  数据接收监听
 *
 */
public interface ModelListener {
    /**
     * 当回调被触发时，返回解析得到的数据
     * @param model 解析后的消息
     */
    void onModel(ShareMessage model);
}
