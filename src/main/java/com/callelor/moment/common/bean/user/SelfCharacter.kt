package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * 自定义角色
 *
 * @param available true 可以编辑，false 可以查看，表示该角色已被锁定，不可再次编辑或修改。
 * @param characterDesc 文本
 * @param referImage 图片
 */
data class SelfCharacter(
    @SerializedName("available")
    val available: Boolean = false,
    @SerializedName("character_desc")
    val characterDesc: String? = null,
    @SerializedName("refer_image")
    val referImage: ReferImage? = null,
)
