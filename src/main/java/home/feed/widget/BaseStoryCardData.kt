/*
 * Immutable value holder for one story card; equality, hashing and copy come from data class.
 */
package home.feed.widget

data class BaseStoryCardData(
    val itemId: String,
    val creatorName: String?,
    val coverUrl: String?,
    val themeColor: String?,
    val reviewStatus: Int?,
    val views: Int,
    val likes: Int,
    val liked: Boolean
)
