package app.audio3

/**
 * A player of audio clips that DubbingPlayer drives.
 */
interface AudioPlayer {
    /** Speed of the clips played from now on; 1.0 is normal speed. */
    fun setPlaybackSpeed(speed: Float)

    /** Frees the player; it plays nothing afterwards. */
    fun release()
}
