/*
 * Holds project_id from generateProjectId; it is nullable because Gson leaves absent fields null.
 */
package com.callelor.moment.home.page.zendario.api.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GenProjectIdData(
    @SerializedName("project_id")
    val projectId: String?
)
