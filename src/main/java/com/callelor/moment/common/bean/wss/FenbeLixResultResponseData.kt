/*
 * Gson payload for an interactive comic result with unlock status and total cost.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.feed.InteractiveComicItem

/**
 * The comic is read from either the interactive_story or interactive_comic key, and all three
 * fields are nullable.
 */
data class FenbeLixResultResponseData(
    @SerializedName(value = "interactive_story", alternate = ["interactive_comic"]) val interactiveComic: InteractiveComicItem? = null,
    @SerializedName("unlock_status") val unlockStatus: Int? = null,
    @SerializedName("total_cost") val totalCost: Int? = null
)
