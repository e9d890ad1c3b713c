package com.callelor.moment.home.page.zendario.api.model

import com.google.gson.annotations.SerializedName

import marker.ModelMarker

/**
 * projectId is nullable because the response may omit project_id.
 */
@ModelMarker
data class GenProjectIdData(
    @SerializedName("project_id")
    val projectId: String?
)
