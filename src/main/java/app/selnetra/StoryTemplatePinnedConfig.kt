/*
 * Carries three per-platform pinned values that Gson reads from JSON.
 */
package app.selnetra

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable because StoryTemplateItem, itself Serializable, holds one.
 */
data class StoryTemplatePinnedConfig(
    @SerializedName("app") val app: Int? = null,
    @SerializedName("h5") val h5: Int? = null,
    @SerializedName("mini_app") val miniApp: Int? = null
) : Serializable
