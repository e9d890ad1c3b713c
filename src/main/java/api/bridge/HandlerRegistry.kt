package api.bridge

import java.util.concurrent.ConcurrentHashMap

/**
 * The handlers of one [JsBridge] by name. Handlers are registered on the main thread and looked up
 * on the WebView's JavaScript thread, so the map is concurrent.
 */
internal class HandlerRegistry {
    val params: MutableMap<String, ApiHandler> = ConcurrentHashMap()
}
