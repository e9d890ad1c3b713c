/*
 * Holds one character's record as read by Gson from snake_case keys. Every constructor parameter
 * has a default, so Kotlin also generates a no-argument constructor, and a key missing from the
 * JSON keeps its null value, or false for disabled.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * 角色完整信息。
 */
data class CharacterFullInfo(
    @SerializedName("character_id") val characterId: String? = null,
    @SerializedName("character_name") val characterName: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("image") val image: ImageInfo? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("image_review_status") val imageReviewStatus: String? = null,
    @SerializedName("disabled") val disabled: Boolean = false,
) {
    /**
     * Comparisons against these strings are case-sensitive.
     */
    companion object {
        const val STATUS_PENDING = "pending"
        const val STATUS_GENERATING = "generating"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILED = "failed"
        const val STATUS_SAVED = "saved"
        const val SAFETY_IMAGE_BLOCKED = "image_blocked"
    }
}
