/*
 * One page of a user's feed items, its number and more-pages flag.
 */
package app.profile

import app.model2.ItemInfo

data class UserItemsPage(
    val feedItems: List<ItemInfo>,
    val hasMore: Boolean,
    val page: Int
)
