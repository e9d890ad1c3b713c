package com.callelor.moment.home.page.zendario.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Asks the global chat of a project to go on without new user text.
 */
@Keep
data class UserInputRequest(
    @SerializedName("project_id") val projectId: String,
)
