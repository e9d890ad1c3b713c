/*
 * Models one voice entry that Gson fills from JSON, with every field nullable; visibleSharerName
 * derives the sharer label from isCloned and sharerName.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VoiceItem(
    @SerializedName("id")         val id: String? = null,
    @SerializedName("voice_id")   val voiceId: String? = null,
    @SerializedName("name")       val name: String? = null,
    @SerializedName("gender")     val gender: String? = null,
    @SerializedName("age_group")  val ageGroup: String? = null,
    @SerializedName("show_tags")  val showTags: List<String>? = null,
    @SerializedName("sharer_name") val sharerName: String? = null,
    @SerializedName("audio_sample_url") val audioSampleUrl: String? = null,
    // 「是否为克隆音色」
    @SerializedName("is_cloned")  val isCloned: Boolean? = false,
    // 公开占位条目标记
    @SerializedName("is_public_placeholder") val isPublicPlaceholder: Boolean? = false,
    @SerializedName("created_at") val createdAt: Long? = null,
) {
    // 展示用的分享者昵称：克隆音色不展示；去除首尾空白后为空则不展示；
    // 超过 12 个字符时截断并追加省略号。
    val visibleSharerName: String?
        get() = when {
            isCloned == true -> null
            sharerName?.trim().isNullOrEmpty() -> null
            else -> {
                // The !! cannot throw here, because the branch above has already returned null for
                // a null or blank name.
                val trimmed = sharerName!!.trim()
                // Counting code points instead of chars keeps surrogate pairs from being split; a
                // 14-code-point name becomes its first 12 plus the ellipsis, while exactly 12
                // stays whole.
                if (trimmed.codePointCount(0, trimmed.length) > 12) {
                    trimmed.substring(0, trimmed.offsetByCodePoints(0, 12)) + "…"
                } else trimmed
            }
        }
}
