/*
 * Carries the apply payload; each field is nullable and stays null when its JSON key is missing.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ImageInfo

data class QuestionApplyResponseData(
    @SerializedName("text") val text: String? = null,
    @SerializedName("base_images") val baseImages: List<ImageInfo>? = null,
    @SerializedName("art_style") val quateVik: QuateVikItem? = null
)
