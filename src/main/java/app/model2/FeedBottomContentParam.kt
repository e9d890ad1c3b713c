/*
 * Carries one feed item together with a selection flag and a page name.
 */
package app.model2

data class FeedBottomContentParam(
    val  feedItem : ItemInfo,
    val  isCurSelected : Boolean,
    val  curPageName : String,

)
