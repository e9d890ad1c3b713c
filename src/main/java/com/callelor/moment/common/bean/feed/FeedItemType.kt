/*
 * Integer codes stored in FeedItem.itemType; UNKNOWN is the constructor default.
 */
package com.callelor.moment.common.bean.feed

/**
 * Values for [FeedItem.itemType].
 */
object FeedItemType {
    const val STORY = 1
    const val INTERACTIVE_COMIC = 2
    const val UNKNOWN = 0
}
