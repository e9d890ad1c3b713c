/*
 * Gson-mapped feed entry keyed by itemType and itemId, with nullable story and interactiveComic
 * payloads. itemType holds a FeedItemType value and defaults to UNKNOWN in the constructor.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.BaseStory

data class FeedItem(
    @SerializedName("item_type") val itemType: Int = FeedItemType.UNKNOWN,
    @SerializedName("item_id") val itemId: String = "",
    @SerializedName("debug_label") val debugLabel: String? = null,

    @SerializedName("story") val story: BaseStory? = null,
    @SerializedName("interactive_comic") val interactiveComic: InteractiveComicItem? = null,
)
