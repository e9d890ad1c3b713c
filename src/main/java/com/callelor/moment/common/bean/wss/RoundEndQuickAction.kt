/*
 * Holds the display text of a quick action offered at the end of a round.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class RoundEndQuickAction(
    @SerializedName("display_text") val displayText: String? = null,
)
