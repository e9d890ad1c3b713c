/*
 * Image rectangle as x, y, width and height, each null when its JSON key is absent.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class CropArea(
    @SerializedName("x") val x: Int? = null,
    @SerializedName("y") val y: Int? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
)
