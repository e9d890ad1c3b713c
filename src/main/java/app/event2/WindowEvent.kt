package app.event2

/**
 * Sealed, so a when over subclasses needs no else branch.
 */
sealed class WindowEvent: FlowEvent {


    /**
     * 点击Home键
     *
     */
    data class HomeKeyPressed(val reason: String?): WindowEvent()

    data class WindowFocusChanged(val hasFocus: Boolean): WindowEvent()

    /** Asks the current screen to play its audio again. */
    data object WindowRePlayAudio: WindowEvent()
}
