package app.callback;

/**
 * 通用状态回调接口
 * 
 * 用于操作的状态通知（消息、进度、错误、开始、完成）
 */
public interface Callback {
    
    /**
     * 更新当前消息/状态文本
     * @param message 消息内容
     */
    void onMessage(String message);
    
    /**
     * 更新进度
     * @param progress 进度值
     */
    void onProgress(float progress);
    
    /**
     * 错误发生
     * @param error 错误信息
     */
    void onError(String error);
    
    /**
     * 开始操作
     */
    void onStart();
    
    /**
     * 完成操作
     */
    void onFinish();
}
