/*
 * Like response that Gson maps into a count and a liked Boolean.
 */
package msg

import com.google.gson.annotations.SerializedName

/**
 * The two fields default to 0 and false.
 */
data class LikeCommentResponse(
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("is_liked") val isLiked: Boolean = false
)
