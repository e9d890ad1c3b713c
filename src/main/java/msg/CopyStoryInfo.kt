/*
 * Summary of a story that Gson maps from JSON and that Java serialization can pass as one object.
 */
package msg

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * likes defaults to 0, not null.
 */
data class CopyStoryInfo(
    @SerializedName("story_id") val storyId: String? = null,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("likes") val likes: Int = 0
) : Serializable
