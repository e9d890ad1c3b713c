/*
 * Profile content state: the tabs are hidden by default, and Feeds is selected with empty Works.
 */
package app.profile

data class ProfileContentState(
    val showContentTabs: Boolean = false,
    val selectedTab: ListTab = ListTab.Feeds,
    val content: MediaStatus = Works(),
)
