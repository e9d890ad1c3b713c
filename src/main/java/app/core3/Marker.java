package app.core3;

/**
 * 标识接口
 */
public interface Marker {
}
