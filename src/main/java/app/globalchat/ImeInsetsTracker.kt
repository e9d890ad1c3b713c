package app.globalchat

/**
 * Progress of the keyboard (IME) inset animation as seen by the add-story text content: the
 * largest progress reached so far and whether the animation has finished.
 */
internal class ImeInsetsTracker {
    var progress: Float = 0f
    var finished: Boolean = false
}
