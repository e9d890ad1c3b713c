package app.zendario

import animation.IntroMode
import zendario.data.FenbeLixCreationStatusData

/**
 * What tapping the story creation entry leads to, as resolved by [StoryEntryResolver].
 */
sealed interface StoryEntryState

/** Creation is allowed and the intro was seen: open the creator directly. */
data class DirectCreatorState(val statusData: FenbeLixCreationStatusData) : StoryEntryState

/** Show the intro page of [mode] first. */
data class OpenIntroState(val mode: IntroMode, val statusData: FenbeLixCreationStatusData) : StoryEntryState

/** The server asks for an app upgrade before creating. */
data class UpgradeAvailableState(val statusData: FenbeLixCreationStatusData) : StoryEntryState

/** The entry is hidden; [statusData] is kept when the server said so. */
data class UnavailableState(
    val message: String,
    val statusData: FenbeLixCreationStatusData? = null,
) : StoryEntryState

/** The status request failed with [message]. */
data class ErrorState(val message: String) : StoryEntryState
