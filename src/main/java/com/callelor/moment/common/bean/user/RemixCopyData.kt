package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Remix 弹窗的翻译文案，若有，则不展示默认的，若无则展示默认的
 */
data class RemixCopyData(
    @SerializedName("template_id")
    val remixTemplateId: String? = null,
    @SerializedName("button_text")
    val buttonText: String? = null,
) : Serializable
