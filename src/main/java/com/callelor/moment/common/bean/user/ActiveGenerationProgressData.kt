/*
 * Gson-mapped queued and generating draft lists; either stays null when the JSON leaves it out.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class ActiveGenerationProgressData(
    @SerializedName(value = "queued_drafts")
    val queuedDrafts: List<DraftItem>? = null,

    @SerializedName("generating_drafts")
    val generatingDrafts: List<DraftItem>? = null,
)
