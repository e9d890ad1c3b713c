/*
 * Gson maps one page of stories into this, with page, page_size and has_next as the paging fields.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class UserStoriesData(
    @SerializedName("stories")
    val stories: List<BaseStory>,
    @SerializedName("has_next")
    val hasNext: Boolean,
    @SerializedName("page")
    val page: Int,
    @SerializedName("page_size")
    val pageSize: Int
)
