package navigation.overlay

import androidx.navigation3.runtime.NavMetadataKey

/**
 * Metadata marker of the entries that are main tabs (home, friends, me, topic ...): the overlay
 * decorator reads it into [NavEntryInfo.isMainTab]. An entry without it is not a main tab.
 */
object MainTabMetadata : NavMetadataKey<Boolean>
