package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable; a payload missing either key leaves it null.
 */
data class FriendsNewPostNotification(
    @SerializedName("story_id")
    val storyId: String?,
    @SerializedName("author_avatar")
    val authorAvatar: String?
)
