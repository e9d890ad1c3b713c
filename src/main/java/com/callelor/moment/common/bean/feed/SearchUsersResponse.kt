/*
 * Returns a list of users with total and page_size counts; each count defaults to zero and the
 * list to empty.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.BaseUserInfo

data class SearchUsersResponse(
    @SerializedName("users")
    val users: List<BaseUserInfo> = emptyList(),
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("page_size")
    val pageSize: Int = 0,
)
