package app.asr

/**
 * Voice-input state reported outward by the footers: IDLE while no recording is active,
 * RECOGNIZING once the gesture has ended and the spoken text is being recognized.
 */
enum class AsrState {
    IDLE,
    RECOGNIZING
}
