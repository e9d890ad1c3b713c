/*
 * Payload of ReferImageResponse; referImages stays null when the key is absent.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class ReferImageResponseData(
    @SerializedName("refer_images")
    val referImages: List<ReferImage>? = null,
)
