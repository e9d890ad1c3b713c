package api.bridge;

/**
 * API listener type.
 */
public interface ApiListener {
    /**
     * Told of every call the page makes through the bridge, before it is dispatched; hasHandler is
     * false when no handler is registered under the message's method name.
     */
    void onJsCall(JsMessage message, boolean hasHandler);
}
