package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * 互动漫画归属信息
 * @property referenceType String 引用类型 (必填)，默认 "none"
 * @property referenceId String? 引用对象 ID
 * @property userId String 用户 ID (必填)
 * @property sourcePackageId String? 源包 ID
 */
data class InteractiveComicAttribution(
    @SerializedName("reference_type")
    val referenceType: String = "none",
    @SerializedName("reference_id")
    val referenceId: String? = null,
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("source_package_id")
    val sourcePackageId: String? = null
)
