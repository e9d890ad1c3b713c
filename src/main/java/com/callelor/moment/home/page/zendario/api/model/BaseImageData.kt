/*
 * Gson-mapped image record with url, width, height and an optional theme color; every field may be
 * null.
 */
package com.callelor.moment.home.page.zendario.api.model

import aed.a_2 as NoObfuscate
import com.google.gson.annotations.SerializedName

@NoObfuscate
data class BaseImageData(
    @SerializedName("url") val url: String?,
    @SerializedName("width") val width: Int?,
    @SerializedName("height") val height: Int?,
    @SerializedName("theme_color") val themeColor: String? = null,
)
