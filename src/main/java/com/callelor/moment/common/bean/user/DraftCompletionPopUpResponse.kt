/*
 * Response carrying the pop_ups list, which stays null when not set.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class DraftCompletionPopUpResponse(
    @SerializedName("pop_ups")
    val popUps: List<DraftCompletionPopUp>? = null,
)
