package app.navigation4

import androidx.navigation3.runtime.NavKey

/**
 * One bottom-bar tab: the destination key, its icon when not selected and when selected, the
 * label and the test tag.
 */
data class NavItem(
    val navKey: NavKey,
    val iconNormalRes: Int,
    val selectIconRes: Int,
    val title: String,
    val testTag: String,
)
