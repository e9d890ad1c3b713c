/*
 * Request body for group play tracking; Gson writes its private fields under snake_case keys.
 */
package com.callelor.moment.home.page.home.api

import com.google.gson.annotations.SerializedName

data class GroupPlayTrackRequest(
    @SerializedName(value = "group_id")
    private val groupId: String,
    @SerializedName(value = "page_name")
    private val pageName: String,
)
