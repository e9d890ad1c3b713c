/*
 * Holds the overlay state a feed card shows, which defaults to a new FeedCardOverlayState.
 */
package app.fenbelix

import app.model2.FeedCardOverlayState

data class FenbeLixFeedCardUiState(
    val overlayState: FeedCardOverlayState = FeedCardOverlayState()
) {
    companion object {
        /** The state that shows [overlayState]. */
        fun of(overlayState: FeedCardOverlayState) = FenbeLixFeedCardUiState(overlayState)
    }
}
