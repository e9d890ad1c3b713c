/*
 * Holds one page of a user's drafts parsed from JSON, with hasNext telling whether another page
 * follows.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class UserDraftsData(

    @SerializedName("drafts")
    val drafts: List<DraftItem>?,
    @SerializedName("has_next")
    val hasNext: Boolean,
    @SerializedName("page")
    val page: Int,
    @SerializedName("page_size")
    val pageSize: Int
)
