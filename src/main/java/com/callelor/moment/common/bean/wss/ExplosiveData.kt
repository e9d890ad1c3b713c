/*
 * Carries one optional text value that Gson reads from a JSON "content" key, left null when
 * absent.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class ExplosiveData(
    @SerializedName("content")
    val content: String? = null
)
