/*
 * Carries an icon and a title that Gson reads from JSON; either may be null.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdviceItem(
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("title") val title: String? = null,
) : Serializable
