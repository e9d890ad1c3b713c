package animation

/**
 * Helpers for filling an event's parameter map.
 */
internal object TrackParams {
    /** Puts [value] under [key] only when it is present; null or empty values leave the key out. */
    fun putOptional(key: String, value: String?, params: MutableMap<String, String?>) {
        if (!value.isNullOrEmpty()) {
            params[key] = value
        }
    }
}
