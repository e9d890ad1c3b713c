package app.push;

/**
 * 推送监听器标记接口
 */
public interface PushListenerMarker {
}
