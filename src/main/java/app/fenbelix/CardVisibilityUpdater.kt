/*
 * Pushes a card's active flag onto the card and its JS bridge, and returns early for a null or
 * destroyed card.
 */
package app.fenbelix

suspend fun updateCardVisibility(
    card: FenbeLixWebViewStore?,
    active: Boolean,
    warm: Boolean,
    immediatePlayback: Boolean
) {
    val safeCard = card ?: return
    // True only when the card is not warm and playback should be immediate; for example,
    // warm=false with immediatePlayback=true gives true.
    val forceReapply = !warm && immediatePlayback
    if (
        safeCard.destroyed
    ) {
        return
    }
    safeCard.active = active
    safeCard.jsBridge.setActive(
        active = active,
        forceReapply = forceReapply
    )
}
