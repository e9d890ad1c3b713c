/*
 * Gson-mapped profile of a comment's user, read from snake_case JSON keys.
 */
package msg

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null.
 */
data class CommentUser(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("short_id") val shortId: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null
)
