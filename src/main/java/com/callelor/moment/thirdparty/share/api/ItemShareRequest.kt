package com.callelor.moment.thirdparty.share.api

import com.google.gson.annotations.SerializedName

/**
 * Body of the item/share call, sent after a story or item was shared or saved.
 */
data class ItemShareRequest(
    @SerializedName("item_type") val itemType: Int,
    @SerializedName("item_id") val itemId: String,
) {
    companion object ShareRequestFactory {
        // Stories are item type 1.
        private const val ITEM_TYPE_STORY = 1

        fun create(storyId: String): ItemShareRequest = ItemShareRequest(ITEM_TYPE_STORY, storyId)
    }
}
