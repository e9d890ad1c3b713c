/*
 * One piece of comment content: a type tag with optional text or copied-story details, made
 * Serializable.
 */
package msg

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommentItem(
    @SerializedName("type") val type: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("copy_story_info") val copyStoryInfo: CopyStoryInfo? = null
) : Serializable
