/*
 * Wraps the nested share_params object; if share_id is absent, shareId stays null.
 */
package com.callelor.moment.home.share.api

import com.google.gson.annotations.SerializedName

data class ShareParams(
    @SerializedName("share_id")
    val shareId: String? = null
)
