/*
 * One Gson-parsed page of story templates plus paging counts.
 */
package app.selnetra

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so a missing templates list arrives as null.
 */
data class StoryTemplateResponse(
    @SerializedName("templates") val templates: List<StoryTemplateItem>?,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("page") val page: Int? = null,
    @SerializedName("page_size") val pageSize: Int? = null
)
