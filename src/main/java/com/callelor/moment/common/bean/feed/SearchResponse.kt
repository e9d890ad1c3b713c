/*
 * Models a search result read from JSON: a request id, the keyword, an integer search target that
 * defaults to zero, and users grouped in a SearchSection.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.BaseUserInfo

data class SearchResponse(
    @SerializedName("req_id")
    val reqId: String? = null,
    @SerializedName("search_keyword")
    val searchKeyword: String? = null,
    @SerializedName("search_target")
    val searchTarget: Int = 0,
    @SerializedName("users")
    val users: SearchSection<BaseUserInfo>? = null,
)
