package app.status;

/**
 * 系统状态模块的标识接口
 */
public interface Marker {
}
