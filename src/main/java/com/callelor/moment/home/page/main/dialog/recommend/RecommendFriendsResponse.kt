/*
 * Gson maps the response body into this class. Each field is nullable with a null default, so a
 * missing JSON key leaves it null.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import com.google.gson.annotations.SerializedName

data class RecommendFriendsResponse(
    @SerializedName("token")
    val token: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("desc")
    val desc: String? = null,

    @SerializedName("users")
    val users: List<RecommendUserDto>? = null
)
