package app.navigation2

import androidx.navigation3.runtime.NavKey

/**
 * A back-stack entry that names its screen: [key] is the route name of the screen it opens.
 * NavigationStackTracker records these route names; entries that are plain NavKeys are skipped.
 */
interface ContentItem : NavKey {
    val key: String
}
