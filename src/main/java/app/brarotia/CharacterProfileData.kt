package app.brarotia

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.DraftItem

/**
 * 角色资料。
 */
data class CharacterProfileData(
    @SerializedName("has_pending") val hasPending: Boolean = false,
    @SerializedName("draft") val draft: DraftItem? = null,
    @SerializedName("oc_avatar_url") val ocAvatarUrl: String? = null,
    @SerializedName("oc_full_body_url") val ocFullBodyUrl: String? = null
)
