package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.CropArea

/**
 * 编辑资料请求，字段均可为空
 */
data class ModifyProfileRequest(
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("avatar_type") val avatarType: Int? = null,
    @SerializedName("oc_avatar_url") val ocAvatarUrl: String? = null,
    @SerializedName("oc_avatar_crop_rect") val ocAvatarCropRect: CropArea? = null,
    @SerializedName("selected_tag_ids_layout") val selectedTagIdsLayout: List<ProfileTagLayout>? = null
)
