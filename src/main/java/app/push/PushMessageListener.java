package app.push;

import com.callelor.moment.common.bean.push.PushMessage;

/**
 * 推送消息监听器接口
 * 
 * 用于接收推送消息
 */
public interface PushMessageListener {
    
    /**
     * 收到推送消息
     *
     * @param message 消息对象
     */
    void onMessageReceived(PushMessage message);
    
    /**
     * 点击推送消息
     *
     * @param message 消息对象
     */
    void onMessageClicked(PushMessage message);
}
