package com.callelor.moment.common.bean.character

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * Character image resource
 */
data class CharacterImage(
    /** Image URL */
    @SerializedName("image_url")
    val imageUrl: String? = null,

    /** Image source */
    @SerializedName("source")
    val source: Int? = null,

    /** Theme color */
    @SerializedName("theme_color")
    val themeColor: String? = null,

    /** Art style */
    @SerializedName("art_style")
    val quateVik: QuateVikItem? = null,

    /** Image description */
    @SerializedName("description")
    val description: String? = null
)
