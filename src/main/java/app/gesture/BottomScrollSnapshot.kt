package app.gesture

/**
 * Receives the state of an [UpliftPageCardView] as it changes: the index of the snap height it
 * sits at, and its visible height with the snap height that visible height settles to.
 */
interface BottomScrollSnapshot {
    fun updateSelectedIndex(index: Int)

    fun updateCurrentHeight(visibleHeight: Float, targetHeight: Float)
}
