/*
 * Gson-mapped holder for how a user's OC is shown: avatar type, reference, full-body, OC avatar
 * and user avatar URLs, avatar crop area, theme colour and tag layout. Each field is nullable, so
 * a key absent from the JSON leaves it null.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.CropArea

data class OcDisplay(
    @SerializedName("avatar_type") val avatarType: Int? = null,
    @SerializedName("oc_reference_url") val ocReferenceUrl: String? = null,
    @SerializedName("oc_full_body_url") val ocFullBodyUrl: String? = null,
    @SerializedName("oc_avatar_url") val ocAvatarUrl: String? = null,
    @SerializedName("oc_avatar_crop_rect") val ocAvatarCropRect: CropArea? = null,
    @SerializedName("user_avatar_url") val userAvatarUrl: String? = null,
    @SerializedName("oc_theme_color") val ocThemeColor: String? = null,
    @SerializedName("selected_tag_ids_layout") val selectedTagIdsLayout: List<ProfileTagLayout>? = null
)
