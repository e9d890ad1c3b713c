package app.fenbelix

enum class WebViewStatus(
    /**
     * wireName is the text used outside the app. Renaming a constant keeps it, but editing a
     * wireName changes what receivers see.
     */
    val wireName: String,
) {
    LOADED("loaded"),
    LOAD_FAILED("load_failed"),
    RUNTIME_ERROR("runtime_error"),
    PERMISSION_DEGRADED("permission_degraded");

    companion object {
        /**
         * Matches the wire name; an unknown or null one gives null.
         */
        fun fromValue(value: String?): WebViewStatus? = entries.firstOrNull { it.wireName == value }
    }
}
