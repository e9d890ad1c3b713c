package api.bridge;

/**
 * API callback type.
 */
public interface ApiCallback {
}
