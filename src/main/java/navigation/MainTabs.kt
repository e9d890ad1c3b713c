package navigation

import app.navigation2.ContentItem
import app.navigation2.FriendsKey
import app.navigation2.HomeKey
import app.navigation2.MeKey
import app.navigation2.SelroToKey

/**
 * The bottom bar's tabs: the entries NavDisplayHost marks as main tabs.
 */
object MainTabs {
    fun isMainTab(key: ContentItem?): Boolean =
        key is HomeKey || key is FriendsKey || key is SelroToKey || key is MeKey
}
