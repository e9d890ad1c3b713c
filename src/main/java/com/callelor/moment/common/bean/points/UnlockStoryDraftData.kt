/*
 * Gson-mapped response data for unlocking a story draft: the project, an unlock status code and
 * the total cost.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.DraftItem

/**
 * Every field defaults to null, so keys missing from the JSON leave fields null.
 */
data class UnlockStoryDraftData(
    @SerializedName("project")
    val project: DraftItem? = null,
    @SerializedName("unlock_status")
    val unlockStatus: Int? = null,
    @SerializedName("total_cost")
    val totalCost: Int? = null
)
