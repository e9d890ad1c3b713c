package obtato

/**
 * Called when a story card's effect is disposed, with the card's flag as it stands at that moment.
 */
fun interface StoryDisposeHandler {
    fun handleDispose(flag: Boolean)
}
