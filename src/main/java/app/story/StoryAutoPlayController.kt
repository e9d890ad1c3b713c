package app.story

import androidx.compose.runtime.MutableState

/**
 * A card's auto-play registration with [app.dialog3.StoryPlayerController]: while registered, an
 * open player control dialog marks the card as paused through [isPausedByPlayerControllerState].
 */
class StoryAutoPlayController(
    val isPausedByPlayerControllerState: MutableState<Boolean>,
)
