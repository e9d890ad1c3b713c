/*
 * Applies touch regions to a card. Action 0 updates the viewport state's regions and flushes only
 * on change, and other actions call setTouchPassThroughRegions.
 */
package app.fenbelix

suspend fun regionsUpdateAction(action: Int, card: FenbeLixWebViewStore?, value: List<Any?>) = when (action) {
    0 -> {
        if (card != null && !card.destroyed) {
            card.viewportState.apply {
                // An equal list leaves needsFlush untouched and skips the flush.
                if (regions != value) {
                    regions = value
                    needsFlush = true
                    flushIfNeeded()
                }
            }
        }
    }
    else -> card?.setTouchPassThroughRegions(value)
}
