package app.fenbelix

/**
 * Audio session the page asks for. Each intent carries its label (the name the page sends) and
 * the session value reported back, for example CAPTURE_REQUIRED is "captureRequired" and
 * "playAndRecord".
 */
enum class FenbeLixAudioSessionIntent(val label: String, val value: String) {
    PLAYBACK_ONLY("playbackOnly", "playback"),
    CAPTURE_REQUIRED("captureRequired", "playAndRecord");

    companion object {
        /**
         * Matches the intent label the page sent; an unknown or null one gives null.
         */
        fun fromValue(value: String?): FenbeLixAudioSessionIntent? = entries.firstOrNull { it.label == value }
    }
}
