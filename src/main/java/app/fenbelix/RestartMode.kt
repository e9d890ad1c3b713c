package app.fenbelix

/**
 * value is the lowercase text of each mode: FINISH → "finish", RESTART → "restart".
 */
enum class RestartMode(val value: String) {
    FINISH("finish"),
    RESTART("restart");

    companion object {
        /**
         * Matches the event text the page sent; an unknown or null one gives null.
         */
        fun fromValue(value: String?): RestartMode? = entries.firstOrNull { it.value == value }
    }
}
