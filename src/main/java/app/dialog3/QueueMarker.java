package app.dialog3;

// 标记接口，不含成员
public interface QueueMarker {
}
