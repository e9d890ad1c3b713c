package app.tracking

/**
 * How a WebView store got its WebView: built new or taken from the idle pool. value is the
 * lowercase form of the name, sent as webview_acquire_mode.
 */
enum class AcquireMode(val value: String) {
    CREATED("created"),
    REUSED("reused"),
}
