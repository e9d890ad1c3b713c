package app.refresh;

/**
 * Refresh 事件处理抽象
 */
public interface Marker {
}
