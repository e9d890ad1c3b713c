/*
 * Applies a Boolean to a card: action 0 sets the interaction region flag and flushes, and any
 * other action sets gesture priority.
 */
package app.fenbelix

suspend fun cardCoroutineAction(action: Int, card: FenbeLixWebViewStore?, value: Boolean) {
    when (action) {
        0 -> {
            // A null or destroyed card is skipped for action 0.
            if (card != null && !card.destroyed) {
                card.interactionRegionEnabled = value
                card.interactionRegionController.flushIfNeeded()
            }
        }
        else -> card?.setGesturePriority(value)
    }
}
