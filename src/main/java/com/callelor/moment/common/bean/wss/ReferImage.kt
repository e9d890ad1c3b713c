/*
 * Describes one reference image from a websocket result, with Gson-mapped fields and an optional
 * CharacterRef. The body only forwards character data from characterRef. Each forwarded value
 * reads null when characterRef is absent, except disabled, which reads false.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * 参考图片。
 */
data class ReferImage(
    @SerializedName("description")
    val description: String? = null,            // 图片描述
    @SerializedName("name")
    val name: String? = null,                   // 图片名称
    @SerializedName("url")
    val url: String? = null,                    // 图片 URL
    @SerializedName("theme_color")
    val themeColor: String? = null,             // 主题色
    @SerializedName("photo_source")
    val photoSource: String? = null,            // 照片来源
    @SerializedName("character_ref")
    val characterRef: CharacterRef? = null
) {
    /**
     * These are getters evaluated on every read and not constructor properties, so they take no
     * part in the data class's equals, hashCode, toString or copy.
     */
    val quateVik: QuateVikItem? get() = characterRef?.quateVik
    val characterId: String? get() = characterRef?.characterId
    val cropArea: CropArea? get() = characterRef?.cropArea
    val cropSourceImageUrl: String? get() = characterRef?.cropSourceImageUrl
    val disabled: Boolean get() = characterRef?.disabled ?: false
    val gender: Int? get() = characterRef?.gender
    val genderPopupShown: Boolean? get() = characterRef?.genderPopupShown
    val source: Int? get() = characterRef?.source

    /**
     * Integer codes for comparison with source, which is read from characterRef.
     */
    companion object {
        const val SOURCE_CLIENT_MODIFIED = 10
        const val SOURCE_AGENT_BASE_IMAGE = 20
        const val SOURCE_AGENT_UNRECOGNIZED = 21
        const val SERVER_MEMORY_ONBOARD_GENERATED = 32
        const val SOURCE_SERVER_CHARACTER_REF = 31
        const val SOURCE_SERVER_USER_UPLOAD = 30
        const val SOURCE_OC_GENERATED = 33
    }
}
